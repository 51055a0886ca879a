/*
 * Shows an untitled spinner dialog that the back key cancels, which calls cancelListener.
 */
package com.ixbevan.wxpay.plugin.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待对话框，返回键取消
 */
public class ProgressDialogUtils extends DialogUtils {

	public static Dialog show(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		// The two true flags make the dialog indeterminate and cancelable.
		return ProgressDialog.show(context, null, message, true, true, cancelListener);
	}
}
