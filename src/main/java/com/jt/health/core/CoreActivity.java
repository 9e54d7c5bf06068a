/*
 * Base activity that hosts one CoreWebview filling a vertical layout, plus an error image that
 * reloads the start page when tapped. Nothing is built in onCreate; the first loadUrl call runs
 * init. init creates the web view and its client, exposes every registered proxy to JavaScript,
 * reads parameter.properties, registers the web view with AppUtils and loads the configured URL.
 * Plugins reach the activity through CoreActivityInterface, which gives them its thread pool and
 * routes the back key to the page. On destroy, cookies, the WebView cache and its databases are
 * wiped.
 */
package com.jt.health.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jt.health.core.proxy.IProxy;
import com.jt.health.core.proxy.ProxyManager;
import com.jt.health.utils.LayoutUtils;
import com.jt.health.utils.PropUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreActivity extends Activity implements CoreActivityInterface ,OnClickListener{
	protected Properties properties;
	public SharedPreferences sharedPreferences;
	protected CoreWebview coreWebview;
	// 设置全屏时的imageview
	protected ImageView view;
	protected ImageView viewerror;
	/**
	 * Shared with plugins through getThreadPool; idle threads are reused, and new ones are created
	 * on demand with no fixed limit.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	Boolean isurlok = false;
	private long oldTime = 0;
	public Activity getActivity() {
		return this;
	}

	@Override
	public void startIntent(Intent intent) {
		startActivity(intent);

	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;

	}

	
	@Override
	public ExecutorService getThreadPool() {
		
		return threadPool;
	}

	@Override
	public void startActivityForResult(CorePlugin command, Intent intent,
			int requestCode) {
	
		// The plugin argument is not used, so the result arrives at this activity's own
		// onActivityResult rather than at the plugin.
		super.startActivityForResult(intent, requestCode);
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
	}
	/**
	 * Proxies are injected in initview before the first loadUrl below, so the first page can
	 * already see them.
	 */
	public void init() {
		
		// 布局管理器
		LinearLayout layout = LayoutUtils.getlayout(this);
		// 设置全屏时候的view
		view = LayoutUtils.getview(this);
		viewerror = LayoutUtils.getviewerror(this);
		viewerror.setOnClickListener(this);
		// 创建webview
		coreWebview = makeWebView();
		layout.addView(coreWebview);
		// 创建webviewclient
		CoreWebviewClient coreWebViewClient = makeWebViewClient(coreWebview,
				view, layout, viewerror);
		// 设置参数
		initview(coreWebview, coreWebViewClient);
		// 读取配置文件
		properties = PropUtils.getProperties(this, "parameter.properties");
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		// Registering the web view with the application lets the crash handler in AppUtils call
		// errorLog on this page.
		AppUtils appUidUtils = (AppUtils) this.getApplicationContext();
		appUidUtils.setCoreWebview(coreWebview);
		setContentView(layout);
		String property = PropUtils.getProperties(this,
				"parameter.properties").getProperty("URL");
		// coreWebview is already set here, so this nested loadUrl does not run init again.
		loadUrl(property);

	}
	
	/**
	 * On a first call with no web view, init loads the configured URL and then this call loads
	 * strurl; for example, loadUrl("a.html") first loads the URL from parameter.properties, then
	 * a.html.
	 */
	public void loadUrl(String strurl) {
		if (coreWebview == null) {
			init();
		}
		coreWebview.loadUrl(strurl);
	}

	/**
	 * webview页面的基本设置
	 * 
	 * @param coreWebview
	 * @param coreWebViewClient
	 */
	@SuppressLint("NewApi")
	private void initview(final CoreWebview coreWebview,
			final CoreWebviewClient coreWebViewClient) {

		coreWebview.setWebViewClient(coreWebViewClient);
		coreWebview.setWebChromeClient(new WebChromeClient());
		injectProxy(coreWebview);
		coreWebview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	/**
	 * 创建webview
	 */
	protected CoreWebview makeWebView() {

		return new CoreWebview(this);
	}

	/*
	 * 向webview注入代理的方法
	 */
	@SuppressLint("JavascriptInterface")
	private void injectProxy(CoreWebview coreWebview) {

		// 注入代理方法
		ProxyManager listmange = ProxyManager.getInstance();
		List<IProxy> list = listmange.getAll();
		int size = list.size();
		// Each proxy becomes a global script object named by its getName(), visible to pages
		// loaded after the call.
		for (int i = 0; i < size; i++) {
			IProxy proxy = list.get(i);
			String name = proxy.getName();
			coreWebview.addJavascriptInterface(proxy, name);
		}

	}

	/**
	 * 创建webviewclient
	 * 
	 * @return
	 */

	protected CoreWebviewClient makeWebViewClient(CoreWebview coreWebview,
			ImageView view, LinearLayout layout, ImageView viewerror) {

		return new CoreWebviewClient(this, coreWebview, layout, view,viewerror);

	}

	
	@Override
	public void onClick(View v) {
		// Both viewerror and properties are set in init, so this branch only runs after init.
		if (v.equals(viewerror)) {
			
			String URL = properties.getProperty("URL");
			
			
			coreWebview.loadUrl(URL);
		
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back is always consumed and handed to the page's backUpPage script, so this handler
		// never finishes the activity.
		case KeyEvent.KEYCODE_BACK: {
			goback();
			result = true;
			break;
		}
		default: {
			result = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return result;
	}
	
	@Override
	public void goback() {
		// Posted to the UI thread because plugins may call goback from pool threads.
		runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	        	   coreWebview.loadUrl("javascript:backUpPage()");
	           }
		});
	}
	
	public void clearCache() {
		if (coreWebview == null) {
			// A web view is created just to reach the cache, which the app's WebViews share, so
			// this also works when init never ran.
			coreWebview = makeWebView();
		}
		coreWebview.clearCache(true);

	}

	@Override
	protected void onDestroy() {
		// Cookies, cache and WebView databases are cleared before super.onDestroy.
		removeCookie();
		clearCache();
		deleteDatabase("WebView.db");
		deleteDatabase("WebViewCache.db");
		super.onDestroy();

	}
	private void removeCookie() {
		File f = new File(getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath());
		// f is never null here, and File.delete only removes the database directory if it is
		// empty.
		if (f != null)
			f.delete();
		// createInstance has to precede the CookieSyncManager.getInstance calls below.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();
		CookieSyncManager.getInstance().startSync();

	}

}
