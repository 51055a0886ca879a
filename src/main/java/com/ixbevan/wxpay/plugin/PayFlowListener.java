/*
 * Upgrade callback for PayActivity: after an update the payment is reported cancelled, otherwise
 * startPay runs.
 */
package com.ixbevan.wxpay.plugin;

import com.ixbevan.wxpay.plugin.upgrade.UpdateListener;

class PayFlowListener implements UpdateListener {

	final PayActivity activity;

	PayFlowListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdated() {
		activity.onPayCancelled();
	}

	@Override
	public void onNoUpdate() {
		activity.startPay();
	}
}
