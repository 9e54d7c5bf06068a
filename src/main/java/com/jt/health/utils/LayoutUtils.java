/*
 * Creates the launch screen views in code: a full-screen vertical LinearLayout and full-screen
 * images of the launch and load-error drawables.
 */
package com.jt.health.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jt.health.R;

/**
 * 启动页的布局：全屏的纵向布局、启动图和加载失败图
 */
public class LayoutUtils {

	public static LinearLayout getlayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	public static ImageView getview(Context context) {
		return fullScreenImage(context, R.drawable.launch);
	}

	public static ImageView getviewerror(Context context) {
		return fullScreenImage(context, R.drawable.load_error);
	}

	private static ImageView fullScreenImage(Context context, int resId) {
		ImageView view = new ImageView(context);
		view.setImageResource(resId);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY with MATCH_PARENT stretches the drawable over the whole area, ignoring its aspect
		// ratio; the params type assumes a LinearLayout parent.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
