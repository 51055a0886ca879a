/*
 * Plain holder for the plugin update details parsed from the update reply.
 */
package com.ixbevan.wxpay.plugin.model;

public class UpdateInfo
{
	/** 版本号 */
	public int versionCode;
	
	/** 是否强制更新 */
	public boolean force;
	
	/** 插件大小（单位：byte） */
	public int size;
	
	/** 插件地址 */
	public String url;
}
