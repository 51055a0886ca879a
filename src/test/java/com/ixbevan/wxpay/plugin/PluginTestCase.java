/*
 * Shared setup for the plugin's activity tests. Each test gets a fresh HTTP server on a data
 * folder, reached through the JVM's proxy setting, and has the game package installed. Helpers
 * start activities with the game's extras, drain the main looper, read what the game was sent and
 * click dialog buttons.
 */
package com.ixbevan.wxpay.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.PluginServer;

import static stub.PluginHost.install;

/** The test plays the game (and, by its own calls, WeChat or QQ); the plugin's server is stubs/data. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {

	static final String GAME = "com.example.game";
	/**
	 * Seven fields, as a pay request needs them, with packageValue URL-encoded.
	 */
	static final String ORDER = "appid=wxa&partnerId=p1&prepayId=pp1&packageValue=Sign%3DWXPay&nonceStr=n1&timeStamp=1700000000&sign=s1";

	PluginServer server;

	@Before
	public void startServer() throws Exception {
		// AsyncTask work runs inline on the calling thread, so one idle() sees its result.
		// ShareActivityTest swaps in a queue to hold that work back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = serve("stubs/data");
		install(GAME, 0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	PluginServer serve(String data) throws Exception {
		// Stops the running server first, so a test can switch data folders; the new server takes
		// over the proxy port.
		if (server != null) {
			server.stop();
		}
		return server = new PluginServer(new File(data)).useAsProxy();
	}

	/** Starts the activity as a game does: extras given as name, value pairs. */
	static <T extends Activity> ActivityController<T> start(Class<T> activity, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		// Extras go in name, value pairs. An Integer becomes an int extra and anything else is
		// cast to String, so an odd count or another type throws.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		ActivityController<T> started = Robolectric.buildActivity(activity, intent).setup();
		// setup() brings the activity to resumed, and idle() then runs the work it posted, such as
		// dialogs and broadcasts.
		idle();
		return started;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game's receiver got. */
	static List<Intent> gameResults() {
		List<Intent> results = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only broadcasts addressed to a component of the game count. The finish broadcasts,
			// sent by action alone, are left out.
			if (intent.getComponent() != null && GAME.equals(intent.getComponent().getPackageName())) {
				results.add(intent);
			}
		}
		return results;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks a button of the dialog on top and returns its message. */
	static String answerDialog(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		idle();
		return message;
	}
}
