/*
 * Builds a title-less dialog in code, with a spinner followed by the message in a horizontal row.
 * showLoadding creates, configures and shows one, and returns it so the caller can dismiss it.
 */
package com.jt.health.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和提示文字
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, CharSequence message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Paddings are raw pixels, not dp, so they look smaller on dense screens.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setPadding(30, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}

	public static CustomProgress showLoadding(Context context, CharSequence message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, message);
		dialog.setCancelable(cancelable);
		// With a null listener, cancelling only closes the dialog.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
