/*
 * Runs the plugin upgrade flow. checkUpdate starts a check task, promptUpdate compares the server
 * version with the installed one and asks the user, downloadPlugin fetches the APK, and
 * installPlugin opens the installer or offers a retry. The dialog and updateInfo fields are
 * package-visible so the tasks and dialog listeners can dismiss and read them. Outcomes reach the
 * caller through notifyNoUpdate and notifyUpdated.
 */
package com.ixbevan.wxpay.plugin.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevan.wxpay.plugin.R;
import com.ixbevan.wxpay.plugin.model.UpdateInfo;
import com.ixbevan.wxpay.plugin.util.AlertDialogUtils;
import com.ixbevan.wxpay.plugin.util.CommonUtils;
import com.ixbevan.wxpay.plugin.util.ProgressDialogUtils;

public class UpgradeManager
{
	/** 等待对话框 */
	Dialog progressDialog;
	
	/** 提示用户对话框 */
	Dialog alertDialog;
	
	/** 更新信息 */
	UpdateInfo updateInfo;
	
	/** 升级事件监听器 */
	private UpdateListener listener;
	
	/** 异步检查更新任务 */
	private UpdateCheckTask checkTask;
	
	/** 异步下载任务 */
	private UpdateDownloadTask downloadTask;
	
	/** 取消检查任务 */
	private void cancelCheckTask()
	{
		if (checkTask != null)
		{
			checkTask.cancel(true);
			checkTask = null;
		}
	}
	
	/**
	 * 提示用户进行版本更新
	 * @param info 更新信息
	 */
	void promptUpdate(Context context, UpdateInfo info)
	{
		updateInfo = info;
		// Example: a server versionCode of 5 against an installed 4 shows the prompt; 4 or lower,
		// or a null info, reports no update.
		if (info != null && info.versionCode > CommonUtils.getVersionCode(context, context.getPackageName()))
		{
			// 提示用户进行版本更新
			ProgressDialogUtils.dismiss(progressDialog);
			String message = info.force
					? context.getString(R.string.dialog_message_upgrade_plugin_force)
					: context.getString(R.string.dialog_message_upgrade_plugin);
			alertDialog = AlertDialogUtils.show(context
				, context.getString(R.string.dialog_title_upgrade_plugin)
				, message
				, new UpdatePromptListener(this, context));
		}
		else
		{
			// 无更新
			notifyNoUpdate();
		}
	}
	
	/**
	 * 安装插件
	 * @param apkPath 插件所在路径
	 */
	void installPlugin(Context context, String apkPath)
	{
		if (TextUtils.isEmpty(apkPath))
		{
			// 插件下载失败
			alertDialog = AlertDialogUtils.show(context
					, context.getString(R.string.dialog_title_download_plugin_fail)
					, context.getString(R.string.dialog_message_download_plugin_fail)
					, new UpdateRetryListener(this, context));
		}
		else
		{
			// 打开安装插件界面
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");  
			context.startActivity(intent);
			// The flow counts as finished once the installer is launched; whether the user
			// actually installs is not tracked.
			notifyUpdated();
		}
	}
	
	private void cancelDownloadTask()
	{
		if (downloadTask != null)
		{
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}
	
	/**
	 * 开始下载微信插件任务
	 * @param context Context
	 * @param info UpdateInfo
	 */
	final void downloadPlugin(Context context, UpdateInfo info)
	{
		// The old task is cancelled and dropped here, so the null check below always builds a new
		// single-use task.
		cancelDownloadTask();
		
		if (downloadTask == null)
			downloadTask = new UpdateDownloadTask(this, context);
		
		downloadTask.execute(info);
	}
	
	/**
	 * 触发升级完成通知
	 */
	final void notifyUpdated()
	{
		if (listener != null)
			listener.onUpdated();
	}
	
	/**
	 * 触发无新版本通知
	 */
	final void notifyNoUpdate()
	{
		// The check dialog is dismissed here because promptUpdate's no-update path reaches this
		// without dismissing it.
		ProgressDialogUtils.dismiss(progressDialog);
		if (listener != null)
			listener.onNoUpdate();
	}
	
	/**
	 * 检查更新
	 * @param context Context
	 * @param listener 版本更新结果监听器
	 */
	public void checkUpdate(Context context, UpdateListener listener)
	{
		this.listener = listener;
		
		// A repeated check cancels the running one first, and a new task is then created, since
		// each AsyncTask runs only once.
		cancelCheckTask();

		if (checkTask == null)
			checkTask = new UpdateCheckTask(this, context);
		
		checkTask.execute();
	}
}
