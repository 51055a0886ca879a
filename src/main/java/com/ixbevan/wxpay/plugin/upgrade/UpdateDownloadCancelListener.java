/*
 * Cancelling the download dialog cancels the download task, whose onCancelled reports a null path
 * so the manager offers a retry.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.content.DialogInterface;

class UpdateDownloadCancelListener implements DialogInterface.OnCancelListener
{
	final UpdateDownloadTask task;
	
	UpdateDownloadCancelListener(UpdateDownloadTask t)
	{
		task = t;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}
