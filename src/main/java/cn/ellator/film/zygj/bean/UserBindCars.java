/*
 * Immutable wallet card entry set once through the constructor; showtype separates the two card
 * kinds as noted, and other values pass through unchecked.
 */
package cn.ellator.film.zygj.bean;

/**
 * 钱包中绑定的卡
 */
public class UserBindCars {
	private String cardNo;
	private float balance;
	private String datetime;
	private int showtype; // 1中影通卡 2会员卡

	public UserBindCars(String cardNo, float balance, String datetime, int showtype) {
		this.cardNo = cardNo;
		this.balance = balance;
		this.datetime = datetime;
		this.showtype = showtype;
	}

	public String getCardNo() {
		return cardNo;
	}

	public float getBalance() {
		return balance;
	}

	public String getDatetime() {
		return datetime;
	}

	public int getShowtype() {
		return showtype;
	}
}
