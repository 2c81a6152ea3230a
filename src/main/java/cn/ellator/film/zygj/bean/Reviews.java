/*
 * Serializable review entry with film name, a timestamp string and the text, readable only through
 * getters.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 我的评论
 */
public class Reviews implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filmName;
	private String datetime; // yyyyMMddHHmmss
	private String content;

	public String getFilmName() {
		return filmName;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getContent() {
		return content;
	}
}
