/*
 * Holds one static Context for helpers that take none.
 */
package com.jt.health.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供不带 Context 参数的工具类使用
 */
public class Util {
	private static Context context;

	public static void init(Context context) {
		// The application context is kept so that the static field never holds an activity;
		// getContext returns null until init runs.
		Util.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
