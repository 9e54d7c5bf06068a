/*
 * Application subclass that runs before any activity starts. It records the application context in
 * a static field for code that has no Context of its own. It installs a crash handler that
 * forwards exception details to the current page, and it switches push delivery on or off
 * depending on whether a login is saved. CoreActivity registers its web view here through
 * setCoreWebview, which is how the crash handler reaches the page.
 */
package com.jt.health.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jt.health.crash.Cockroach;
import com.jt.health.crash.CrashInfo;
import com.jt.health.utils.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppUtils extends Application {

	private static Context appCtx;
	public CoreWebview coreWebview;
	ArrayList<String> list = new ArrayList<String>();
	public CoreActivityInterface core;
	
	@Override
	public void onCreate() {

		super.onCreate();
		appCtx = getApplicationContext();
		
		Util.init(appCtx);
		
		Cockroach.install(new Cockroach.ExceptionHandler() {
			@Override
			public void handlerException(Thread thread, final Throwable throwable) {
				// Posted to the main looper because the crash may arrive on any thread, and the
				// web view may only be touched on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							throwable.printStackTrace();

							// 把错误信息交给页面处理
							JSONObject log_info=CrashInfo.CrashInfo(throwable,appCtx);
							Log.e("log_info", log_info.toString());
							// The JSON object is spliced in as a literal, so the page's errorLog
							// receives it as an object; if no web view has been registered yet,
							// the failure ends in the empty catch below.
							getCoreWebview().loadUrl("javascript:errorLog("+log_info+")");
							
						} catch (Throwable e) {

						}
					}
				});
			}
		});
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"loginUser", Context.MODE_PRIVATE);
		// An empty string, which is also the default when nothing is stored, stops push; any
		// stored value resumes it.
		String loginJson = sharedPreferences.getString("loginJson", "");
		if (loginJson.equals("")) {
			JPushInterface.stopPush(this);
		} else {
			JPushInterface.resumePush(this);
		}
		
	}

	public static Context getAppCtx() {
		return appCtx == null ? appCtx.getApplicationContext() : appCtx;
	}

	public void setAppCtx(Activity appCtx) {
		AppUtils.appCtx = appCtx;
	}

	public CoreWebview getCoreWebview() {
		return coreWebview;
	}

	public void setCoreWebview(CoreWebview coreWebview) {
		this.coreWebview = coreWebview;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
       // Installed before onCreate runs, so classes in secondary dex files are loadable by
       // everything onCreate calls.
       MultiDex.install(this);
   }

}
