/*
 * Loads a properties file from the app's assets by name.
 */
package com.jt.health.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的配置文件
 */
public class PropUtils {

	public static Properties getProperties(Context context, String name) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(name);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			// On failure the error is logged and an empty or partly loaded Properties is returned,
			// so callers see missing keys instead of an exception.
			Log.e("PropUtils", "读取配置文件失败: " + name, e);
		}
		return properties;
	}
}
