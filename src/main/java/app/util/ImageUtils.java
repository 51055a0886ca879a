/*
 * Bitmap helpers that resize, PNG-encode, or decode a file shrunk by powers of two to fit a byte
 * budget. Each returns null for a null bitmap or an unreadable file.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * 缩放图片，recycle为true时回收原图
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, boolean recycle, int width, int height) {
		if(bitmap == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap returns the source itself when the size already matches, and
		// recycling it then would ruin the result.
		if(recycle && scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if(bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 解码图片，按2的倍数缩小，使像素占用不超过maxBytes
	 */
	public static Bitmap decodeFile(String path, long maxBytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if(options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Counts 4 bytes per pixel in long arithmetic. For example, 4000x3000 with maxBytes
		// 8000000 tries 48000000, then 12000000, and settles on sample 4 at 3000000.
		while((long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > maxBytes) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
