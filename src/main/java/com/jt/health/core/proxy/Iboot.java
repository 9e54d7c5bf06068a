/*
 * Start and stop contract that wires components to an activity and a web view.
 */
package com.jt.health.core.proxy;

import com.jt.health.core.CoreActivityInterface;
import com.jt.health.core.CoreWebview;

public interface Iboot {
	void start(CoreActivityInterface activity,CoreWebview coreWebview);
	void stop();
}
