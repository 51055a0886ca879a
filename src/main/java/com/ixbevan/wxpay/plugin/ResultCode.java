/*
 * Pay or login outcome; PayResultNotifier broadcasts its ordinal.
 */
package com.ixbevan.wxpay.plugin;

/**
 * 支付或登陆结果
 */
public enum ResultCode {
	FAIL, CANCEL, SUCCESS
}
