// Stand-in for the UnionPay SDK's payment plugin activity.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns the extra pay_result to its caller ("success" when its starter was told the order is paid, else "cancel") and finishes.
 */
public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = getIntent().getBooleanExtra("paid", false);
		// Unlike UnionPay's plugin, this shows no payment page and never returns "fail".
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
