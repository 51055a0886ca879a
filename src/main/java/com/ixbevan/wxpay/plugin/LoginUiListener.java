/*
 * Receives QQ login callbacks for LoginActivity. Each outcome is reported through
 * sendQqLoginResult. Cancel and error also finish the activity, while onComplete leaves it open.
 * onComplete reads access_token, expires_in and openid from the JSON response.
 */
package com.ixbevan.wxpay.plugin;

import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class LoginUiListener implements IUiListener {

	final LoginActivity activity;

	LoginUiListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		PayResultNotifier.getInstance().sendQqLoginResult(activity,
				ResultCode.CANCEL, "", "", "");
		activity.finish();
	}

	@Override
	public void onComplete(Object response) {
		JSONObject json = (JSONObject)response;

		try {
			String token = json.getString("access_token");//accesstoken
			String expires = json.getString("expires_in");
			String openID = json.getString("openid");
			// Only the tencent session update depends on all three values being non-empty; SUCCESS
			// is sent either way.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openID)) {
				activity.tencent.setAccessToken(token, expires);
				activity.tencent.setOpenId(openID);
			}
			PayResultNotifier.getInstance().sendQqLoginResult(activity, ResultCode.SUCCESS, openID, token, expires);
		} catch (JSONException e) {
			e.printStackTrace();
			// getString throws when a key is absent, so a missing field is reported as FAIL with
			// empty values.
			PayResultNotifier.getInstance().sendQqLoginResult(activity, ResultCode.FAIL, "", "", "");
		}
    }

    @Override
    public void onError(UiError error) {
        PayResultNotifier.getInstance().sendQqLoginResult(activity, ResultCode.FAIL, "", "", "");
    	activity.finish();
    }
}
