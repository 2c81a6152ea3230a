/*
 * Paged order-list response: the body holds an ArrayList of Order beans with the page index and
 * page count, and every field has a setter, so a body can be assembled locally before use.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private OrdersBody body;

	public OrdersBody getBody() {
		return body;
	}

	public void setBody(OrdersBody body) {
		this.body = body;
	}

	public static class OrdersBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private ArrayList<Order> orders;
		/**
		 * Plain ints that default to 0 when never set.
		 */
		private int pageIdx;
		private int pageCount;

		public ArrayList<Order> getOrders() {
			return orders;
		}

		/**
		 * Keeps the passed list itself rather than a copy, so the caller and this body share it.
		 */
		public void setOrders(ArrayList<Order> orders) {
			this.orders = orders;
		}

		public int getPageIdx() {
			return pageIdx;
		}

		public void setPageIdx(int pageIdx) {
			this.pageIdx = pageIdx;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}
	}
}
