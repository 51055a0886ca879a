/*
 * Drives LoginActivity as a game would and plays the WeChat or QQ side by hand. WeChat answers
 * arrive through WXEntryActivity, and QQ answers arrive through the activity result. In the game's
 * result the login code is 2 for success, 1 for cancel and 0 for failure, and empty QQ fields
 * arrive as empty strings, not null.
 */
package com.ixbevan.wxpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.PluginHost.install;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixbevan.wxpay.plugin.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends PluginTestCase {

	static ActivityController<LoginActivity> login(int loginType) {
		// Login type 1 asks WeChat and 2 asks QQ. Type 0 ends the activity without a result.
		return start(LoginActivity.class, "CALL_PACKAGE", GAME, "LOGIN_TYPE", loginType);
	}

	/**
	 * Joins login type, result code, openId, WeChat auth code, QQ token and expiry into one
	 * string, so a single comparison covers the whole result. Missing string extras print as null.
	 */
	static String result(Intent intent) {
		return intent.getIntExtra("LOGIN_TYPE", 0) + " " + intent.getIntExtra("login_result_code", -1) + " "
				+ intent.getStringExtra("login_open_id") + " " + intent.getStringExtra("login_wx_auth_code") + " "
				+ intent.getStringExtra("login_qq_access_token") + " " + intent.getStringExtra("login_qq_expires_in");
	}

	@Test
	public void weixinAuthCodeReachesGame() {
		install("com.tencent.mm", 0x21020001);
		ActivityController<LoginActivity> login = login(1);
		Intent req = nextStarted();
		assertEquals("com.tencent.mm auth snsapi_userinfo", req.getPackage() + " " + req.getStringExtra("type") + " " + req.getStringExtra("scope"));
		// Pausing stands for leaving to WeChat. The activity has to stay paused, since a resume
		// with no answer counts as a cancel.
		login.pause();

		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("type", "auth")
				.putExtra("errCode", 0).putExtra("openId", "o1").putExtra("code", "c1")).setup();
		idle();
		assertEquals("1 2 o1 c1 null null", result(gameResults().get(0)));
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void qqTokenReachesGame() {
		install("com.tencent.mobileqq", 0);
		LoginActivity activity = login(2).get();
		// QQ is reached with startActivityForResult, so the request is read from the activity's
		// shadow rather than from the application.
		Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.mobileqq YOUR_QQ_APP_ID get_user_info", req.getPackage() + " " + req.getStringExtra("appid") + " " + req.getStringExtra("scope"));

		// A successful QQ answer carries token, expiry and openid. Only those three fields fill
		// the game's result.
		shadowOf(activity).receiveResult(req, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "t1").putExtra("expires_in", "7776000").putExtra("openid", "o2"));
		assertEquals("2 2 o2 null t1 7776000", result(gameResults().get(0)));
	}

	@Test
	public void qqCancelAndErrorReachGame() {
		install("com.tencent.mobileqq", 0);
		LoginActivity activity = login(2).get();
		Intent req = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result with no data reaches the game as code 1 and still ends the activity.
		shadowOf(activity).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertEquals("2 1  null  ", result(gameResults().get(0)));
		assertTrue(activity.isFinishing());

		activity = login(2).get();
		req = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A RESULT_OK carrying only error_code counts as failure, code 0.
		shadowOf(activity).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("error_code", 100030));
		assertEquals("2 0  null  ", result(gameResults().get(1)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingAppsOrNoAnswerEndLogin() {
		// Without the apps the install prompt appears; either button ends the login, and no result
		// reaches the game.
		LoginActivity weixin = login(1).get();
		assertEquals(weixin.getString(R.string.dialog_message_install_weixin), answerDialog(DialogInterface.BUTTON_POSITIVE));
		assertTrue(weixin.isFinishing());
		LoginActivity qq = login(2).get();
		assertEquals(qq.getString(R.string.dialog_message_install_qq), answerDialog(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(qq.isFinishing());
		assertTrue(login(0).get().isFinishing());
		assertEquals(0, gameResults().size());

		install("com.tencent.mm", 0x21020001);
		ActivityController<LoginActivity> login = login(1);
		// Returning from WeChat without an answer cancels: code 1 with an empty openId and auth
		// code.
		login.pause().resume();
		assertEquals("1 1   null null", result(gameResults().get(0)));
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void finishedUpdateEndsLogin() throws Exception {
		// With a newer plugin on offer, accepting the update prompt starts a VIEW intent for the
		// installer and ends the login.
		serve("stubs/data-update");
		LoginActivity activity = login(1).get();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		assertTrue(activity.isFinishing());
	}
}
