package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * adType is a string, so compare it with "0", "1" or "2" and not as numbers.
 */
public class FilmAd implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 广告id **/
	public String adId;
	/** 广告type 1：电影 2：不可卖广告，排期界面，有返回键可返回 0：无需查询广告信息，带关闭按钮，为电影广告**/
	public String adType;
	/** 广告图地址 **/
	public String adImgUrl;
	/** 广告图地址 **/
	public String advPicUrl;
}
