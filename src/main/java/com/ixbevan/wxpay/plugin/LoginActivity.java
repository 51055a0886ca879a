/*
 * Checks a login request from a calling package, runs the upgrade check, then starts a Weixin
 * login (type 1) or a QQ login (type 2), showing an install dialog first if that app is missing.
 * LoginFlowListener continues into checkInstallAndLogin when no update is needed. QQ results come
 * back through onActivityResult into LoginUiListener. A Weixin login registers a finish broadcast
 * receiver. The loginStarted and paused flags detect the user returning from the external app:
 * that return finishes the activity, and for Weixin it is also reported as CANCEL.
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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 接收游戏的一些数据，进行登录
 */

public class LoginActivity extends Activity {

	private String callPackage;
	/**
	 * 1 means Weixin and 2 means QQ; 0 (also the default when the extra is absent) is rejected by
	 * parseIntent, and any other value passes but starts no login.
	 */
	private int loginType;
	/**
	 * Set only after a login request is sent; onResume acts only when this and paused are both
	 * true.
	 */
	private boolean loginStarted = false;
	private boolean paused = false;

	/**
	 * Non-null exactly while registered, so registering twice or unregistering twice does nothing.
	 */
	private LoginFinishReceiver finishReceiver = null;
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Read by the install listeners so that either button can dismiss it.
	 */
	Dialog installDialog;
	/**
	 * Created in onCreate only when parseIntent succeeds; LoginUiListener writes the token and
	 * openid into it.
	 */
	Tencent tencent;
	/**
	 * The same listener receives the login callbacks and the forwarded activity results.
	 */
	IUiListener uiListener = new LoginUiListener(this);

	/**
	 * 解析传参
	 */
	private boolean parseIntent() {
		// Each failed check calls finish and returns false, so onCreate skips all setup.
		boolean res = false;
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			callPackage = intent.getStringExtra("CALL_PACKAGE");
			if(TextUtils.isEmpty(callPackage)) {
				finish();
			} else {

				loginType = intent.getIntExtra("LOGIN_TYPE", 0);
				if(loginType == 0) {
					finish();
				} else {
					res = true;
					// Recorded in the shared notifier so that later result broadcasts are
					// addressed to the caller.
					PayResultNotifier.getInstance().setCallPackage(callPackage);
				}
			}
		}
		return res;
	}

	/**
	 * Reached from LoginFlowListener.onNoUpdate once the upgrade check reports no update.
	 */
	final void checkInstallAndLogin() {

		if(1 == loginType) { //　微信登陆，判断是否安装微信

			if(!PackageUtils.isInstalled(this, "com.tencent.mm")) {

				installDialog = InstallDialogs.show(this,
						getString(R.string.dialog_title_install_weixin),
						getString(R.string.dialog_message_install_weixin),
						new WeixinInstallListener(this));
			} else {
				loginWithWeixin();
			}
		} else if(2 == loginType) { // QQ登陆，判断QQ是否安装
			if(!PackageUtils.isInstalled(this, "com.tencent.mobileqq")) {
				installDialog = InstallDialogs.show(this,
						getString(R.string.dialog_title_install_qq),
						getString(R.string.dialog_message_install_qq),
						new QqInstallListener(this));
			} else {
				loginWithQq();
			}
		}
	}

	/**
	 * QQ登陆
	 */
	private void loginWithQq() {
		// The QQ result arrives later through onActivityResult and uiListener.
		tencent.login(this, "get_user_info", uiListener);
		loginStarted = true;
	}

	/**
	 * 微信登陆
	 */
	private void loginWithWeixin() {
		SendAuth.Req req =new SendAuth.Req();
		req.scope ="snsapi_userinfo";
		// The state is the current time in milliseconds as text, for example "1700000000000".
		req.state = ""+ System.currentTimeMillis();
		wxApi.sendReq(req);
		loginStarted = true;
		// The receiver is registered only after the request has been sent.
		registerFinishReceiver();
	}

	private void registerFinishReceiver() {
		if(finishReceiver == null) {
			finishReceiver = new LoginFinishReceiver(this);
			IntentFilter filter = new IntentFilter("com.ixbevan.wxpay.plugin.action.LOGIN_ACTIVITY_FINISH");
			this.registerReceiver(finishReceiver, filter);
		}
	}

	private void unregisterFinishReceiver() {
		if(finishReceiver != null) {
			this.unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}

	/**
	 * 是否需要升级
	 */
	private void checkPrerequisites() {
		// If an update is reported, the listener finishes the activity; otherwise it calls
		// checkInstallAndLogin.
		new UpgradeManager().checkUpdate(this, new LoginFlowListener(this));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11101 is passed to the Tencent SDK; every code still reaches super.
		if (requestCode == 11101){
			Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay);

		if(parseIntent()) {

			// Registration happens before checkPrerequisites, so it comes before any sendReq.
			wxApi.registerApp("YOUR_WEIXIN_APP_ID");
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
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
		// A first resume right after onCreate has paused false, so it does nothing. Sending a
		// login request, leaving for the other app (onPause) and coming back makes both flags
		// true.
		if(loginStarted && paused) {
			loginStarted = false;
			paused = false;
			if(1 == loginType) {
				PayResultNotifier.getInstance().sendLoginResult(this, ResultCode.CANCEL, "", "");
			}
			
			finish();
		}
	}
}
