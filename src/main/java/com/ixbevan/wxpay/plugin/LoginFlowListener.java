/*
 * Upgrade callback for LoginActivity: after an update the activity finishes, otherwise the install
 * check and login proceed.
 */
package com.ixbevan.wxpay.plugin;

import com.ixbevan.wxpay.plugin.upgrade.UpdateListener;

class LoginFlowListener implements UpdateListener {

	final LoginActivity activity;

	LoginFlowListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdated() {
		activity.finish();
	}

	@Override
	public void onNoUpdate() {
		activity.checkInstallAndLogin();
	}
}
