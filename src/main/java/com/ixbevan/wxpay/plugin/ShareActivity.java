/*
 * Checks a share request, runs the upgrade check, then confirms that Weixin is installed and
 * supports the API before starting ShareInfoTask. sendToWeixin builds a webpage message from
 * shareInfo and sends it to a chat or to the timeline, then finishes. The thumbnail comes from the
 * bytes it is given, or else from the caller's app icon scaled to 89x89, or else from fixed
 * fallback bytes, so it is never empty. startFileThumbTask, fileToThumb and sendToWeixin are
 * package-visible and are not called inside this class.
 */
package com.ixbevan.wxpay.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixbevan.wxpay.plugin.model.ShareInfo;
import com.ixbevan.wxpay.plugin.upgrade.UpgradeManager;
import com.ixbevan.wxpay.plugin.util.DialogUtils;
import com.ixbevan.wxpay.plugin.util.InstallDialogs;
import com.ixbevan.wxpay.plugin.util.PackageUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.util.ImageUtils;

import java.io.File;

public class ShareActivity extends Activity {

	/**
	 * Used by sendToWeixin to load the caller's app icon as the fallback thumbnail.
	 */
	String callPackage;
	/**
	 * 1 sends to a chat session; any other non-zero value sends to the timeline, and 2 also needs
	 * the API level check.
	 */
	private int shareType;
	String appId;
	/**
	 * sendToWeixin reads url, title and desc from it, so it must be non-null by then.
	 */
	ShareInfo shareInfo;
	private ShareInfoTask shareInfoTask;
	private ShareImageTask fileThumbTask;
	Dialog installDialog;
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Dismissed when Weixin is missing or too old, and again in onDestroy.
	 */
	Dialog loadingDialog;

	private Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		int newW = -1;
		int newH = -1;
		// The current bounds are saved because drawing temporarily resets them to the intrinsic
		// size.
		Rect copyBounds = drawable.copyBounds();
		if(copyBounds.width() > 0 && copyBounds.height() > 0) {
			newW = copyBounds.width();
			newH = copyBounds.height();
		}
		// 取 drawable 的颜色格式
		Bitmap.Config config =
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		// Bounds are restored only if they had a positive size. For example, an icon with bounds
		// 48x48 and an intrinsic size of 96x96 is drawn into a 96x96 bitmap and then set back to
		// 48x48.
		if(newW > 0 && newH > 0) {
			drawable.setBounds(copyBounds);
		}
		return bitmap;
	}

	void sendToWeixin(byte[] thumbBytes) {
		Log.e("ShareActivity", " -- wxShare -- ");
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareInfo.url;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareInfo.title;
			msg.description = shareInfo.desc;
			// Caller-supplied bytes win only when non-empty; null or zero length falls back to the
			// app icon.
			if(thumbBytes != null && thumbBytes.length > 0) {
				msg.thumbData = thumbBytes;
			} else {
				msg.thumbData = appIconThumb(callPackage);
			}
			Log.d("ShareActivity", "thumb len: "+msg.thumbData.length);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = shareInfo.url;
			req.message = msg;
			// Values of 2 and above map to the timeline.
			req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			boolean res = wxApi.sendReq(req);
			Log.d("ShareActivity", "send res: "+res);
			this.finish();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean parseIntent() {
		// The request needs non-empty CALL_PACKAGE and IXBEVAN_APPID extras and a non-zero
		// SHARE_TYPE; any failure finishes the activity and returns false.
		boolean res = false;
		Intent intent = getIntent();
		if(intent == null) {
			finish();
		} else {
			callPackage = intent.getStringExtra("CALL_PACKAGE");
			if (TextUtils.isEmpty(callPackage)) {
				finish();
			} else {
				appId = intent.getStringExtra("IXBEVAN_APPID");
				if(TextUtils.isEmpty(appId)) {
					finish();
				} else {

					shareType = intent.getIntExtra("SHARE_TYPE", 0);
					if(shareType == 0) {
						finish();
					} else {
						res = true;
					}
				}
			}
		}
		return res;
	}

	private byte[] drawableToThumb(Context context, Drawable drawable) {
		byte[] bytes = null;
		Bitmap bitmap = null;
		try {
			// createBitmap rejects a non-positive intrinsic size; the catch turns that, and any
			// other failure, into a null result.
			bitmap = drawableToBitmap(drawable);
			bitmap = ImageUtils.scaleBitmap(bitmap, true, 89, 89);
			bytes =  ImageUtils.bitmapToBytes(bitmap);
		} catch ( Throwable e) {
			e.printStackTrace();
		} finally {
			// The bitmap is recycled after its bytes have been taken, whether or not the
			// conversion succeeded.
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return bytes;
	}

	byte[] fileToThumb(Context context, String filePath) {
		byte[] bytes = null;
		// Returns null for an empty path or a file that does not exist.
		if (!TextUtils.isEmpty(filePath)) {
			File sourceFile = new File(filePath);
			if (sourceFile != null && sourceFile.exists()) {
				Bitmap bitmap = ImageUtils.decodeFile(sourceFile.getAbsolutePath(), 32 * 1024L);
				bitmap = ImageUtils.scaleBitmap(bitmap, true, 89, 89);
				bytes = ImageUtils.bitmapToBytes(bitmap);
			}
		}
		return bytes;
	}

	/**
	 * 获取应用图标
	 */
	private byte[] appIconThumb(String pkgName) {
		byte[] res = null;
		try {
			// getApplicationIcon throws if the package is not installed; the catch leaves res
			// null, so the fallback is used.
			Drawable icon = getPackageManager().getApplicationIcon(pkgName);
			if(icon != null) {
				res = drawableToThumb(this, icon);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The fixed bytes ensure that thumbData is never null or empty when the message is built.
		if(res == null || res.length == 0) {
			res = new byte[] {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 50, 0, 0, 0, 50, 1, 3, 0, 0, 0, 36, -15, 26, -14, 0, 0, 0, 3, 80, 76, 84, 69, 0, 0, 0, -89, 122, 61, -38, 0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102, 0, 0, 0, 13, 73, 68, 65, 84, 24, -45, 99, 24, 5, -125, 10, 0, 0, 1, -112, 0, 1, 123, 101, -102, 79, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
		}
		return res;
	}


	final void checkShareSupport() {
		// The checks run in order: install first, then API support, then the timeline level for
		// type 2. Each failing branch closes the loading dialog before showing the install dialog
		// or finishing.
		if(!PackageUtils.isInstalled(this, "com.tencent.mm")) {
			// 关闭loading对话框
			DialogUtils.dismiss(loadingDialog);
			installDialog = InstallDialogs.show(this,
					getString(R.string.dialog_title_install_weixin),
					getString(R.string.dialog_message_install_weixin),
					new ShareInstallListener(this));
		} else if(!wxApi.isWXAppSupportAPI()) {
			Toast.makeText(this, "微信版本过低，需要更新，才能分享", Toast.LENGTH_SHORT).show();
			// 关闭loading对话框
			DialogUtils.dismiss(loadingDialog);
			finish();
		} else if(shareType == 2 && wxApi.getWXAppSupportAPI() < 0x21020001){
			Toast.makeText(this, "微信版本过低，需要更新，才能分享朋友圈", Toast.LENGTH_SHORT).show();
			// 关闭loading对话框
			DialogUtils.dismiss(loadingDialog);
			finish();
		} else { // 可以分享
			startShareInfoTask();
		}
	}

	final void startFileThumbTask(String iconUrl) {
		// The cancel leaves the field null, so every call creates and runs a new task.
		cancelFileThumbTask();
		if(fileThumbTask == null) {
			fileThumbTask = new ShareImageTask(this, this);
		}
		fileThumbTask.execute(iconUrl);
	}
	
	private void checkPrerequisites() {
		new UpgradeManager().checkUpdate(this, new ShareActivityListener(this));
	}

	private void startShareInfoTask() {
		// Any previous task is cancelled and dropped, so each start runs a fresh task.
		cancelShareInfoTask();
		if(shareInfoTask == null) {
			shareInfoTask = new ShareInfoTask(this, this);
		}
		shareInfoTask.execute();
	}

	private void cancelShareInfoTask() {
		if(shareInfoTask != null) {
			shareInfoTask.cancel(true);
			shareInfoTask = null;
		}
	}

	private void cancelFileThumbTask() {
		if(fileThumbTask != null) {
			fileThumbTask.cancel(true);
			fileThumbTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		if(parseIntent()) {
			wxApi.registerApp("YOUR_WEIXIN_APP_ID");
			checkPrerequisites();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tasks are cancelled with cancel(true) so that neither outlives the activity.
		cancelShareInfoTask();
		cancelFileThumbTask();
		if(loadingDialog != null) {
			DialogUtils.dismiss(loadingDialog);
		}
	}
}
