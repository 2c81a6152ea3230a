/*
 * Account recharge history response: the body holds a list of AccountRechargeDetailInfo records
 * along with page index and page count fields.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.AccountRechargeDetailInfo;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账户充值报文
 * 
 */
public class AccountRechargeMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = -3361880948821992347L;
	AccountRechargeBoyd body;

	public AccountRechargeBoyd getBody() {
		return body;
	}

	public void setBody(AccountRechargeBoyd body) {
		this.body = body;
	}

	public static class AccountRechargeBoyd implements Serializable {
		/**
		 * Null when the response has no items array, so check before iterating.
		 */
		private ArrayList<AccountRechargeDetailInfo> items;
		private int pageIdx;
		private int pageCount;

		public ArrayList<AccountRechargeDetailInfo> getItems() {
			return items;
		}

		public void setItems(ArrayList<AccountRechargeDetailInfo> items) {
			this.items = items;
		}

	}
}
