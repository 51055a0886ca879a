/*
 * Handles the buttons on the upgrade prompt: confirming starts the plugin download with the
 * manager's stored updateInfo, and declining ends the flow.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.content.Context;

import com.ixbevan.wxpay.plugin.util.AlertDialogListener;
import com.ixbevan.wxpay.plugin.util.AlertDialogUtils;

class UpdatePromptListener implements AlertDialogListener
{
	private final Context context;
	final UpgradeManager manager;
	
	UpdatePromptListener(UpgradeManager upgradeManager, Context cxt)
	{
		manager = upgradeManager;
		context = cxt;
	}

	@Override
	public void onCancel()
	{
		// 放弃升级
		AlertDialogUtils.dismiss(manager.alertDialog);
		// Declining a forced update is reported as onUpdated rather than onNoUpdate, so a listener
		// such as ShareActivityListener closes instead of continuing.
		if (manager.updateInfo.force)
			manager.notifyUpdated();
		else
			manager.notifyNoUpdate();
	}

	@Override
	public void onConfirm()
	{
		// 升级
		AlertDialogUtils.dismiss(manager.alertDialog);
		manager.downloadPlugin(context, manager.updateInfo);
	}

}
