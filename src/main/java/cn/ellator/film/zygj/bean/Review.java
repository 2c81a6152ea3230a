/*
 * Serializable review entry holding an image number, content text, user name and date, all as
 * strings.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

public class Review implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageNo;// 评论图片编号
    public String content;//内容
    public String username;//用户名
    public String datetime;//日期
}
