/*
 * Serializable account record holding a 中影通卡 number, its balance as a float and a datetime string,
 * read and written only through plain getters and setters.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * @类描述: 账户信息
 */
public class Account implements Serializable {
	private static final long serialVersionUID = -6348266740108995765L;
	/** 中影通卡号 **/
	private String tCardNo;
	/** 中影通卡余额（卷形式展现） **/
	private float balance;

	private String datetime;

	public String gettCardNo() {
		return tCardNo;
	}

	public void settCardNo(String tCardNo) {
		this.tCardNo = tCardNo;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
