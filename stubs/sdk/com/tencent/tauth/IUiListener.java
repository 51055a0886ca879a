// Stand-in for the QQ SDK (the QQ app and its sign-in service can't be had here): only the members the plugin calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
