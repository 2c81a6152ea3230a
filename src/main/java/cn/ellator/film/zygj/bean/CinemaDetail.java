package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 影院bean
 * 
 */
public class CinemaDetail implements Serializable {
	/**
	 * Several fields pack lists into one string. terminalDesc and terminalImage are
	 * comma-separated and empty when there are none.
	 */
	private static final long serialVersionUID = 1L;
	public String cinemaName; // 影院名称：＜cinemaName＞string＜/cinemaName＞
	public String address; // 影院地址：＜address＞string＜/address＞
	public String images; // （影院图片
	public int hallCount; // 影厅总数量
	/** 总座位数 **/
	public int SeatNum;

	/** 卖品类别名称：单品，套餐；如果没有就为空字符串组串id起始点（例如：aaa,bbb,ccc） */
	public String terminalDesc;
	/** 卖品类别图标url：例如：aaa.png；如果没有就为空字符串起始点（例如：bbb.png,ccc.png） */
	public String terminalImage;

	/** 经纬度 */
	public String latlng;
	/** 影厅名称 */
	public String hallNames;

	/** 影院介绍 */
	public String description;
	/** 影院评分 */
	public String score;
	/** 其他信息 */
	public String RestMemo;//影院其他信息
	/** 交通信息 */
	public String route;
	/** 联系方式 */
	public String linkMethod;


}
