/*
 * Takes an order string from a calling package and runs the upgrade check. Then, if Weixin is
 * installed, it parses the order into a PayReq and sends it. PayFlowListener routes to startPay,
 * or to onPayCancelled after an update. A missing Weixin shows an install dialog, and both of its
 * buttons cancel the payment. Outcomes go back through PayResultNotifier. Returning to the
 * activity after the request was sent counts as a cancel.
 */
package com.ixbevan.wxpay.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevan.wxpay.plugin.upgrade.UpgradeManager;
import com.ixbevan.wxpay.plugin.util.InstallDialogs;
import com.ixbevan.wxpay.plugin.util.PackageUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class PayActivity extends Activity {

	Dialog installDialog;

	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	private boolean payStarted = false;
	private boolean paused = false;

	private PayFinishReceiver finishReceiver = null;
	/**
	 * Holds "&"-separated key=value pairs; it is set only when the extra is non-empty.
	 */
	private String orderInfo = null;

	/**
	 * 解析参数
	 */
	private boolean parseIntent() {
		// The request needs non-empty CALL_PACKAGE and ORDER_INFO extras; any failure finishes the
		// activity and returns false.
		boolean res = false;
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			String callPackage = intent.getStringExtra("CALL_PACKAGE");
			if(TextUtils.isEmpty(callPackage)) {
				finish();
			} else {
				String order = intent.getStringExtra("ORDER_INFO");
				if(TextUtils.isEmpty(order)) {
					finish();
				} else {
					orderInfo = order;
					res = true;
					PayResultNotifier.getInstance().setCallPackage(callPackage);
				}
			}
		}
		return res;
	}

	final void startPay() {

		// 判断是否安装微信
		if(!PackageUtils.isInstalled(this, "com.tencent.mm")) {
			installDialog = InstallDialogs.show(this,
					getString(R.string.dialog_title_install_weixin),
					getString(R.string.dialog_message_install_weixin),
					new PayInstallListener(this));
		} else {
			// There must be exactly seven pairs. For example,
			// "appid=a&partnerId=b&prepayId=c&packageValue=d&nonceStr=e&timeStamp=1&sign=f" splits
			// into 7 items; six items or eight items go to onPayFailed.
			String[] orderItems = orderInfo.split("&");
			if(orderItems.length == 7) { //格式正确，请求支付
				PayReq req = new PayReq();
				for(int i=0; i<orderItems.length; i++) {
					String[] param = orderItems[i].split("=");
					// Keys match without regard to case. An unknown key is ignored, a repeated key
					// overwrites the earlier value, and a field whose key is absent stays unset.
					if(param[0].equalsIgnoreCase("appid")) {
						req.appId = param[1];
					} else if(param[0].equalsIgnoreCase("partnerId")) {
						req.partnerId = param[1];
					} else if(param[0].equalsIgnoreCase("prepayId")) {
						req.prepayId = param[1];
					} else if(param[0].equalsIgnoreCase("packageValue")) {
						// The value is URL-decoded because a raw "=" or "&" in it would break the
						// splits; "a%3Db" becomes "a=b".
						req.packageValue =  URLDecoder.decode(param[1]);
					} else if(param[0].equalsIgnoreCase("nonceStr")) {
						req.nonceStr = param[1];
					} else if(param[0].equalsIgnoreCase("timeStamp")) {
						req.timeStamp = param[1];
					} else if(param[0].equalsIgnoreCase("sign")) {
						req.sign = param[1];
					}
				}
				wxApi.sendReq(req);
				// This flag and the receiver let onResume and the finish broadcast close out the
				// payment.
				payStarted = true;
				registerFinishReceiver();
			} else {
				onPayFailed();
			}
		}
	}

	/**
	 * 微信支付失败
	 */
	private void onPayFailed() {
		// Both onPayFailed and onPayCancelled send their result before finishing, so the caller
		// always hears an outcome.
		PayResultNotifier.getInstance().sendResult(this, ResultCode.FAIL);
		finish();
	}

	/**
	 * 支付取消
	 */
	final void onPayCancelled() {
		PayResultNotifier.getInstance().sendResult(this, ResultCode.CANCEL);
		finish();
	}

	private void registerFinishReceiver() {
		if(finishReceiver == null) {
			finishReceiver = new PayFinishReceiver(this);
			IntentFilter filter = new IntentFilter("com.ixbevan.wxpay.plugin.action.PAY_ACTIVITY_FINISH");
			this.registerReceiver(finishReceiver, filter);
		}
	}

	private void unregisterFinishReceiver() {
		if(finishReceiver != null) {
			this.unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}
	
	private void checkPrerequisites() {
		new UpgradeManager().checkUpdate(this, new PayFlowListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay);

		if(parseIntent()) {
			// The flag is reset so that only a request sent after this point can trigger the
			// cancel path in onResume.
			payStarted = false;
			wxApi.registerApp("YOUR_WEIXIN_APP_ID");
			checkPrerequisites();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFinishReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPayCancelled already calls finish; the flags are cleared afterwards so that a later
		// resume does not send a second cancel.
		if(payStarted && paused) {
			onPayCancelled();
			payStarted = false;
			paused = false;
		}
	}
}
