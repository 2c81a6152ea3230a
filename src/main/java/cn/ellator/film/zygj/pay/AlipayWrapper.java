/*
 * Turns the server's create-pay-order reply into an Alipay payment. pay takes the first entry of
 * the reply body's bank array, builds the order string with its URL-encoded sign, and hands it to
 * the SDK PayTask. On success the activity is asked to check the order status; on failure a toast
 * explains the returned status code. PayWrapper.pageHandler calls pay only after a successful
 * createPayOrder reply.
 */
package cn.ellator.film.zygj.pay;

import android.content.Context;

import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.util.DialogUtil;

import com.alipay.android.app.pay.PayTask;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付包装器
 */
public class AlipayWrapper extends PayWrapper {

	public static final String TAG = "AlipayWrapper";

	/**
	 * 支付插件
	 */
	public static final int PLUG_IN = 100;
	/**
	 * WEB
	 */
	public static final int WEB = 101;
	/**
	 * GPHONE
	 */
	public static final int GPHONE = 102;

	public AlipayWrapper(OrderPayActivity payActivity,
			Class<? extends JMessage> msgClass) {
		super(payActivity, msgClass);
	}

	@Override
	protected void pay(JMessage respObj) {
		// Replies of any other type are ignored, so no payment starts and nothing is shown.
		if (respObj instanceof AUPayMsg) {
			AUPayMsg auPayMsg = (AUPayMsg) respObj;
			JsonObject jsonObject = auPayMsg.getBody().getBank().get(0)
					.getAsJsonObject();
			String content = jsonObject.get("content").getAsString();
			String sign = jsonObject.get("sign").getAsString();
			// Java always supports UTF-8, so the catch is not expected to run; if it did, the sign
			// would be sent unencoded.
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Example: content a="1" with sign xy/= gives a="1"&sign="xy%2F%3D"&sign_type="RSA";
			// the sign is appended in the same key="value" quoting as the content.
			String params = content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

			PayTask paytask = new PayTask(mPayActivity,
					new PayTask.OnPayListener() {
						@Override
						public void onPaySuccess(Context context,
								String resultStatus, String memo,
								String result) {
							// A success from the SDK does not end the flow here: the activity is
							// asked to check the order status, with 5 * 1000L = 5000 passed as its
							// argument.
							mPayActivity.checkOrderStatues(5 * 1000L);
						}

						@Override
						public void onPayFailed(Context context,
								String resultStatus, String memo,
								String result) {
							// Any status code without a case falls to default and shows nothing.
							switch (Integer.valueOf(resultStatus)) {
							case 6001:
								DialogUtil.showToastMsg(mPayActivity, "用户中途取消支付操作");
								break;
							case 6000:
								DialogUtil.showToastMsg(mPayActivity,
										"支付服务正在进行升级操作");
								break;
							case 4000:
								DialogUtil.showToastMsg(mPayActivity, "系统异常");
								break;
							case 4001:
								DialogUtil.showToastMsg(mPayActivity,
										"数据格式不正确");
								break;
							case 4003:
								DialogUtil.showToastMsg(mPayActivity,
										"该用户绑定的支付宝账户被冻结或不允许支付");
								break;
							case 4004:
								DialogUtil.showToastMsg(mPayActivity,
										"该用户已解除绑定");
								break;
							case 4005:
								DialogUtil.showToastMsg(mPayActivity,
										"绑定失败或没有绑定");
								break;
							case 4006:
								DialogUtil.showToastMsg(mPayActivity,
										"订单支付失败");
								break;
							case 4010:
								DialogUtil.showToastMsg(mPayActivity,
										"重新绑定账户");
								break;
							case 7001:
								DialogUtil.showToastMsg(mPayActivity,
										"网页支付失败");
								break;
							case 8000:
								DialogUtil.showToastMsg(mPayActivity,
										"支付结果确认中");
								break;
							default:
								break;
							}
						}
					});

			paytask.pay(params);
		}
	}

}
