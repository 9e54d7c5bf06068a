/*
 * WebView subclass that configures JavaScript, zoom, storage and cache settings. It then exposes a
 * CoreJsApi named Android, so page scripts can drive plugins through a CorePluginManager. Setup
 * and every load reach the activity through core, so the context passed in must implement
 * CoreActivityInterface. Ordinary loads reinitialize all plugins and run on the UI thread, while
 * about:blank and javascript: URLs go straight to WebView.loadUrl on the caller's thread. An
 * Intent extra named url replaces every ordinary URL requested.
 */
package com.jt.health.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * JS与Java交互
 * 
 */
@SuppressLint("NewApi")
public class CoreWebview extends WebView {
	public static final String TAG = "CoreWebview";
	private CoreJsApi coreJsApi;
	static final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	private CorePluginManager pluginManager;
	private CoreActivityInterface core;
	
	/**
	 * 设置CoreWebView
	 * 
	 * @param context
	 */
	public CoreWebview(Context context) {
		super(context);
		if (CoreActivityInterface.class.isInstance(context)) {
			core = (CoreActivityInterface) context;
		} else {
			Log.d(TAG, "你的 Activity 没有实现 CoreActivityInterface 去工作");
		}
		setup();

	}

	/**
	 * Initialize webview state and settings.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setup() {
		// A scale of 0 leaves the initial zoom to the WebView default.
		setInitialScale(0);
		
		setVerticalScrollBarEnabled(false);//去掉垂直滚动条
		requestFocusFromTouch();
		// 设置必要参数
		WebSettings settings = this.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Database and app cache both point at the app's private database directory, the same
		// directory that CoreActivity.removeCookie deletes.
		String databasePath = core.getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setDatabasePath(databasePath);
		settings.setAllowFileAccess(true);

		String pathToCache = core.getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(pathToCache);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		try {
			// getMethod throws if the setting does not exist, and the catch below only logs it;
			// the invoke runs only below SDK 11 on a manufacturer name containing HTC.
			Method gingerbread_getMethod = WebSettings.class.getMethod(
					"setNavDump", new Class[] { Boolean.TYPE });

			String manufacturer = android.os.Build.MANUFACTURER;
			Log.d(TAG, "WebView is running on device made by: " + manufacturer);

			if (android.os.Build.VERSION.SDK_INT < 11
					&& android.os.Build.MANUFACTURER.contains("HTC")) {

				gingerbread_getMethod.invoke(settings, true);

			}
		} catch (Exception e) {

			Log.d(TAG,
					"This should never happen: InvocationTargetException means this isn't Android anymore.");

		}

		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		
		
		// The API 16 call is kept in Level16Apis and reached only when the SDK is 16 or higher.
		if (Build.VERSION.SDK_INT > 15){
			Level16Apis.enableUniversalAccess(settings);
		}
		// 52428800 = 50 × 1024 × 1024 bytes.
		settings.setAppCacheMaxSize(52428800);// 50M
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		
		settings.setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面自适应屏幕 
		settings.setLoadWithOverviewMode(true);   
		settings.setDisplayZoomControls(false);
		
	
		pluginManager = new CorePluginManager(this, core);
		coreJsApi = new CoreJsApi(pluginManager);
    	// Page scripts call Android.exec(service, action, ...); pluginManager must exist first
    	// because CoreJsApi holds it.
    	addJavascriptInterface(coreJsApi, "Android");
	}

	
	
	private void updateUserAgentString() {
		getSettings().getUserAgentString();
	
	}

	@Override
	public void loadUrl(final String url) {

		// Load URL
		if (!url.equals("about:blank") && !url.startsWith("javascript:")) {
			// Example: launched with extra url=X, loadUrl("home.html") loads X; without that extra
			// it loads home.html.
			String initURL = this.getProperty("url", null);

			// 如果设置了初始页面，加载初始页面
			if (initURL == null) {
			
				loadUrlIntoView(url);
			} else {
			
				loadUrlIntoView(initURL);
			}
		} else { // 加载 url
			this.loadUrlNow(url);
		}

	}

	/**
	 * Load the url into the webview.
	 *
	 * @param url
	 */
	public void loadUrlIntoView(String url) {
		 loadUrlIntoView(url, true);
	}

	/**
	 * Load the url into the webview.
	 *
	 * @param url
	 * @param recreatePlugins true要重新加载插件
	 */
	public void loadUrlIntoView(final String url, boolean recreatePlugins) {

		// Every ordinary load through loadUrl passes true, so each navigation rebuilds the plugins
		// before the page is requested.
		if (recreatePlugins) {
			// 创建所有插件，如果有插件，那么会在这做一次初始化
			pluginManager.init();
		}
		final CoreWebview me = this;
		// Posting lets plugin threads call this; the page load happens later on the UI thread, not
		// before this method returns.
		core.getActivity().runOnUiThread(new Runnable() {
				public void run() {	
						me.loadUrlNow(url);
				}
		});
	}

	void loadUrlNow(String url) {
		super.loadUrl(url);
	}

	/**
	 * Get string property for activity.
	 *
	 * @param name
	 * @param defaultValue
	 * @return the String value for the named property
	 */
	public String getProperty(String name, String defaultValue) {
		// Reads the extras of the activity's launch intent; the name is lowercased with the
		// default locale, so "URL" and "url" find the same key.
		Bundle bundle = core.getActivity().getIntent().getExtras();
		if (bundle == null) {
			return defaultValue;
		}
		name = name.toLowerCase(Locale.getDefault());
		Object p = bundle.get(name);
		if (p == null) {
			return defaultValue;
		}
		return p.toString();
	}

	public CorePluginManager getPluginManager() {
		return pluginManager;
	}

	public  CoreActivityInterface getCoreActivityInterface(){
		return core;
	}

	/**
	 * CoreWebViewClient.
	 */
	public void setWebViewClient(CoreWebviewClient client) {
		super.setWebViewClient(client);

	}


	/**
	 * TargetApi marks the API 16 setter for lint; the SDK check in setup is what keeps older
	 * devices from reaching it.
	 */
	@TargetApi(16)
	private static class Level16Apis {
		static void enableUniversalAccess(WebSettings settings) {
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
	}
}
