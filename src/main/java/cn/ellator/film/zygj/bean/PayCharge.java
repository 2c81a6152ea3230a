/*
 * Serializable pair of payment channel and sign plus two float amounts, a price and a channel
 * charge.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class PayCharge implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 支付渠道  */
	public String sign;
	
	/** 支付渠道  */
	public String payChannel;
	
	/** 费用 */
	public float payPrice;
	
	/** 费用 */
	public float channelCharge;
}
