/*
 * Receives the OK or Cancel choice made in InstallDialogs.show.
 */
package com.ixbevan.wxpay.plugin.util;

public interface InstallListener {

	void onPositiveClick();

	void onNegativeClick();
}
