/*
 * Serializable marker for a bound member card; the class declares no fields.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 绑定的会员卡
 */
public class MemberCard implements Serializable {
	private static final long serialVersionUID = 1L;
}
