/*
 * Builds, shows and returns an OK/Cancel alert whose buttons call the given AlertDialogListener.
 * The returned Dialog can be closed with the inherited DialogUtils.dismiss.
 */
package com.ixbevan.wxpay.plugin.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认/取消对话框
 */
public class AlertDialogUtils extends DialogUtils {

	public static Dialog show(Context context, String title, String message, final AlertDialogListener listener) {
		// The dialog is not cancelable, so the back key cannot close it. The listener must be
		// non-null, or the button click that reaches it throws.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.show();
	}
}
