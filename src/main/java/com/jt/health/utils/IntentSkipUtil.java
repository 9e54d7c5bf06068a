/*
 * Starts a phone call to the given number.
 */
package com.jt.health.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentSkipUtil {

	/**
	 * 拨打电话
	 */
	public static void skipPhone(Context context, String phone) {
		// ACTION_CALL dials without confirmation and needs the CALL_PHONE permission; without it
		// startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
