/*
 * Serializable member card value with number, balance and expiry, read through getters only, since
 * the class has no setters.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 会员卡
 */
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cardNo;
	private float balance; // 余额
	private String datetime; // 有效期 yyyyMMddHHmmss

	public String getCardNo() {
		return cardNo;
	}

	public float getBalance() {
		return balance;
	}

	public String getDatetime() {
		return datetime;
	}
}
