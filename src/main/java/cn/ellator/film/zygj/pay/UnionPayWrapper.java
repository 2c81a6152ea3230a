/*
 * Starts the UnionPay payment plugin with the transaction number tn, taken from the first entry of
 * the reply's bank array, and passes the fixed mode string. If tn is empty, a failure toast is
 * shown instead.
 */
package cn.ellator.film.zygj.pay;

import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付
 */
public class UnionPayWrapper extends PayWrapper {

	private String mode = "00";

	public UnionPayWrapper(OrderPayActivity payActivity, //
			Class<? extends JMessage> msgClass) {
		super(payActivity, msgClass);
	}

	@Override
	protected void pay(JMessage respObj) {
		/*************************************************
		 * 移动支付控件启动支付插件
		 *************************************************/
		if (respObj instanceof AUPayMsg) {
			AUPayMsg msg = (AUPayMsg) respObj;
			// A JSON-null bank entry skips payment silently; only a non-empty tn starts the
			// plugin.
			if (!msg.getBody().getBank().isJsonNull()) {
				String tn = msg.getBody().getBank().get(0).getAsJsonObject()
						.get("tn").getAsString();

				if (!TextUtil.isStrEmpty(tn)) {
					UPPayAssistEx.startPayByJAR(mPayActivity, PayActivity.class, null, null, tn, mode);
				} else {
					DialogUtil.showToastMsg(mPayActivity, "创建支付订单失败!");
				}
			}
		}
	}
}
