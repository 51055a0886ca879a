/*
 * Base of the dialog helpers. dismiss skips null dialogs and dialogs that are already hidden.
 */
package com.ixbevan.wxpay.plugin.util;

import android.app.Dialog;

public class DialogUtils {

	public static void dismiss(Dialog dialog) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
