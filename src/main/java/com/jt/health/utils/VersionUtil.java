/*
 * Reads the app's own version name.
 */
package com.jt.health.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/**
	 * 清单中的 versionName
	 */
	public static String getVersionsName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Lookup failure maps to "".
			return "";
		}
	}
}
