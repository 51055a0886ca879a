/*
 * Cancelling the share loading dialog cancels the share-info task, and that task's onCancelled
 * then finishes the activity.
 */
package com.ixbevan.wxpay.plugin;

import android.content.DialogInterface;

class ShareInfoCancelListener implements DialogInterface.OnCancelListener
{
	final ShareInfoTask task;
	
	ShareInfoCancelListener(ShareInfoTask t)
	{
		task = t;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
