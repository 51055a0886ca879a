// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String openId;
}
