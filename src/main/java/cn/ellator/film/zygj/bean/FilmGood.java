package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 电影单bean
 *
 */  
public class FilmGood implements Serializable{
	/**
	 * price is the original price, and priceForShow is the one the screen shows.
	 */
	private static final long serialVersionUID = 1L;
	
	public  String goodsName; //商品名称
	public  String goodsNo; // 商品ID（只用于请求下单接口）
	public int   count; //商品的数量
	public float price; //商品原价
	public float priceForShow; //商品价格，在界面从显示
	public String imageUrl; //商品图片URI
	public String memo; //商品备注

}
