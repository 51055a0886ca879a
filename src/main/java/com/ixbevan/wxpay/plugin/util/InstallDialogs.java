/*
 * Shows the AlertDialogUtils OK/Cancel dialog, mapping OK to onPositiveClick and Cancel to
 * onNegativeClick of the InstallListener.
 */
package com.ixbevan.wxpay.plugin.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示安装微信或QQ的对话框
 */
public class InstallDialogs extends DialogUtils {

	public static Dialog show(Context context, String title, String message, final InstallListener listener) {
		return AlertDialogUtils.show(context, title, message, new AlertDialogListener() {
			@Override
			public void onConfirm() {
				listener.onPositiveClick();
			}

			@Override
			public void onCancel() {
				listener.onNegativeClick();
			}
		});
	}
}
