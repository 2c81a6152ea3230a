/*
 * Serializable cinema record; its fields are public and also readable through getters, and address
 * and route hold HTML as noted.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 影院信息
 */
public class Cinema implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cinemaNo; // 影院编号
	public String cinemaName; // 影院名称
	public String address; // 地址(html)
	public String route; // 公交路线(html)
	public String cinemaPhone; // 电话
	public String latlng; // 经纬度

	public String getCinemaNo() {
		return cinemaNo;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getLatlng() {
		return latlng;
	}
}
