/*
 * Bridge object that page scripts call to run native plugin actions; every exec overload forwards
 * to CorePluginManager.exec, with empty strings filling a missing callbackId or arguments.
 */
package com.jt.health.core;

import android.webkit.JavascriptInterface;

public class CoreJsApi {
	private CorePluginManager pluginManager;
	private CoreActivity ca;

	public CoreJsApi(CorePluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	/**
	 * Execute a Plugin Command. Called from JavaScript.
	 *
	 * @param service      The CorePlugin to call
	 * @param action       The Action on the Plugin to execute.
	 * @return 传入的参数
	 */
	@JavascriptInterface
	public String exec(final String service, final String action,final String callbackId, final String arguments) {
		pluginManager.exec(service, action, callbackId,arguments);
		// Returns the arguments unchanged, e.g. exec("s","a","c","{}") returns "{}"; the shorter
		// overloads return "".
		return arguments;
	}
	@JavascriptInterface
	public String exec(final String service, final String action,final String callbackId) {
		pluginManager.exec(service, action, callbackId,"");
		return "";
	}
	@JavascriptInterface
	public String exec(final String service, final String action) {
		pluginManager.exec(service, action, "","");
		return "";
	}
	

}
