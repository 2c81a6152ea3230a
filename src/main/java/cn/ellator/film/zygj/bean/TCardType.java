/*
 * Serializable 中影通卡 type with its id, name and the float fee to open a card.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class TCardType implements Serializable{
	private static final long serialVersionUID = -1473812403575922793L;
	/** 开通中影通卡费用 **/
	public float openCardMoney;
	/** 中影通卡类型编号 **/
	public String tCardTypeId;
	/** 中影通卡类型名 **/
	public String tCardTypeName;
}
