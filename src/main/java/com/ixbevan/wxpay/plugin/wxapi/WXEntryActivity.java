/*
 * Handles login and share answers through the parent's onCreate. A login answer is sent to the
 * game and closes the login screen, while any other answer is dropped and no pay result is sent.
 */
package com.ixbevan.wxpay.plugin.wxapi;

import android.content.Intent;

import com.ixbevan.wxpay.plugin.PayResultNotifier;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信登陆和分享结果的回调界面，与支付回调一样处理微信的Intent
 */
public class WXEntryActivity extends WXPayEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if(resp instanceof SendAuth.Resp) { // 登陆结果；分享结果只需关闭
			PayResultNotifier.getInstance().sendLoginResult(this, resultCode(resp),
					resp.openId, ((SendAuth.Resp) resp).code);
			sendBroadcast(new Intent("com.ixbevan.wxpay.plugin.action.LOGIN_ACTIVITY_FINISH"));
		}
	}
}
