/*
 * Finishes the LoginActivity it was built with on every broadcast it receives, ignoring the
 * Intent's action and extras.
 */
package com.ixbevan.wxpay.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到登陆结束的广播，关闭登陆界面
 */
class LoginFinishReceiver extends BroadcastReceiver {

	final LoginActivity activity;

	LoginFinishReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
