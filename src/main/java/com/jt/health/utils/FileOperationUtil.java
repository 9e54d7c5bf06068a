/*
 * Turns Base64 text back into a Bitmap.
 */
package com.jt.health.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class FileOperationUtil {

	/**
	 * Base64 文本转为图片，没有文本时为 null
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		if (base64Data == null || base64Data.length() == 0) {
			return null;
		}
		// Invalid Base64 throws IllegalArgumentException; bytes that are not an image make
		// decodeByteArray return null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
