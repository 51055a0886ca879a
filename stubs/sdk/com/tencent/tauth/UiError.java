// Stand-in for the QQ SDK (the QQ app and its sign-in service can't be had here): only the members the plugin calls.
package com.tencent.tauth;

public class UiError {

	public final int errorCode;
	public final String errorMessage;
	public final String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
