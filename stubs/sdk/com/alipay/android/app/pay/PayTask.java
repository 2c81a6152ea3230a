// Stand-in for the Alipay SDK's PayTask.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers on the main thread "cancelled by the user" (6001), or "paid" (9000) after a test's setTestPaid(true).
 */
public class PayTask {
	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	private static boolean testPaid;

	private final Activity activity;
	private final OnPayListener listener;

	public PayTask(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** 仅供测试：之后的支付按已支付应答 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/**
	 * Unlike the real SDK, nothing is sent to Alipay here; orderInfo only comes back as the result
	 * argument.
	 */
	public void pay(final String orderInfo) {
		final boolean paid = testPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onPaySuccess(activity, "9000", "", orderInfo);
				} else {
					listener.onPayFailed(activity, "6001", "用户中途取消", orderInfo);
				}
			}
		});
	}
}
