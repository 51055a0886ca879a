package com.ixbevan.wxpay.plugin.upgrade;

import com.ixbevan.wxpay.plugin.util.AlertDialogListener;
import com.ixbevan.wxpay.plugin.util.AlertDialogUtils;

class UpdateRetryListener implements AlertDialogListener
{
	final UpgradeManager manager;
	
	UpdateRetryListener(UpgradeManager upgradeManager)
	{
		manager = upgradeManager;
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
		AlertDialogUtils.dismiss(manager.alertDialog);
		
		if (manager.updateInfo.force)
			manager.notifyUpdated();
		else
			manager.notifyNoUpdate();
	}
}
