// Stand-in for the WeChat SDK's WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * A pay request answers by starting <package>.wxapi.WXPayEntryActivity with extras wx_errcode (0 paid, -2 cancelled) and wx_prepayid; it answers cancelled unless a test called IWXAPI.setTestPaid(true).
 */
public class WXAPIFactory {
	static boolean testPaid;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			/** 已安装的微信支持支付的版本 */
			@Override
			public int getWXAppSupportAPI() {
				// Fixed here, whatever WeChat is installed; the SDK asks the installed app.
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra("wx_errcode", testPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra("wx_prepayid", ((PayReq) req).prepayId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_errcode")) {
					return false;
				}
				// Only errCode is set; SDK responses also carry fields such as errStr.
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
