/*
 * Routes page calls to plugins by service name. init() builds the fixed plugin set, gives each
 * plugin the activity and the web view, and keys it by its simple class name. exec() looks up the
 * plugin and posts execute to the UI thread. init() must run before exec(), or every lookup fails.
 */
package com.jt.health.core;

import android.util.Log;

import com.jt.health.realization.OneOperation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 管理插件：按 service 名把页面的调用交给对应插件
 */
public class CorePluginManager {
	private static final String TAG = "CorePluginManager";
	private final Map<String, CorePlugin> plugins = new HashMap<String, CorePlugin>();
	private final CoreWebview webview;
	private final CoreActivityInterface core;

	public CorePluginManager(CoreWebview webview, CoreActivityInterface core) {
		this.webview = webview;
		this.core = core;
	}

	/**
	 * 重新创建并初始化所有插件
	 */
	public void init() {
		// Clearing first makes repeated init() calls replace the plugins with fresh instances
		// instead of keeping old ones.
		plugins.clear();
		CorePlugin[] all = { new OneOperation() };
		for (CorePlugin plugin : all) {
			plugin.initialize(core, webview);
			plugins.put(plugin.getName(), plugin);
		}
	}

	/**
	 * 在UI线程中执行插件的 action，页面传来的参数有误时只记日志
	 */
	public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
		final CorePlugin plugin = plugins.get(service);
		if (plugin == null) {
			Log.e(TAG, "没有这个插件: " + service);
			return;
		}
		// exec may be called from any thread, but the plugin always runs on the UI thread; its
		// boolean result is not used here.
		core.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					plugin.execute(action, callbackId, rawArgs);
				} catch (JSONException e) {
					Log.e(TAG, service + "." + action + " 参数错误: " + rawArgs, e);
				}
			}
		});
	}
}
