/*
 * Connects upgrade results back to the share activity: when there is no update, sharing resumes
 * through checkShareSupport, and a finished upgrade flow closes the activity.
 */
package com.ixbevan.wxpay.plugin;

import com.ixbevan.wxpay.plugin.upgrade.UpdateListener;

class ShareActivityListener implements UpdateListener
{
	final ShareActivity activity;
	
	ShareActivityListener(ShareActivity acti)
	{
		activity = acti;
	}

	@Override
	public void onNoUpdate()
	{
		// 没有版本更新，继续分享流程
		activity.checkShareSupport();
	}

	@Override
	public void onUpdated()
	{
		// 升级流程已结束，关闭自身
		activity.finish();
	}
}
