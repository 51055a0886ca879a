/*
 * Drives PayActivity with ORDER_INFO given as a query string. It checks the int pay_result_code
 * the game receives against ResultCode ordinals.
 */
package com.ixbevan.wxpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.PluginHost.install;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixbevan.wxpay.plugin.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayActivityTest extends PluginTestCase {

	/**
	 * Reads the first result sent to the game; -1 means the extra was absent.
	 */
	static int payResult() {
		return gameResults().get(0).getIntExtra("pay_result_code", -1);
	}

	@Test
	public void orderOfFewerThanSevenItemsFails() {
		install("com.tencent.mm", 0x21020001);
		// Only appid and sign are given, so the order is rejected at once with FAIL.
		PayActivity activity = start(PayActivity.class, "CALL_PACKAGE", GAME, "ORDER_INFO", "appid=wxa&sign=s1").get();
		assertEquals(ResultCode.FAIL.ordinal(), payResult());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orderGoesToWeixinAndPaidAnswerReachesGame() {
		install("com.tencent.mm", 0x21020001);
		ActivityController<PayActivity> pay = start(PayActivity.class, "CALL_PACKAGE", GAME, "ORDER_INFO", ORDER);
		Intent req = nextStarted();
		assertEquals("com.tencent.mm", req.getPackage());
		// Each order field becomes a URL-decoded request extra: Sign%3DWXPay arrives as
		// Sign=WXPay.
		assertEquals("wxa p1 pp1 Sign=WXPay n1 1700000000 s1", String.join(" ", req.getStringExtra("appId"),
				req.getStringExtra("partnerId"), req.getStringExtra("prepayId"), req.getStringExtra("packageValue"),
				req.getStringExtra("nonceStr"), req.getStringExtra("timeStamp"), req.getStringExtra("sign")));
		pay.pause();

		// The answer with errCode 0 arrives through WXPayEntryActivity. Exactly one result has to
		// reach the game, and the pay screen has to close.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("type", "pay").putExtra("errCode", 0)).setup();
		idle();
		assertEquals(ResultCode.SUCCESS.ordinal(), payResult());
		assertEquals(1, gameResults().size());
		assertTrue(pay.get().isFinishing());
	}

	@Test
	public void weixinMissingOrNoAnswerCancels() {
		start(PayActivity.class, "CALL_PACKAGE", GAME, "ORDER_INFO", ORDER);
		// With WeChat missing, declining the install prompt reports CANCEL.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ResultCode.CANCEL.ordinal(), payResult());

		install("com.tencent.mm", 0x21020001);
		ActivityController<PayActivity> pay = start(PayActivity.class, "CALL_PACKAGE", GAME, "ORDER_INFO", ORDER);
		// Coming back to the pay screen with no WeChat answer also reports CANCEL, as the second
		// result.
		pay.pause().resume();
		assertEquals(ResultCode.CANCEL.ordinal(), gameResults().get(1).getIntExtra("pay_result_code", -1));
		assertTrue(pay.get().isFinishing());
	}
}
