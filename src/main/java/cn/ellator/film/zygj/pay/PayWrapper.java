/*
 * Base class for the payment channels. doPay stores the user and order numbers and sends a
 * createPayOrder request, and the replies to both actions come back to pageHandler. A successful
 * createPayOrder reply goes to the subclass's pay method, and a successful checkOrderStatus reply
 * goes to the activity. A failed status check opens the failure page and closes the payment
 * screen, while a failed order creation shows the server's error message.
 */
package cn.ellator.film.zygj.pay;

import android.content.Intent;
import android.os.Bundle;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.activitys.pay.OrderAlertActivity;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;

/**
 * 支付包装器
 */
public abstract class PayWrapper implements PageDataHandler<JMessage> {

	protected OrderPayActivity mPayActivity;

	/**
	 * Both actions use this object as their handler: the status query is parsed into PayMsg, and
	 * the pay-order action into the message class the subclass passes in, which pageHandler later
	 * casts to AUPayMsg.
	 */
	private OrderAction mCreatePayOrderAction;
	protected OrderAction mQryOrderDetialAction;

	/**
	 * Set by doPay. orderNo is read when the failure page is built, so doPay must run before a
	 * status failure is handled.
	 */
	public String orderNo;
	public String userId;

	public PayWrapper(OrderPayActivity payActivity, //
			Class<? extends JMessage> msgClass) {
		mPayActivity = payActivity;
		mQryOrderDetialAction = new OrderAction(mPayActivity, this,
				PayMsg.class);
		mCreatePayOrderAction = new OrderAction(mPayActivity, this, msgClass);
	}

	public void doPay(String userId, String mobile, String payChannel,
			String orderNo, float orderPrice, float payment,
			float channelCharge, boolean isCouponPay, int unPaiedCount) {
		this.userId = userId;
		this.orderNo = orderNo;

		mCreatePayOrderAction.createPayOrder(userId, mobile, payChannel,
				orderNo, orderPrice, payment, channelCharge, isCouponPay,
				unPaiedCount);
	}

	protected abstract void pay(final JMessage respObj);

	@Override
	public void pageHandler(int actionId, int state, JMessage data) {
		// The progress dialog is dismissed for every reply, success or failure, before the code
		// branches.
		mPayActivity.dismissProgressDialog();
		if (state == 0) {
			if (actionId == R.string.createPayOrder) {
				// 使用支付包装器调用具体支付接口
				AUPayMsg payOrderInfo = (AUPayMsg) data;
				pay(payOrderInfo);
			} else if (actionId == R.string.checkOrderStatus) {
				PayMsg statusInfo = (PayMsg) data;
				mPayActivity.checkedOrderStatuesHandle(statusInfo);
			}
		} else {
			/**
			 * 直接跳转到支付失败页面
			 */
			if (actionId == R.string.checkOrderStatus) {
				Intent intent = new Intent();
				intent.setClass(mPayActivity, OrderAlertActivity.class);
				Bundle args = new Bundle();
				args.putString("orderNo", orderNo);
				args.putString("result", "fail");
				intent.putExtras(args);
				mPayActivity.startActivity(intent);
				mPayActivity.finish();
			} else {
				/**
				 * 提示错误信息
				 */
				if (data != null && data.getHead() != null
						&& data.getHead().getErrMsg() != null
						&& !"".equals(data.getHead().getErrMsg())) {
					// Error code -8059 shows the order-expired toast, has the activity broadcast
					// that the order confirm page should close, and finishes this activity without
					// showing the server message.
					if (data.getHead().getErrCode() == -8059) {
						DialogUtil.showToastMsg(mPayActivity, "你的订单已超时，请重新下单！");
						mPayActivity.sendOderConfirmPageCloseBroadcast();
						mPayActivity.finish();
						return;
					}
					DialogUtil.showToastMsg(mPayActivity, data.getHead()
							.getErrMsg());
				} else {
					// Reached when there is no reply, or its error message is null or empty.
					DialogUtil.showToastMsg(mPayActivity, "创建支付订单失败，请重试！");
				}
			}
		}
	}
}
