// Stand-in for the QQ SDK (the QQ app and its sign-in service can't be had here): login starts QQ
// (package com.tencent.mobileqq) for result; QQ's result Intent (extras access_token, expires_in,
// openid, or error_code, error_msg, error_detail) is turned into the listener's calls. It never answers by itself.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	static final int REQUEST_LOGIN = 11101;

	private final String appId;
	private final Context context;
	private String accessToken;
	private String expiresIn;
	private String openId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * QQ must be installed, since startActivityForResult throws ActivityNotFoundException
	 * otherwise; the QQ SDK instead falls back to a web login page.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent("com.tencent.mobileqq.action.LOGIN").setPackage("com.tencent.mobileqq")
				.putExtra("appid", appId)
				.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
		return 0;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (data != null && data.hasExtra("access_token")) {
			JSONObject json = new JSONObject();
			try {
				json.put("access_token", data.getStringExtra("access_token"));
				json.put("expires_in", data.getStringExtra("expires_in"));
				json.put("openid", data.getStringExtra("openid"));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), null));
				return true;
			}
			listener.onComplete(json);
		} else {
			listener.onError(data == null ? new UiError(-1, "no result", null)
					: new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
		}
		return true;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
