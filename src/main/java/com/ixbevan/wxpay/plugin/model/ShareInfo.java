/*
 * Plain holder for the share details parsed from the server's share reply.
 */
package com.ixbevan.wxpay.plugin.model;

public class ShareInfo
{
	public String icon;
	public String title;
	public String desc;
	public String url;
}
