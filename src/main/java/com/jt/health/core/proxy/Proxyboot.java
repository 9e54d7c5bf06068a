/*
 * Boot step that creates a CorePlugin, initializes it with the activity and web view, and
 * registers it in the shared ProxyManager; stop empties the whole registry, not only that plugin.
 */
package com.jt.health.core.proxy;

import com.jt.health.core.CoreActivityInterface;
import com.jt.health.core.CorePlugin;
import com.jt.health.core.CoreWebview;

public class Proxyboot implements Iboot{
    @Override
    public void start(CoreActivityInterface activity,CoreWebview coreWebview) {
        ProxyManager proxyManager = ProxyManager.getInstance();
        CorePlugin corePlugin = new CorePlugin();
        corePlugin.initialize(activity, coreWebview);
        proxyManager.add(CorePlugin.class, corePlugin);
    }

    @Override
    public void stop() {
        ProxyManager proxyManager = ProxyManager.getInstance();
        proxyManager.clear();
    }
}
