/*
 * Enum singleton that shows short toasts.
 */
package com.jt.health.view;

import android.content.Context;
import android.widget.Toast;

public enum CustomToast {
	INSTANCE;

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
