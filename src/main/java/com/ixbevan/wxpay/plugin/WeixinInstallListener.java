/*
 * Handles the buttons of LoginActivity's Weixin install dialog. Both buttons dismiss the dialog
 * and finish the activity without broadcasting any result.
 */
package com.ixbevan.wxpay.plugin;

import com.ixbevan.wxpay.plugin.util.InstallDialogs;
import com.ixbevan.wxpay.plugin.util.InstallListener;

class WeixinInstallListener implements InstallListener {

	final LoginActivity activity;

	WeixinInstallListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveClick() {
		InstallDialogs.dismiss(activity.installDialog);
		activity.finish();
	}

	@Override
	public void onNegativeClick() {
		InstallDialogs.dismiss(activity.installDialog);
		activity.finish();
	}
}
