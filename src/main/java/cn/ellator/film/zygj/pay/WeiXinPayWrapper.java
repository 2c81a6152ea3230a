/*
 * Passes the first bank entry of the create-pay-order reply to FileUtil.sendPayReq and sends the
 * resulting request through the IWXAPI given to the constructor; a JSON-null bank entry sends
 * nothing.
 */
package cn.ellator.film.zygj.pay;

import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.util.FileUtil;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WeiXinPayWrapper extends PayWrapper {
	
	private IWXAPI api = null;
	
	public WeiXinPayWrapper(OrderPayActivity payActivity, //
			Class<? extends JMessage> msgClass, IWXAPI api) {
		super(payActivity, msgClass);
		this.api = api;
	}

	@Override
	protected void pay(JMessage respObj) {
		// The reply is cast without an instanceof check.
		AUPayMsg msg = (AUPayMsg) respObj;
		if (!msg.getBody().getBank().isJsonNull()) {
			JsonObject jsonObject = msg.getBody().getBank().get(0).getAsJsonObject();
			api.sendReq(FileUtil.sendPayReq(jsonObject));
		}
	}

}
