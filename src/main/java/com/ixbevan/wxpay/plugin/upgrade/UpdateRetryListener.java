/*
 * Handles the download-failed dialog: retry starts a fresh download with the same UpdateInfo,
 * while giving up reports onUpdated for a forced update and onNoUpdate otherwise.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.content.Context;

import com.ixbevan.wxpay.plugin.util.AlertDialogListener;
import com.ixbevan.wxpay.plugin.util.AlertDialogUtils;

class UpdateRetryListener implements AlertDialogListener
{
	private final Context context;
	final UpgradeManager manager;
	
	UpdateRetryListener(UpgradeManager upgradeManager, Context cxt)
	{
		manager = upgradeManager;
		context = cxt;
	}

	@Override
	public void onCancel()
	{
		AlertDialogUtils.dismiss(manager.alertDialog);
		
		// 放弃，继续
		if (manager.updateInfo.force)
			manager.notifyUpdated();
		else
			manager.notifyNoUpdate();
	}

	@Override
	public void onConfirm()
	{
		// 重试下载
		AlertDialogUtils.dismiss(manager.alertDialog);
		// downloadPlugin builds a new task on each call, because an AsyncTask can execute only
		// once.
		manager.downloadPlugin(context, manager.updateInfo);
	}
}
