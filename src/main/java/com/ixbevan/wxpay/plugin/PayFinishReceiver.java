/*
 * Finishes the PayActivity it was built with on every broadcast it receives, ignoring the Intent's
 * action and extras.
 */
package com.ixbevan.wxpay.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到支付结束的广播，关闭支付界面
 */
class PayFinishReceiver extends BroadcastReceiver {

	final PayActivity activity;

	PayFinishReceiver(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
