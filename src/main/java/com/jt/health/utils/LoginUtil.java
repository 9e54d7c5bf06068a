/*
 * Returns the ANDROID_ID secure setting as a device identifier.
 */
package com.jt.health.utils;

import android.content.Context;
import android.provider.Settings;

public class LoginUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
