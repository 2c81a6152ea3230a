package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * @类描述：充值信息
 * 
 */
public class AccountRechargeDetailInfo implements Serializable {
	/**
	 * Plain recharge record. The numeric codes are those listed on each field, and orderMoney is a
	 * whole int.
	 */
	private static final long serialVersionUID = 6881234601516761684L;

	/** 充值：10 充值获赠比例: 15 充值获赠：20 会员卡购票返虚拟中影通卡：30 影兜卡购票返虚拟中影通卡：40 */
	public int OrderType;
	/** 支付时间 **/
	public String payTime;
	/** 充值金额 **/
	public int orderMoney;
	/** 支付状态：已支付：2 */
	public int payStatus;
	/** 充值单号 */
	public String fillOrderNo;
	/** 充值状态 1:成功 0:失败 */
	public int status;
	/**
	 * 充值渠道 默认0
	 */
	public int fillStatus;
}
