// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
