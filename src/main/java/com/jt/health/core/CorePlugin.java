/*
 * Base class for plugins that pages can call. CorePluginManager calls initialize once, stores the
 * plugin under getName(), and runs execute on the UI thread.
 */
package com.jt.health.core;

import com.jt.health.core.proxy.IProxy;

import org.json.JSONException;

/**
 * 插件基类：页面以插件的类名（service）调用 execute
 */
public class CorePlugin implements IProxy {
	protected CoreActivityInterface core;
	protected CoreWebview webview;

	@Override
	public void initialize(CoreActivityInterface core, CoreWebview webview) {
		this.core = core;
		this.webview = webview;
	}

	/**
	 * 插件重写此方法处理页面的 action
	 * 
	 * @return 是否处理了该 action
	 */
	public boolean execute(String action, String callbackid, String rawArgs) throws JSONException {
		return false;
	}

	@Override
	public String getName() {
		// The simple class name is the service key pages call, so renaming a subclass changes the
		// name callers must use.
		return getClass().getSimpleName();
	}
}
