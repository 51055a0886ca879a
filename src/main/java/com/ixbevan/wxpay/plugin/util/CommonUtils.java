/*
 * Stateless helpers: an MD5 hex name, external storage state and free space, a blocking HTTP GET
 * or JSON POST, a whole-file write, an installed app's versionCode and a chmod call. Failures come
 * back as null, false or 0 rather than as exceptions, except that hash rethrows a missing MD5 as
 * IllegalStateException.
 */
package com.ixbevan.wxpay.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

	/**
	 * MD5，用作本地文件名
	 */
	public static String hash(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			// b & 0xff lifts the signed byte to 0..255 so %02x prints two digits, so -1 becomes
			// ff. The 16 digest bytes give 32 hex characters.
			for(byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SDCard剩余空间（单位：byte）
	 */
	public static long getSdCardFreeSize() {
		try {
			return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
		} catch (Exception e) {
			// Any error, such as no mounted storage, reads as 0 free bytes.
			return 0;
		}
	}

	public static byte[] httpGet(String url, int timeout) {
		return http(url, null, timeout);
	}

	public static byte[] httpPost(String url, String body, int timeout) {
		// A null body makes http send a GET instead of a POST.
		return http(url, body, timeout);
	}

	/**
	 * 请求url，body不为空时POST；失败返回null
	 */
	private static byte[] http(String url, String body, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if(body != null) {
				// Enabling output makes HttpURLConnection send a POST. The body has to be written
				// before getResponseCode is called.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200, even another 2xx, yields null.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for(int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean writeFile(byte[] data, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 已安装应用的版本号，未安装为0
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			// An installed app whose versionCode is 0 reads the same as one that is missing.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void chmod(String mode, String path) {
		try {
			// The arguments go straight to chmod without a shell, and its exit status and any
			// error are ignored.
			Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
		} catch (Exception e) {
		}
	}
}
