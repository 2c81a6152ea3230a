package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * Counts and prices are strings and must be parsed before arithmetic.
 */
public class FilmScheduling implements Serializable {
	private static final long serialVersionUID = 1L;
	public String showNo; // 影智盟排期ID
	public String showTime; // 播映时间
	public String showEndTime; // 放映结束时间
	public String showType; // 放映类型：3D、2D、IMAX3D、IMAX
	public String hallName; // 影厅名块
	public String price; // 影智盟价格
	public String lang;// 语言
	public String hallSeat; // 影厅剩余座位数
	public String CinemaPrice; //影院会员标准价格
    public String seatNumber;  //座位号
    
	/**
	 * Leaves every field null.
	 */
	public FilmScheduling() {
		super();
	}

	/**
	 * 
	 * @param showNo
	 *            放映计划No
	 * @param showTime
	 *            放映时间
	 * @param showEndTime
	 *            //放映结束时间
	 * @param showType
	 *            //放映类型
	 * @param hallName
	 *            //影厅名块
	 * @param price
	 *            //影智盟会员价格
	 * @param lang
	 *            //语音
	 * @param hallSeat
	 *            //该影厅剩余座位数量
	 * @param seatNumber
	 *            //座位号
	 */
	public FilmScheduling(String showNo, String showTime, String showEndTime,
			String showType, String hallName, String price,
			String lang, String hallSeat, String seatNumber) {
		super();
		this.showNo = showNo;
		this.showTime = showTime;
		this.showEndTime = showEndTime;
		this.showType = showType;
		this.hallName = hallName;
		this.price = price;
		this.lang = lang;
		this.hallSeat = hallSeat;
		this.seatNumber = seatNumber;
	}
}
