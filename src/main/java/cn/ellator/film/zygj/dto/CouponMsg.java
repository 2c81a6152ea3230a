/*
 * Coupon response for an order: the body lists the Coupon items and carries the user, cinema and
 * platform prices, the order number and a list of PriceAndPayChannel entries. It does not
 * implement Serializable, so it cannot be passed where a Serializable is required.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Coupon;
import cn.ellator.film.zygj.bean.PriceAndPayChannel;
import cn.ellator.film.zygj.content.message.JMessage;

import java.util.ArrayList;

/**
 * 优惠券返回报文
 * 
 */
public class CouponMsg extends JMessage {
	private CouponBody body;

	public CouponBody getBody() {
		return body;
	}

	public void setBody(CouponBody body) {
		this.body = body;
	}

	public static class CouponBody {
		private ArrayList<Coupon> items;
		/**
		 * Prices are primitive floats: a price absent from the JSON reads as 0, the same as a real
		 * zero.
		 */
		private float userPrice;
		private float cinemaPrice;
		private float platformPrice;
		private String orderNo;
		private ArrayList<PriceAndPayChannel> userPays;

		public ArrayList<PriceAndPayChannel> getUserPays() {
			return userPays;
		}

		public void setUserPays(ArrayList<PriceAndPayChannel> userPays) {
			this.userPays = userPays;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public float getUserPrice() {
			return userPrice;
		}

		public void setUserPrice(float userPrice) {
			this.userPrice = userPrice;
		}

		public float getPlatformPrice() {
			return platformPrice;
		}

		public void setPlatformPrice(float platformPrice) {
			this.platformPrice = platformPrice;
		}

		public float getCinemaPrice() {
			return cinemaPrice;
		}

		public void setCinemaPrice(float cinemaPrice) {
			this.cinemaPrice = cinemaPrice;
		}

		public ArrayList<Coupon> getItems() {
			return items;
		}

		public void setItems(ArrayList<Coupon> items) {
			this.items = items;
		}
	}
}
