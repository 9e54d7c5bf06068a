/*
 * Size helpers for views and the screen, in pixels.
 */
package com.jt.health.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {

	/**
	 * 测量后的高度（isHeight 为 false 时为宽度）
	 */
	public static int getViewHeight(View view, boolean isHeight) {
		// An UNSPECIFIED spec lets the view report its natural size, whatever its parent is.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
	}

	public static int getTopStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status_bar_height dimension.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 设置宽高（像素），-1、-2 即 MATCH_PARENT、WRAP_CONTENT
	 */
	public static void setViewSize(Context context, View view, int width, int height) {
		// The view must already have LayoutParams, for example from being added to a parent;
		// otherwise params is null.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
