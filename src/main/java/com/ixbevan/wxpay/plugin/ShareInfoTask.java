/*
 * Fetches the share details for the calling package and moves on to the next share step.
 * onPreExecute shows a cancellable loading dialog that is stored on the activity. doInBackground
 * posts the caller's package, version and appId as JSON and parses the reply into a ShareInfo.
 * onPostExecute stores that ShareInfo on the activity. If it has an icon, the thumbnail download
 * starts; if not, it is sent right away; if it has no url, a toast is shown and the activity
 * finishes.
 */
package com.ixbevan.wxpay.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbevan.wxpay.plugin.model.ShareInfo;
import com.ixbevan.wxpay.plugin.util.CommonUtils;
import com.ixbevan.wxpay.plugin.util.ProgressDialogUtils;

import org.json.JSONObject;

/**
 * 加载分享信息
 */
class ShareInfoTask extends AsyncTask<String, Void, ShareInfo>
{
	final ShareActivity activity;
	private Context context;
	private boolean running = false;
	
	public ShareInfoTask(ShareActivity act, Context ctx)
	{
		activity = act;
		context = ctx;
	}

	/**
	 * 请求分享信息
	 */
	protected ShareInfo fetchShareInfo(String... params)
	{
		running = true;
		ShareInfo info = null;
		try
		{
			String url = String.format("http://wx.app.example/app/share?v=%s", CommonUtils.getVersionCode(activity, activity.getPackageName()));
			// Throws if callPackage is not installed; the catch below turns that into a null
			// result.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.callPackage, 0);
			
			// Post信息
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pack", activity.callPackage);
			jsonObject.put("", packageInfo.versionCode);
			jsonObject.put("", packageInfo.versionName);
			jsonObject.put("appId", activity.appId);
			
			// If httpPost returns null, the String constructor throws and the catch leaves info
			// null, which the caller treats like a failed fetch.
			byte[] buffer = CommonUtils.httpPost(url, jsonObject.toString(), 4000);
			
			// 解析JSON数据
			String result = new String(buffer, "UTF-8");
			if (!TextUtils.isEmpty(result))
			{
				jsonObject = new JSONObject(result);
				info = new ShareInfo();
				info.icon = jsonObject.optString("icon");
				info.title = jsonObject.optString("title");
				info.desc = jsonObject.optString("desc");
				info.url = jsonObject.optString("url");
			}
		}
		catch (Exception e)
		{
		}

		return info;
	}
	
	protected void onShareInfoLoaded(ShareInfo shareInfo)
	{
		activity.shareInfo = shareInfo;
		
		// 根据分享信息，开始图片下载任务，或直接启动微信进行分享
		if (running)
		{
			// With no url there is nothing to share, so after the toast control falls through to
			// dismiss the dialog and finish.
			if (shareInfo == null || TextUtils.isEmpty(shareInfo.url))
				Toast.makeText(activity, "分享失败，没有获取到分享信息", Toast.LENGTH_SHORT).show();
			else
			{
				if (!TextUtils.isEmpty(shareInfo.icon))
				{
					// 图片不为空，进行图片下载
					activity.startFileThumbTask(shareInfo.icon);
				}
				else
				{
					// 图片地址为空，不进行图片分享
					ProgressDialogUtils.dismiss(activity.loadingDialog);
					activity.sendToWeixin(null);
				}
				
				// Returning here skips the shared dismiss-and-finish below, because the image task
				// or sendToWeixin now owns the flow.
				return;
			}
		}
		
		ProgressDialogUtils.dismiss(activity.loadingDialog);
		activity.finish();
	}

	protected ShareInfo doInBackground(String... params)
	{
		return fetchShareInfo(params);
	}

	protected void onCancelled()
	{
		super.onCancelled();
		running = false;
		activity.finish();
	}

	protected void onPostExecute(ShareInfo result)
	{
		onShareInfoLoaded(result);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		// A dialog is created only when none is showing, so a dialog that is already up is reused
		// rather than stacked.
		if (activity.loadingDialog == null || !activity.loadingDialog.isShowing())
		{
			activity.loadingDialog = ProgressDialogUtils.show(context, activity.getString(R.string.dialog_message_prepare_weixin), new ShareInfoCancelListener(this));
		}
	}
}
