/*
 * Serializable 中影通卡 payment summary kept entirely as strings, including balances that may be
 * negative.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class ZYCommonCard implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String tCardNo; //中影通卡号
	public String orderPrice; //订单真实价格
	public String balance; //中影通卡余额，可为负数
	public String disAmount; //余额 - 订单总价，可为负数
	public String chargePrice; //所需充值的金额
}
