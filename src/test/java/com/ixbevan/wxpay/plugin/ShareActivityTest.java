/*
 * Checks ShareActivity: the share info fetched from the server for IXBEVAN_APPID, and its icon, go
 * to WeChat, and every failure path ends the activity.
 */
package com.ixbevan.wxpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.PluginHost.install;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ShareActivityTest extends PluginTestCase {

	@Test
	public void shareInfoAndIconGoToWeixin() {
		install("com.tencent.mm", 0x21020001);
		// SHARE_TYPE 1 and 2 map to WeChat scene 0 and 1.
		for (int shareType = 1; shareType <= 2; shareType++) {
			ShareActivity activity = start(ShareActivity.class, "CALL_PACKAGE", GAME, "IXBEVAN_APPID", "demo", "SHARE_TYPE", shareType).get();
			Intent req = nextStarted();
			// The url, title and description come from the data folder's share entry for the appId
			// demo.
			assertEquals("com.tencent.mm " + (shareType - 1) + " http://game.example/demo|Demo Game|Come and play Demo Game with me",
					req.getPackage() + " " + req.getIntExtra("scene", -1) + " " + req.getStringExtra("webpageUrl") + "|"
					+ req.getStringExtra("title") + "|" + req.getStringExtra("description"));
			byte[] thumbData = req.getByteArrayExtra("thumbData");
			Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
			// The icon reaches WeChat as encoded thumbData; decoding it lets the test check the
			// size and the centre pixel.
			assertEquals("89x89 " + Color.rgb(30, 144, 255), thumb.getWidth() + "x" + thumb.getHeight() + " " + thumb.getPixel(44, 44));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void noShareInfoOrOldOrMissingWeixinEndsShare() {
		// With no WeChat installed, the install prompt shows, and OK still ends the share.
		ShareActivity activity = start(ShareActivity.class, "CALL_PACKAGE", GAME, "IXBEVAN_APPID", "demo", "SHARE_TYPE", 1).get();
		assertEquals(activity.getString(R.string.dialog_message_install_weixin), answerDialog(DialogInterface.BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());

		// An older wx_api_level makes the SHARE_TYPE 2 request end with the version toast.
		install("com.tencent.mm", 0x21010001);
		activity = start(ShareActivity.class, "CALL_PACKAGE", GAME, "IXBEVAN_APPID", "demo", "SHARE_TYPE", 2).get();
		assertEquals("微信版本过低，需要更新，才能分享朋友圈", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// An appId the server has no entry for yields the failure toast.
		activity = start(ShareActivity.class, "CALL_PACKAGE", GAME, "IXBEVAN_APPID", "unknown", "SHARE_TYPE", 1).get();
		assertEquals("分享失败，没有获取到分享信息", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// Background tasks are queued instead of run. Only the first one runs before loadingDialog
		// is cancelled, and the share then has to end without starting WeChat.
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		activity = start(ShareActivity.class, "CALL_PACKAGE", GAME, "IXBEVAN_APPID", "demo", "SHARE_TYPE", 1).get();
		background.remove(0).run();
		idle();
		activity.loadingDialog.cancel();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(null, nextStarted());
	}
}
