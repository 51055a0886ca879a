/*
 * Called with the button chosen in AlertDialogUtils.show: OK or Cancel.
 */
package com.ixbevan.wxpay.plugin.util;

public interface AlertDialogListener {

	void onConfirm();

	void onCancel();
}
