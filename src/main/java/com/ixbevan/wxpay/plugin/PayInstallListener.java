/*
 * Handles the buttons of PayActivity's Weixin install dialog. Both buttons dismiss the dialog and
 * report the payment as cancelled, and that call also finishes the activity.
 */
package com.ixbevan.wxpay.plugin;

import com.ixbevan.wxpay.plugin.util.InstallDialogs;
import com.ixbevan.wxpay.plugin.util.InstallListener;

class PayInstallListener implements InstallListener {

	final PayActivity activity;

	PayInstallListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveClick() {
		InstallDialogs.dismiss(activity.installDialog);
		activity.onPayCancelled();
	}

	@Override
	public void onNegativeClick() {
		InstallDialogs.dismiss(activity.installDialog);
		activity.onPayCancelled();
	}

}
