/*
 * Serializable order summary read through getters only. It holds show details, seat, goods and
 * prices, the ticket number, the pay, order and ticket status codes, and the time left to pay in
 * seconds.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单信息
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderNo; // 订单号
	private String filmName;
	private String cinemaName;
	private String hallName;
	private String showType;
	private String showDate;
	private String showTime;
	private String seat; // 座位,如 1区2排3座
	/**
	 * FilmGood has no import, so it is a type in this same package.
	 */
	private ArrayList<FilmGood> goods; // 卖品
	private float orderPrice;
	/**
	 * Kept apart from orderPrice; nothing here adds the two together.
	 */
	private float chargePrice; // 服务费
	private String ticketNo; // 取票号
	private String mobile;
	private int payStatus; // 1未支付 2部分支付 3已支付
	private int orderStatus; // 4待支付
	private int ticketStatus; // 1未出票 2出票失败
	/**
	 * Counted in seconds, so 90 means one and a half minutes left to pay.
	 */
	private long surplusTime; // 剩余支付秒数

	public String getOrderNo() {
		return orderNo;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getHallName() {
		return hallName;
	}

	public String getShowType() {
		return showType;
	}

	public String getShowDate() {
		return showDate;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getSeat() {
		return seat;
	}

	public ArrayList<FilmGood> getGoods() {
		return goods;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public float getChargePrice() {
		return chargePrice;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getMobile() {
		return mobile;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getTicketStatus() {
		return ticketStatus;
	}

	public long getSurplusTime() {
		return surplusTime;
	}
}
