/*
 * Receives payment results. onCreate and onNewIntent pass the incoming intent to the IWXAPI, which
 * calls onResp with the result.
 */
package cn.ellator.film.zygj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.util.DialogUtil;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：支付成功时通知订单支付页查询订单状态，取消或失败时提示
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			// The intent carried nothing this API handles, so there is nothing to show.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// Success is only broadcast; whichever receiver registers this action does the order
			// check.
			sendBroadcast(new Intent("cn_ellator_film_zygj_check_order"));
		} else {
			DialogUtil.showToastMsg(getApplicationContext(), resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
					? "您已取消了本次订单的支付!" : "订单支付失败!");
		}
		// Closes in every case, so this activity never stays on screen.
		finish();
	}
}
