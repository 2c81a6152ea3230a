package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 影院卡单 ，选座单合并后的bean
 *
 */  
public class CinemaCard implements Serializable{
	/**
	 * All amounts are strings, so callers parse them. discountFlag "1" means no discount and "0"
	 * means discounted.
	 */
	private static final long serialVersionUID = 1L;
	public String discountName;// 折扣名称
	public String memberPrice;// 影院会员标准价
	public String chargePrice;// 影院会员卡单张服务费
	public String balance; // 余额
	public String discountFlag;// /** 选择折扣标记 是否优惠 1不优惠 0优惠*/
	public String cardNo; // 会员卡号
	public String realSinglePrice; // 折扣实际单价
	public String realAllPrice;// 折扣实际总价，不加服务费

}
