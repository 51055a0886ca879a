/*
 * Callback contract through which UpgradeManager reports how the upgrade flow ended.
 */
package com.ixbevan.wxpay.plugin.upgrade;

public interface UpdateListener
{
	/**
	 * 没有升级
	 */
	void onNoUpdate();
	
	/**
	 * 升级流程结束（已启动安装或放弃强制升级）
	 */
	void onUpdated();
}
