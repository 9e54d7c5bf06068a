/*
 * Components that are bound to an activity and a web view, each reporting a name.
 */
package com.jt.health.core.proxy;

import com.jt.health.core.CoreActivityInterface;
import com.jt.health.core.CoreWebview;

public interface IProxy {
	void initialize(CoreActivityInterface activity,CoreWebview appView);
	String getName();
}
