/*
 * Switches the screen between the splash image, the web view and the error image as pages load.
 * The activity's isurlok flag is shared with this client. It is set true when a load starts and
 * false when an error is reported. onPageFinished reads it to show either the web view or the
 * error image.
 */
package com.jt.health.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 启动图在首个页面加载完前显示；主页面加载失败时显示错误图，之后加载成功再显示webview
 */
public class CoreWebviewClient extends WebViewClient {
	private final CoreActivity activity;
	private final CoreWebview coreWebview;
	private final LinearLayout layout;
	private final ImageView view;
	private final ImageView viewerror;

	public CoreWebviewClient(CoreActivity activity, CoreWebview coreWebview, LinearLayout layout,
			ImageView view, ImageView viewerror) {
		this.activity = activity;
		this.coreWebview = coreWebview;
		this.layout = layout;
		this.view = view;
		this.viewerror = viewerror;
		// Until the first page finishes only the splash is shown; it is inserted as the first
		// child and the error image as the last.
		viewerror.setVisibility(View.GONE);
		coreWebview.setVisibility(View.GONE);
		layout.addView(view, 0);
		layout.addView(viewerror);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// Every new load resets the flag, so a reload after an error can show the web view again.
		activity.isurlok = true;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		activity.isurlok = false;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// Removing a view that is already removed does nothing, so later loads only toggle
		// visibility.
		layout.removeView(view);
		coreWebview.setVisibility(activity.isurlok ? View.VISIBLE : View.GONE);
		viewerror.setVisibility(activity.isurlok ? View.GONE : View.VISIBLE);
	}
}
