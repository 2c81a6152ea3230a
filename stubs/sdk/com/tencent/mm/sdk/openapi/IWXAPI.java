// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** 仅供测试：之后的支付按已支付应答 */
	static void setTestPaid(boolean paid) {
		// The real WeChat SDK's IWXAPI has no such member.
		WXAPIFactory.testPaid = paid;
	}
}
