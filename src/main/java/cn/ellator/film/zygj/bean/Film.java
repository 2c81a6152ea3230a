/*
 * Serializable film listing record with its number, name, show type, type code, thumbnail path, a
 * float popularity value, a remark and the count of current shows. All fields except hobbyPrecent
 * are strings, including the numeric type code and the show count, so callers parse them when they
 * need numbers.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class Film implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filmNo; // 电影编号
	private String cName; // 电影名称
	private String showType;// 显示类型 2D 3D IMAX等
	/**
	 * Stored as the code string itself; mapping a code such as "3" to its genre is left to the
	 * reader of this field.
	 */
	private String filmType; // 电影类型 1：文艺 10：惊悚爱情 2：剧情 3：喜剧 4：动作 5：科幻 6：爱情 7：冒险 8：战争 9：恐怖
	private String thumbnail; // 缩略图路径
	private float hobbyPrecent;//59%看好
	private String remark; // 描述
	/** 正在上映看该影片场次 */
	private String numOfShows;

	public Film() {
		super();
	}

	/**
	 * Arguments must follow this exact order; the first five and the last two are all strings, so
	 * a swapped pair still compiles.
	 */
	public Film(String filmNo, String cName, String showType, String filmType,
			String thumbnail, float hobbyPrecent,
			String remark, String numOfShows) {
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.showType = showType;
		this.filmType = filmType;
		this.thumbnail = thumbnail;
		this.hobbyPrecent = hobbyPrecent;
		this.remark = remark;
		this.numOfShows = numOfShows;
	}

	public String getFilmNo() {
		return filmNo;
	}

	public void setFilmNo(String filmNo) {
		this.filmNo = filmNo;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public float getHobbyPrecent() {
		return hobbyPrecent;
	}

	public void setHobbyPrecent(float hobbyPrecent) {
		this.hobbyPrecent = hobbyPrecent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** 正在上映看该影片场次 */
	public String getNumOfShows() {
		return numOfShows;
	}

	/** 正在上映看该影片场次 */
	public void setNumOfShows(String numOfShows) {
		this.numOfShows = numOfShows;
	}

}
