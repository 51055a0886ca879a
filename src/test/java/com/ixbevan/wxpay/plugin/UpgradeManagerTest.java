/*
 * Checks the plugin update step before a payment. Accepting a newer plugin downloads it and hands
 * it to the installer, while a failed, declined or absent update lets the payment go on, unless
 * the update is forced.
 */
package com.ixbevan.wxpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.PluginHost.install;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class UpgradeManagerTest extends PluginTestCase {

	/**
	 * Gives each test a fresh folder for building its own plugins listing.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * Installs WeChat and starts a valid payment, so only the update step decides the outcome.
	 */
	PayActivity pay() {
		install("com.tencent.mm", 0x21020001);
		return start(PayActivity.class, "CALL_PACKAGE", GAME, "ORDER_INFO", ORDER).get();
	}

	@Test
	public void newerPluginIsDownloadedAndInstalled() throws Exception {
		serve("stubs/data-update");
		PayActivity activity = pay();
		// Accepting the update opens the installer with a file URI of the APK type.
		assertEquals(activity.getString(R.string.dialog_message_upgrade_plugin), answerDialog(DialogInterface.BUTTON_POSITIVE));
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive file", installer.getAction() + " " + installer.getType() + " " + installer.getData().getScheme());
		File kept = new File(installer.getData().getPath());
		// The kept file has to match the served APK in size, and the game is told CANCEL for the
		// payment.
		assertEquals(new File("stubs/data-update/plugins/com.ixbevan.wxpay.plugin-2.apk").length(), kept.length());
		assertEquals(ResultCode.CANCEL.ordinal(), gameResults().get(0).getIntExtra("pay_result_code", -1));
		assertTrue(activity.isFinishing());

		// Overwrites the kept file with zeros of the same length. The next accepted update then
		// shows the download-failed prompt, and declining it lets the payment reach WeChat.
		Files.write(kept.toPath(), new byte[(int) kept.length()]);
		pay();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.dialog_message_download_plugin_fail), answerDialog(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("com.tencent.mm", nextStarted().getPackage());
	}

	@Test
	public void declinedOrFailedUpdateGoesOnUnlessForced() throws Exception {
		serve("stubs/data-update");
		PayActivity activity = pay();
		// Stopping the server after the prompt makes the download fail.
		server.stop();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.dialog_message_download_plugin_fail), answerDialog(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("com.tencent.mm", nextStarted().getPackage());

		serve("stubs/data-update");
		pay();
		// Declining a normal update goes straight to WeChat.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("com.tencent.mm", nextStarted().getPackage());

		new File(data.getRoot(), "plugins").mkdir();
		// A -force file name marks a forced update. Declining it cancels the payment, and nothing
		// is started.
		Files.write(new File(data.getRoot(), "plugins/com.ixbevan.wxpay.plugin-3-force.apk").toPath(), new byte[] {1});
		serve(data.getRoot().getPath());
		activity = pay();
		assertEquals(activity.getString(R.string.dialog_message_upgrade_plugin_force), answerDialog(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(ResultCode.CANCEL.ordinal(), gameResults().get(0).getIntExtra("pay_result_code", -1));
		assertEquals(null, nextStarted());
	}

	@Test
	public void noServerLetsJobGoOn() {
		// With no server reachable, the update check fails quietly and the payment proceeds to
		// WeChat.
		server.stop();
		pay();
		assertEquals("com.tencent.mm", nextStarted().getPackage());
	}
}
