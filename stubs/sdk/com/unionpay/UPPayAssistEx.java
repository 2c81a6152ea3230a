// Stand-in for the UnionPay SDK's UPPayAssistEx.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the payment plugin activity for a result; the plugin answers "cancel", or "success" after a test's setTestPaid(true).
 */
public class UPPayAssistEx {
	/** 插件返回时的请求码 */
	public static final int REQUEST_CODE = 10;

	private static boolean testPaid;

	/** 仅供测试：之后的支付按已支付应答 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		// The order arguments, tn and mode included, are ignored, unlike in the SDK.
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("paid", testPaid);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
