/*
 * Image helpers for sending pictures as text. They decode a file downsampled toward 480x800,
 * re-encode it as JPEG under 100 KB, and return Base64. saveFile writes a bitmap to disk in a
 * named format.
 */
package com.jt.health.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的缩放、压缩、Base64 转换和保存
 */
public class BitmapUtil {
	/** 压缩后的上限 100KB */
	private static final int MAX_SIZE = 100 * 1024;
	/**
	 * Target box in pixels for the downsampling in getimage.
	 */
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;

	/**
	 * 按比例缩小后解码图片
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// The sample size is the larger of the two ratios, truncated: 1920x1080 gives max(4, 1.35)
		// = 4, about 480x270 decoded; an image smaller than the box gives 0, raised to 1.
		int be = (int) Math.max(options.outWidth / MAX_WIDTH, options.outHeight / MAX_HEIGHT);
		options.inSampleSize = Math.max(be, 1);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * JPEG 压缩到 100KB 以内，返回不换行的 Base64
	 */
	public static String compressImageBase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 100 until the output fits; once quality is 10 the loop stops
		// even if the output is still over 100 KB.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	public static String compressImageBase64(String srcPath) {
		return compressImageBase64(getimage(srcPath));
	}

	public static String compressImageBase64(Context context, Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		// A bitmap decoded from the stream is not downsampled, so the full-size image is
		// compressed.
		return compressImageBase64(BitmapFactory.decodeStream(in));
	}

	/**
	 * 把图片保存为 path/fileName，format 形如 "ImageUtil.JPEG"；没有图片时不写文件
	 */
	public static void saveFile(Bitmap bm, String fileName, String path, String format) {
		if (bm == null) {
			return;
		}
		// Only the text after the last dot is used: "ImageUtil.JPEG" becomes JPEG. A name without
		// a dot is used whole. An unknown name throws IllegalArgumentException, which is not
		// caught here.
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.valueOf(format.substring(format.lastIndexOf('.') + 1));
		try {
			FileOutputStream out = new FileOutputStream(new File(path, fileName));
			bm.compress(compressFormat, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
