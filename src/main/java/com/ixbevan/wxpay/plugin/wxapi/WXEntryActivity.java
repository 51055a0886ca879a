package com.ixbevan.wxpay.plugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevan.wxpay.plugin.PayResultNotifier;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登陆和分享结果的回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp instanceof SendAuth.Resp) { // 登陆结果；分享结果只需关闭
			PayResultNotifier.getInstance().sendLoginResult(this, WXPayEntryActivity.resultCode(resp),
					resp.openId, ((SendAuth.Resp) resp).code);
			sendBroadcast(new Intent("com.ixbevan.wxpay.plugin.action.LOGIN_ACTIVITY_FINISH"));
		}
	}
}
