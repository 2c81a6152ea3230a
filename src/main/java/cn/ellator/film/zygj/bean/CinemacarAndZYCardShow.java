package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * One selectable payment card row. payType 1 is 中影通卡 and 0, the default, is 会员卡. The adapter
 * treats any value other than 1 as a member card.
 */
public class CinemacarAndZYCardShow implements Serializable{ 
	private static final long serialVersionUID = -6582747465327386195L;
	/** 默认false**/
	private boolean ischeck=false;
	
	/** 
	 *	支付方式 默认0 0:会员卡 1:中影通卡 
	 */
	private int payType;
	/** 余额 **/
	private String balance;
	/** 卡号 **/
	private String cardNo;
	/** 价格 **/
	private String money;

	/**next 充值价格列表*/
	private String chargePrice;
	
	public CinemacarAndZYCardShow(){}

	/**
	 * Amounts stay strings and are not checked.
	 */
	public CinemacarAndZYCardShow(boolean ischeck, int payType,
			String balance, String cardNo, String money, String chargePrice) {
		this.ischeck = ischeck;
		this.payType = payType;
		this.balance = balance;
		this.cardNo = cardNo;
		this.money = money;
		this.chargePrice = chargePrice;
	}

	/**
	 * The adapter reads this to set the row's selected radio state.
	 */
	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getChargePrice() {
		return chargePrice;
	}

	public void setChargePrice(String chargePrice) {
		this.chargePrice = chargePrice;
	}
	
}
