/*
 * Serializable ticket voucher with getters only, holding the pickup number, the QR image address
 * and show details for display.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 取票凭证
 */
public class Voucher implements Serializable {
	private static final long serialVersionUID = 1L;
	private String voucherNo; // 取票号|验证码
	private String barcodeUrl; // 二维码地址
	private String filmName;
	private String showType;
	private String cinemaName;
	private String hallName;
	/**
	 * Date and time share one string, and nothing here splits them.
	 */
	private String showTime; // 日期 时间
	private String seatNo;

	public String getVoucherNo() {
		return voucherNo;
	}

	public String getBarcodeUrl() {
		return barcodeUrl;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getShowType() {
		return showType;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getHallName() {
		return hallName;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getSeatNo() {
		return seatNo;
	}
}
