/*
 * Connectivity checks based on the active default network.
 */
package com.jt.health.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A null info means there is no default network, and both that and a network that is not
		// connected give false.
		return info != null && info.isConnected();
	}

	/**
	 * Package-private; IntenetUtil calls it only after isNetworkConnected returns true.
	 */
	static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
