// Stand-in for the Android host and the calling game (Robolectric stands for Android): the README's start
// command runs it as `mvn -q test -Dtest=PluginHost -Djob=pay|wxlogin|qqlogin|share -D<EXTRA>=<value> ...`.
// It starts the server replacement (-Ddata, default stubs/data), sends the job's Intent to the plugin's activity
// as the manifest declares it, answers each dialog as a user who agrees, lets WeChat or QQ come back with no
// answer, and prints what the plugin hands to WeChat, QQ or the installer and what the game receives.
// WeChat and QQ count as installed unless -Dweixin=missing or -Dqq=missing.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PluginHost {

	static final Map<String, String> JOBS = Map.of("pay", "PayActivity", "wxlogin", "LoginActivity",
			"qqlogin", "LoginActivity", "share", "ShareActivity");
	static final String[] EXTRAS = {"CALL_PACKAGE", "ORDER_INFO", "LOGIN_TYPE", "IXBEVAN_APPID", "SHARE_TYPE"};

	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		String activityName = JOBS.get(System.getProperty("job", ""));
		if (activityName == null) {
			throw new IllegalArgumentException("-Djob= pay, wxlogin, qqlogin or share");
		}
		PluginServer server = new PluginServer(new File(System.getProperty("data", "stubs/data"))).useAsProxy();
		Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + "." + activityName);
		for (String name : EXTRAS) {
			String value = System.getProperty(name);
			if (value != null && name.endsWith("_TYPE")) {
				intent.putExtra(name, Integer.parseInt(value));
			} else if (value != null) {
				intent.putExtra(name, value);
			}
		}
		install(intent.getStringExtra("CALL_PACKAGE"), 0);
		if (!"missing".equals(System.getProperty("weixin"))) {
			install("com.tencent.mm", 0x21020001);
		}
		if (!"missing".equals(System.getProperty("qq"))) {
			install("com.tencent.mobileqq", 0);
		}
		ActivityInfo declared = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		System.out.println("game -> " + declared.name + (declared.exported ? "" : " (not exported)") + " " + extras(intent));
		@SuppressWarnings("unchecked")
		ActivityController<Activity> plugin = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(declared.name), intent).setup();
		play(plugin);
		for (Intent result : shadowOf(app).getBroadcastIntents()) {
			if (result.getComponent() != null && result.getComponent().getPackageName().equals(intent.getStringExtra("CALL_PACKAGE"))) {
				System.out.println("game <- " + extras(result));
			}
		}
		server.stop();
	}

	/** The user's part, until the plugin's activity ends. */
	void play(ActivityController<Activity> plugin) throws InterruptedException {
		Dialog answered = null;
		for (long end = System.currentTimeMillis() + 30000; !plugin.get().isFinishing() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() && dialog != answered) {
				answered = dialog;
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage() + " -> OK");
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				continue;
			}
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				System.out.println("plugin -> " + (started.getPackage() != null ? started.getPackage() : started.getAction() + " " + started.getData() + " " + started.getType()) + " " + extras(started));
				if ("com.tencent.mobileqq".equals(started.getPackage())) {
					plugin.pause();
					shadowOf(plugin.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
					plugin.resume();
				} else if ("com.tencent.mm".equals(started.getPackage())) {
					plugin.pause().resume();
				}
				continue;
			}
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes a package count as installed; WeChat declares its API level in its meta-data. */
	public static void install(String packageName, int weixinApiLevel) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt("wx_api_level", weixinApiLevel);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static String extras(Intent intent) {
		StringBuilder text = new StringBuilder("{");
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		for (String key : new TreeSet<>(extras.keySet())) {
			Object value = extras.get(key);
			text.append(text.length() > 1 ? ", " : "").append(key).append('=')
					.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		return text.append('}').toString();
	}
}
