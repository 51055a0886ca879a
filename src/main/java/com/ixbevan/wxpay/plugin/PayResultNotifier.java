/*
 * Lazily created shared instance that remembers the caller's package and broadcasts pay, Weixin
 * login and QQ login results back to it. Each send builds an intent with the same WXPAY action and
 * aims it at a fixed receiver class inside callPackage when that is known. It adds the ResultCode
 * ordinal and the result details. The activities' parseIntent sets callPackage before any send;
 * the last value set wins for all later sends.
 */
package com.ixbevan.wxpay.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PayResultNotifier {

	private static PayResultNotifier instance = null;
	private String callPackage = null;

	private PayResultNotifier() {}

	public static PayResultNotifier getInstance() {
		if(instance == null) {
			synchronized (PayResultNotifier.class) {
				instance = new PayResultNotifier();
			}
		}
		return instance;
	}

	/**
	 * 发送广播，告诉游戏微信支付的结果：失败，取消或成功
	 */
	public void sendResult(Context context, ResultCode code) {
		Intent intent = new Intent("com.ixbevan.wxpay.plugin.action.WXPAY");
		// With no package known the intent names no class, so it goes out as an action-only
		// broadcast.
		if(!TextUtils.isEmpty(callPackage)) {
			intent.setClassName(callPackage, "com.ixbevan.wxpay.sdk.IXWXPayResultReceiver");
		}
		// The ordinal is sent, so FAIL is 0, CANCEL is 1 and SUCCESS is 2; reordering the enum
		// changes what receivers see.
		intent.putExtra("pay_result_code", code.ordinal());
		intent.putExtra("CALL_PACKAGE", callPackage);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送广播，告诉游戏微信登陆的结果：失败，取消或成功
	 */
	public void sendLoginResult(Context context, ResultCode code, String openid, String wxcode) {
		Intent intent = new Intent("com.ixbevan.wxpay.plugin.action.WXPAY");
		if(!TextUtils.isEmpty(callPackage)) {
			intent.setClassName(callPackage, "com.ixbevan.wxpay.sdk.IXWXPayResultReceiver");
		}
		intent.putExtra("login_result_code", code.ordinal());
		intent.putExtra("CALL_PACKAGE", callPackage);
		// LOGIN_TYPE tells receivers which login extras to read: 1 carries the Weixin auth code,
		// and 2 (below) carries the QQ token and its expiry.
		intent.putExtra("LOGIN_TYPE", 1); // 微信登陆
		intent.putExtra("login_open_id", openid);
		intent.putExtra("login_wx_auth_code", wxcode);
		context.sendBroadcast(intent);
	}
	
	public void sendQqLoginResult(Context context, ResultCode code, String openid, String accessToken, String expiresIn) {
		Intent intent = new Intent("com.ixbevan.wxpay.plugin.action.WXPAY");
		if(!TextUtils.isEmpty(callPackage)) {
			intent.setClassName(callPackage, "com.ixbevan.wxpay.sdk.IXWXPayResultReceiver");
		}
		intent.putExtra("login_result_code", code.ordinal());
		intent.putExtra("CALL_PACKAGE", callPackage);
		intent.putExtra("LOGIN_TYPE", 2); // QQ登陆
		intent.putExtra("login_open_id", openid);
		intent.putExtra("login_qq_access_token", accessToken);
		intent.putExtra("login_qq_expires_in", expiresIn);
		context.sendBroadcast(intent);
	}

	public void setCallPackage(String callPackage) {
		this.callPackage = callPackage;
	}
}
