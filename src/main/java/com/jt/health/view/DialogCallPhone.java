/*
 * Confirm dialog for dialing a number; the caller attaches the call action once the dialog is
 * shown.
 */
package com.jt.health.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 拨号确认框：显示号码，取消和呼叫两个按钮
 */
public class DialogCallPhone extends AlertDialog {

	public DialogCallPhone(Context context, String phone) {
		super(context);
		setTitle("拨打电话");
		setMessage(phone);
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
		setButton(BUTTON_POSITIVE, "呼叫", (OnClickListener) null);
	}

	/**
	 * 呼叫按钮的监听，在 show() 之后设置
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		// Before show() getButton yields null, so this would throw. The listener replaces the
		// dialog's own click handler, so 呼叫 no longer closes the dialog by itself.
		getButton(BUTTON_POSITIVE).setOnClickListener(listener);
	}
}
