/*
 * Loading dialog shown during image work; it is a plain CustomProgress showing the given message.
 */
package com.jt.health.caera;

import android.content.Context;

import com.jt.health.utils.CustomProgress;

/**
 * 图片处理时的加载框，即 CustomProgress；type 只有一种样式，不再区分
 */
public class LoadingDialog extends CustomProgress {

	public LoadingDialog(Context context, String message, int type) {
		super(context, message);
	}
}
