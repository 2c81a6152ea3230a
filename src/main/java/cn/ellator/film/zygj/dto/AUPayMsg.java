/*
 * Payment-order response: on top of the inherited head, Gson fills an AUPayBody with the pay order
 * number, amount, channel name and code, a bank list, a bank URL and a sign string. Field names
 * act as the JSON keys, so renaming one stops it from being filled.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

public class AUPayMsg  extends JMessage implements Serializable{
	private static final long serialVersionUID = -1375123265191795960L;
	private AUPayBody body;
	public AUPayBody getBody() {
		return body;
	}

	public void setBody(AUPayBody body) {
		this.body = body;
	}

	public static class  AUPayBody implements Serializable{
		private String payOrderNo;
		/**
		 * A float, so it reads 0 when the key is missing and carries float rounding.
		 */
		private float payment;
		private String payChannel;
		/**
		 * Kept as a raw Gson JsonArray, so callers read its elements themselves.
		 */
		private com.google.gson.JsonArray bank;
		private String bankUrl;
		private String payChannelNo;//支付渠道代码
		private String sign;
		
		private static final long serialVersionUID = -4950854843888984574L;

		public String getPayOrderNo() {
			return payOrderNo;
		}
		public void setPayOrderNo(String payOrderNo) {
			this.payOrderNo = payOrderNo;
		}
		public float getPayment() {
			return payment;
		}
		public void setPayment(float payment) {
			this.payment = payment;
		}
		public String getPayChannel() {
			return payChannel;
		}
		public void setPayChannel(String payChannel) {
			this.payChannel = payChannel;
		}
		public com.google.gson.JsonArray getBank() {
			return bank;
		}
		public void setBank(com.google.gson.JsonArray bank) {
			this.bank = bank;
		}
		public String getBankUrl() {
			return bankUrl;
		}
		public void setBankUrl(String bankUrl) {
			this.bankUrl = bankUrl;
		}
		
		public String getPayChannelNo() {
			return payChannelNo;
		}
		public void setPayChannelNo(String payChannelNo) {
			this.payChannelNo = payChannelNo;
		}
		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		
	}
}
