/*
 * Asks the update server, keyed by this app's package name, for the newest plugin version and
 * passes the parsed UpdateInfo to UpgradeManager.promptUpdate. onPreExecute stores its cancellable
 * dialog in the manager's progressDialog so that promptUpdate or notifyNoUpdate can dismiss it
 * later. Cancelling also ends in promptUpdate with null, so the listener still receives
 * onNoUpdate.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixbevan.wxpay.plugin.R;
import com.ixbevan.wxpay.plugin.model.UpdateInfo;
import com.ixbevan.wxpay.plugin.util.CommonUtils;
import com.ixbevan.wxpay.plugin.util.ProgressDialogUtils;

import org.json.JSONObject;

/**
 * 检查是否需要更新版本
 */
class UpdateCheckTask extends AsyncTask<String, Void, UpdateInfo>
{
	final UpgradeManager manager;
	
	private Context context;
	private boolean running = false;
	
	public UpdateCheckTask(UpgradeManager upgradeManager, Context ctx)
	{
		manager = upgradeManager;
		context = ctx;
	}
	
	/**
	 * 从服务器获取更新信息
	 */
	protected UpdateInfo fetchUpdateInfo(String... params)
	{
		running = true;
		String url = String.format("http://wx.app.example/app/update?pack=%s"
				, context.getApplicationContext().getPackageName());
		// A null buffer makes the String constructor throw, and a malformed body makes JSONObject
		// throw; both leave info null, which promptUpdate treats as no update.
		byte[] buffer = CommonUtils.httpGet(url, 4000);	
		String result;
		UpdateInfo info = null;
		
		try
		{
			result = new String(buffer, "UTF-8");
			if (!TextUtils.isEmpty(result))
			{
				JSONObject jsonObject = new JSONObject(result);
				info = new UpdateInfo();
				info.versionCode = jsonObject.optInt("", 1);
				info.force = jsonObject.optBoolean("force", false);
				info.size = jsonObject.optInt("size", 0);
				info.url = jsonObject.optString("url", "");
			}
		}
		catch (Exception e)
		{
		}
		
		return info;
	}
	
	protected void onUpdateInfoLoaded(UpdateInfo updateInfo)
	{
		
		// running is cleared only by onCancelled, which has already reported to the manager, so
		// this branch just dismisses the dialog.
		if (running)
			manager.promptUpdate(context, updateInfo);
		else
			ProgressDialogUtils.dismiss(manager.progressDialog);
	}

	protected UpdateInfo doInBackground(String... params)
	{
		return fetchUpdateInfo(params);
	}

	protected void onCancelled()
	{
		super.onCancelled();
		running = false;
		ProgressDialogUtils.dismiss(manager.progressDialog);
		manager.promptUpdate(context, null);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		manager.progressDialog = ProgressDialogUtils.show(context, context.getString(R.string.dialog_message_prepare_weixin), new UpdateCheckCancelListener(this));
	}

	protected void onPostExecute(UpdateInfo result)
	{
		onUpdateInfoLoaded(result);
	}
}
