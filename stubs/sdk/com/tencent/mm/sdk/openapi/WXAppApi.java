// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here):
// requests go to WeChat as an Intent for package com.tencent.mm; WeChat's answer is read from the
// Intent it starts (extras type, errCode, openId, code). It never answers by itself.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

class WXAppApi implements IWXAPI {

	static final String WEIXIN_PACKAGE = "com.tencent.mm";
	/** the API level that WeChat declares in its meta-data */
	static final String API_LEVEL_KEY = "wx_api_level";
	/** the first API level this SDK works with */
	static final int FIRST_SUPPORTED_API = 0x21010001;

	/** kept as given: createWXAPI is called while an activity is still being constructed */
	private final Context context;
	private String appId;

	WXAppApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/**
	 * registerApp only stores the id and always returns true, unlike the WeChat SDK, which returns
	 * false when the WeChat app is not installed.
	 */
	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		try {
			context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// The request is packed without calling checkArgs, unlike the WeChat SDK, whose sendReq
		// returns false for a request that fails checkArgs.
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		Intent intent = new Intent("com.tencent.mm.action.SEND_REQ").setPackage(WEIXIN_PACKAGE)
				.putExtras(bundle)
				.putExtra("registeredAppId", appId)
				.putExtra("callerPackage", context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return getWXAppSupportAPI() >= FIRST_SUPPORTED_API;
	}

	@Override
	public int getWXAppSupportAPI() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(WEIXIN_PACKAGE, PackageManager.GET_META_DATA);
			return info.metaData == null ? 0 : info.metaData.getInt(API_LEVEL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("type")) {
			return false;
		}
		BaseResp resp;
		if ("auth".equals(intent.getStringExtra("type"))) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra("code");
			resp = auth;
		} else {
			resp = new BaseResp();
		}
		resp.errCode = intent.getIntExtra("errCode", -1);
		resp.openId = intent.getStringExtra("openId");
		handler.onResp(resp);
		return true;
	}
}
