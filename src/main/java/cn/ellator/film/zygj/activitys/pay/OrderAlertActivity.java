/*
 * Hosts the payment-result fragment built from the launching intent's extras, adding it only on a
 * fresh start so that recreation reuses the restored fragment. Back either just closes the screen
 * or also opens the home screen, depending on the result extra.
 */
package cn.ellator.film.zygj.activitys.pay;

import android.content.Intent;
import android.os.Bundle;

import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.fragments.pay.OrderAlertFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 支付结果，extras：orderNo、result
 */
public class OrderAlertActivity extends MFBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, OrderAlertFragment.newInstance(getIntent().getExtras()))
					.commit();
		}
	}

	/**
	 * 同页面返回键：失败则关闭，否则回首页
	 */
	@Override
	public void onBackPressed() {
		String result = getIntent().getStringExtra("result");
		// A missing result or the fail value only closes the screen; any other result opens
		// MFHomeActivity before finishing.
		if (result != null && !OrderAlertFragment.FAIL.equals(result)) {
			startActivity(new Intent(this, MFHomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
