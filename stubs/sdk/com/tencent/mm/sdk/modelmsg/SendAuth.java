// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {

		public String scope;
		public String state;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("type", "auth");
			bundle.putString("scope", scope);
			bundle.putString("state", state);
		}
	}

	public static class Resp extends BaseResp {

		/** the authorization code */
		public String code;
	}
}
