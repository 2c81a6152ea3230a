/*
 * Response for cancelling an order; its body type declares no fields, so only the head's error
 * code and message carry the result.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

/**
 * 取消订单
 * 
 */
public class CancelOrderMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private CancelOrderMsgBody body;

	public CancelOrderMsgBody getBody() {
		return body;
	}

	public void setBody(CancelOrderMsgBody body) {
		this.body = body;
	}

	public class CancelOrderMsgBody implements Serializable {

	}
}
