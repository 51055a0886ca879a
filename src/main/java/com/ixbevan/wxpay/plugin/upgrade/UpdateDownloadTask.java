/*
 * Downloads the plugin APK named in an UpdateInfo, checks that it belongs to this app, and passes
 * its path to UpgradeManager.installPlugin. The file goes to external storage when more than 1 MB
 * is free, and to an internal apks directory otherwise. A failed download or write, or an archive
 * whose package is not this app, yields null, which installPlugin turns into a retry prompt.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.ixbevan.wxpay.plugin.R;
import com.ixbevan.wxpay.plugin.model.UpdateInfo;
import com.ixbevan.wxpay.plugin.util.CommonUtils;
import com.ixbevan.wxpay.plugin.util.ProgressDialogUtils;

import java.io.File;

class UpdateDownloadTask extends AsyncTask<UpdateInfo, Void, String>
{
	final UpgradeManager manager;
	
	private Context context;
	private boolean running = false;
	/**
	 * Dialog owned by this task itself, unlike the check dialog, which is kept on the manager.
	 */
	private Dialog progressDialog = null;
	
	public UpdateDownloadTask(UpgradeManager upgradeManager, Context ctx)
	{
		manager = upgradeManager;
		context = ctx;
	}
	
	/**
	 * 下载安装包
	 */
	protected String downloadApk(UpdateInfo... params)
	{
		running = true;
		UpdateInfo info = params[0];
		String fileName = CommonUtils.hash(info.url.getBytes());
		String externalDir = null;
        if (CommonUtils.isSdCardAvailable() && CommonUtils.getSdCardFreeSize() > (1024 * 1024))
        {
			File externalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "data");
	        if (!externalPath.exists())
	        	externalPath.mkdirs();
	        externalDir = externalPath.getPath();
        }
        if (TextUtils.isEmpty(externalDir))
        {
        	externalDir = context.getDir("apks", Context.MODE_WORLD_READABLE).getAbsolutePath();
			CommonUtils.chmod("", externalDir);
        }

        String localPath = externalDir + File.separator + fileName;
        boolean shouldDelete = false;
        File apkFile = new File(localPath);
        // Example: with info.size 2048, an existing 2048-byte file is reused without a download,
        // while a 2000-byte leftover is fetched again and overwritten.
        if (!apkFile.exists() || apkFile.length() != info.size)
        {
			byte[] apkBytes = CommonUtils.httpGet(info.url, 10000);
			if (apkBytes == null || apkBytes.length == 0)
			{
				// 下载失败
				localPath = null;
				shouldDelete = false;
			}
			else
			{
				if (!CommonUtils.writeFile(apkBytes, localPath))
				{
					// 写入失败
					localPath = null;
					shouldDelete = true;
				}
			}
        }
		
		// 不是本插件的安装包（下载被替换或残留的文件），不安装
		PackageInfo archive = TextUtils.isEmpty(localPath) ? null : context.getPackageManager().getPackageArchiveInfo(localPath, 0);
		// The check runs on both fresh and reused files, so a leftover of the right size that is
		// not this app's package is still rejected and deleted.
		if (!TextUtils.isEmpty(localPath) && (archive == null || !context.getPackageName().equals(archive.packageName)))
		{
			localPath = null;
			shouldDelete = true;
		}
		
		// apkFile was built from the original path, so it still names the file after localPath has
		// been set to null.
		if (shouldDelete && apkFile.exists())
			apkFile.delete();
		
		// 内部存储中的安装包需要处理访问权限
		if (!TextUtils.isEmpty(localPath) && !localPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()))
			CommonUtils.chmod("", localPath);
		
		return localPath;
	}

	protected void onApkDownloaded(String apkPath)
	{
		ProgressDialogUtils.dismiss(progressDialog);
		
		if (running)
			manager.installPlugin(context, apkPath);
	}

	protected String doInBackground(UpdateInfo... params)
	{
		return downloadApk(params);
	}

	protected void onCancelled()
	{
		super.onCancelled();
		running = false;
		ProgressDialogUtils.dismiss(progressDialog);
		manager.installPlugin(context, null);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = ProgressDialogUtils.show(context, context.getString(R.string.dialog_message_downloading_plugin), new UpdateDownloadCancelListener(this));
	}

	protected void onPostExecute(String result)
	{
		onApkDownloaded(result);
	}
}
