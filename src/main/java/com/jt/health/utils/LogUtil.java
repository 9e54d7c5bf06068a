/*
 * Thin wrappers over android.util.Log that take a tag and a message, so logging can be switched on
 * or off in one place.
 */
package com.jt.health.utils;

import android.content.Context;
import android.util.Log;

import com.jt.health.constant.Myconstant;
import com.jt.health.view.CustomToast;

/**
 * These log only when Myconstant.DEBUG is set. t() shows a toast regardless of that flag.
 */
public class LogUtil {
	public static void i(String TAG,String msg){
		if(Myconstant.DEBUG) {
			Log.i(TAG,msg);
		}
	}
	public static void e(String TAG,String msg){
		if(Myconstant.DEBUG) {
			Log.e(TAG,msg);
		}
	}
	public static void v(String TAG,String msg){
		if(Myconstant.DEBUG) {
			Log.v(TAG,msg);
		}
	}
	public static void d(String TAG,String msg){
		if(Myconstant.DEBUG) {
			Log.d(TAG,msg);
		}
	}
	public static void w(String TAG,String msg){
		if(Myconstant.DEBUG) {
			Log.w(TAG,msg);
		}
	}
	public static void t(Context context,String data){
		// Goes through CustomToast, so the message shows as a short toast.
		CustomToast.INSTANCE.showToast(context,data);
	}
}
