// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public String transaction;

	/** Writes the request's own fields into the Intent extras handed to WeChat. */
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
