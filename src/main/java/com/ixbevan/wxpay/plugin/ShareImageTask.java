/*
 * Downloads the share thumbnail in the background and hands it back to the activity.
 * doInBackground saves the image under a share_img folder. That folder is on external storage when
 * it has more than 1 MB free, and in the app's internal files directory otherwise. onPostExecute
 * then dismisses the activity's loading dialog and either sends the converted thumbnail through
 * sendToWeixin or finishes the activity.
 */
package com.ixbevan.wxpay.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.ixbevan.wxpay.plugin.util.CommonUtils;
import com.ixbevan.wxpay.plugin.util.ProgressDialogUtils;

import java.io.File;

/**
 * 下载分享缩略图
 */
class ShareImageTask extends AsyncTask<String, Void, String>
{
	final ShareActivity activity;
	private Context context;
	/**
	 * Set to true when the background work starts and cleared only by onCancelled;
	 * onImageDownloaded reads it to choose between sending and finishing.
	 */
	private boolean running = false;
	
	public ShareImageTask(ShareActivity act, Context ctx)
	{
		activity = act;
		context = ctx;
	}
	
	/**
	 * 下载图片到本地
	 * @return 图片的存储路径
	 */
	protected String downloadImage(String... params)
	{
		running = true;
		String imageUrl = params[0];
		String fileName = CommonUtils.hash(imageUrl.getBytes());
        String externalDir = null;
        // The limit is 1024 * 1024 = 1048576 bytes; at or below it this branch is skipped,
        // externalDir stays null, and the internal fallback below takes over.
        if (CommonUtils.isSdCardAvailable() && CommonUtils.getSdCardFreeSize() > (1024 * 1024))
        {
        	// SDCard可用且剩余空间大于1MB
			File externalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "data");
	        if (!externalPath.exists())
	        	externalPath.mkdirs();
	        externalDir = externalPath.getPath();
        }
        if (TextUtils.isEmpty(externalDir))
        {
        	// SDCard不可用或空间不足，使用内部存储空间
        	externalDir = context.getFilesDir().toString();
        }
        
        File localDirectory = new File(externalDir, "share_img");
        if (!localDirectory.exists())
        	localDirectory.mkdirs();

		String localPath = localDirectory.getPath() + File.separator + fileName;
		// A blocking call with a 10000 ms timeout argument, which is acceptable only because
		// doInBackground runs off the main thread.
		byte[] bitmapBytes = CommonUtils.httpGet(imageUrl, 10000);
		if (bitmapBytes == null || bitmapBytes.length == 0)
		{
			// 下载失败
			localPath = null;
		}
		else
		{
			// A failed write removes the partial file and returns null, so callers see the same
			// result as a failed download.
			if (!CommonUtils.writeFile(bitmapBytes, localPath))
			{
				// 写入失败，删除残留文件
				new File(localPath).delete();
				localPath = null;
			}
		}
		
		return localPath;
	}
	
	protected void onImageDownloaded(String imagePath)
	{
		ProgressDialogUtils.dismiss(activity.loadingDialog);
		
		// A null imagePath still reaches fileToThumb here; what happens to it is decided by the
		// activity.
		if (running)
			activity.sendToWeixin(activity.fileToThumb(activity, imagePath));
		else
			activity.finish();
	}

	protected String doInBackground(String... params)
	{
		return downloadImage(params);
	}

	protected void onCancelled()
	{
		super.onCancelled();
		running = false;
	}

	protected void onPostExecute(String result)
	{
		onImageDownloaded(result);
	}
}
