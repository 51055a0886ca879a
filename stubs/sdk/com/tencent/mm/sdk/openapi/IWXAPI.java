// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to the WeChat app; false when WeChat is not installed. */
	boolean sendReq(BaseReq req);

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	/** Reads WeChat's answer from the Intent that WeChat started and hands it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
