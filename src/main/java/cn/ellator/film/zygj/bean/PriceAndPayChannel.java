/*
 * Serializable record of one payment channel, the sign naming the channel it belongs to, and the
 * float amount the user must pay through it.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class PriceAndPayChannel implements Serializable{

	private static final long serialVersionUID = -8174164173504677270L;
	private  String  payChannel;
	private  String  sign;//归属通道
	/**
	 * Held as a float, so amounts such as 0.1 are not exact and sums can drift in the last digit.
	 */
	private float userPrice;// 需支付金额 
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public float getUserPrice() {
		return userPrice;
	}
	public void setUserPrice(float userPrice) {
		this.userPrice = userPrice;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
