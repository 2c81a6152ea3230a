package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * cardType 0 means all. account and card stay null unless set.
 */
public class MyCard implements Serializable {
	private static final long serialVersionUID = 1L;
	//@cardType int 0：全部；1：中影通卡；2：会员卡
	public int cardType;
	//@account 中影通卡 
	public Account account;
	//@card 会员卡对象
	public Card card;

}
