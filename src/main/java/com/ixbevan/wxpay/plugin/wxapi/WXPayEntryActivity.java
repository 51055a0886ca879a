/*
 * Opened with the WeChat SDK's answer: onCreate passes the Intent to handleIntent, which delivers
 * the decoded answer to onResp, and then the activity closes itself. onResp tells the game the
 * result and broadcasts PAY_ACTIVITY_FINISH so the waiting pay screen closes.
 */
package com.ixbevan.wxpay.plugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevan.wxpay.plugin.PayResultNotifier;
import com.ixbevan.wxpay.plugin.ResultCode;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Only ERR_OK counts as SUCCESS and only ERR_USER_CANCEL as CANCEL; every other errCode is
	 * FAIL.
	 */
	static ResultCode resultCode(BaseResp resp) {
		if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
			return ResultCode.SUCCESS;
		}
		return resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? ResultCode.CANCEL : ResultCode.FAIL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		// finish() runs whether or not handleIntent recognised the Intent.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		PayResultNotifier.getInstance().sendResult(this, resultCode(resp));
		sendBroadcast(new Intent("com.ixbevan.wxpay.plugin.action.PAY_ACTIVITY_FINISH"));
	}
}
