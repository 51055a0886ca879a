/*
 * Cancelling the update-check dialog cancels the check task, whose onCancelled then reports the
 * result as if no update was found.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.content.DialogInterface;

class UpdateCheckCancelListener implements DialogInterface.OnCancelListener
{
	final UpdateCheckTask task;
	
	UpdateCheckCancelListener(UpdateCheckTask t)
	{
		task = t;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
