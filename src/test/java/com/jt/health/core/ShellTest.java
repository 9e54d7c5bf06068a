/*
 * Checks the shell around the H5 page. It covers what the activity loads at start, how it shows
 * and recovers from a failed load, and how the back key and crashes on other threads reach the
 * page. It also covers which action resumes after a permission result, how the bridge copes with
 * bad calls and the plugin registry. Each test starts from a Page. It either calls the webview
 * client and activity callbacks directly or goes through the bridge, then reads the shadow
 * webview's last loaded URL and the activities started.
 */
package com.jt.health.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.jt.health.Page;
import com.jt.health.caera.CaeraActivityHead;
import com.jt.health.caera.CaeraIDCardActivity;
import com.jt.health.core.proxy.ProxyManager;
import com.jt.health.core.proxy.Proxyboot;
import com.jt.health.dalbelia.bank_Card_Sdk.camera.ScanCamera;
import com.jt.health.dalbelia.passportreader.sdk.OCRCameraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * The page the app opens; loads and reloads are expected to use exactly this URL.
     */
    private static final String URL = "http://127.0.0.1:8080/jthealth/index.html";

    @Test
    public void startLoadsTheConfiguredPageWithTheBridge() throws Exception {
        Page page = new Page();
        assertEquals(URL, page.web().getLastLoadedUrl());
        assertTrue(page.web().getJavascriptInterface("Android") instanceof CoreJsApi);
        assertFalse(page.webview.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(View.VISIBLE, page.activity.view.getVisibility());
    }

    @Test
    public void loadErrorShowsTheErrorImageAndATapReloads() throws Exception {
        // Replays a failed load through the webview client's callbacks in device order: started,
        // error, finished.
        Page page = new Page();
        WebViewClient client = page.web().getWebViewClient();
        client.onPageStarted(page.webview, URL, null);
        client.onReceivedError(page.webview, -2, "net::ERR_CONNECTION_REFUSED", URL);
        client.onPageFinished(page.webview, URL);
        assertEquals(View.GONE, page.webview.getVisibility());
        assertEquals(View.VISIBLE, page.activity.viewerror.getVisibility());
        // The normal view is detached from its parent rather than merely hidden.
        assertNull(page.activity.view.getParent());

        // The bridge answer moves the last loaded URL off the page, so the check after the tap
        // proves the tap reloaded it.
        page.call("getVersion", "cb", "");
        page.activity.viewerror.performClick();
        Page.idle();
        assertEquals(URL, page.web().getLastLoadedUrl());
        // A clean load afterwards shows the webview again and hides the error image.
        client.onPageStarted(page.webview, URL, null);
        client.onPageFinished(page.webview, URL);
        assertEquals(View.VISIBLE, page.webview.getVisibility());
        assertEquals(View.GONE, page.activity.viewerror.getVisibility());
    }

    @Test
    public void backKeyAsksThePageToGoBack() throws Exception {
        Page page = new Page();
        // onKeyDown returns true, consuming the key, and leaves going back to the page.
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Page.idle();
        assertEquals("javascript:backUpPage()", page.web().getLastLoadedUrl());
    }

    @Test
    public void crashOnAnotherThreadReachesThePageAndTheAppStaysUp() throws Exception {
        Page page = new Page();
        // Nothing catches this exception, so it reaches the default uncaught-exception handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        thread.start();
        // join makes sure the handler has run before the looper is idled for its posted answer.
        thread.join();
        Page.idle();
        String url = page.web().getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:errorLog("));
        JSONObject log = new JSONObject(url.substring("javascript:errorLog(".length(), url.length() - 1));
        assertTrue(log.getString("error_log").contains("IllegalStateException: boom"));
        // The report must name the exception and contain 1.0.6_6. A later bridge call still
        // answers, so the app keeps running.
        assertTrue(log.getString("error_log").contains("1.0.6_6"));
        assertEquals("javascript:cb( {\"version\":\"1.0.6\"} )", page.call("getVersion", "cb", ""));
    }

    @Test
    public void grantedPermissionResumesTheActionThatAskedDeniedRunsNothing() throws Exception {
        Page page = new Page();
        // Without CALL_PHONE granted, the call asks for it with request code 1 and dials nothing
        // yet.
        page.call("callContactPhone", "cb", "10086");
        assertEquals(1, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        assertNull(page.started());
        int[] denied = { PackageManager.PERMISSION_DENIED };
        // A denied result drops the pending action.
        page.activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE }, denied);
        Page.idle();
        assertNull(page.started());

        // The permissions are granted on the shadow before the granted result is delivered, as on
        // a device.
        page.grant(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] granted = { PackageManager.PERMISSION_GRANTED };
        page.activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CALL_PHONE }, granted);
        Page.idle();
        Intent call = page.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // Request codes 2 to 6 go with the actions in the array below, in order. Code 3 goes with
        // an empty action name and resumes nothing.
        Class<?>[] screens = { CaeraActivityHead.class, null, CaeraIDCardActivity.class, OCRCameraActivity.class, ScanCamera.class };
        for (int code = 2; code <= 6; code++) {
            page.call(new String[] { "HeadPortrait", "", "cameraPhotoAlbum", "ocrScan", "ocrScanBank" }[code - 2], "cb" + code, "camera");
            // Drains what the call itself started, so the next started() shows only what the
            // granted result resumed.
            page.started();
            page.activity.onRequestPermissionsResult(code, new String[] { Manifest.permission.CAMERA }, granted);
            Page.idle();
            Intent resumed = page.started();
            if (screens[code - 2] == null) {
                assertNull(resumed);
            } else {
                assertEquals(screens[code - 2].getName(), resumed.getComponent().getClassName());
            }
        }
    }

    @Test
    public void bridgeHandsCallsToThePluginAndSurvivesBadCalls() throws Exception {
        Page page = new Page();
        // An unknown service, unparsable args and an unknown action each leave the start page as
        // the last loaded URL: no answer and no crash.
        assertEquals(URL, page.exec("NoSuchPlugin", "getVersion", "cb", ""));
        assertEquals(URL, page.call("choiceProvinceCity", "cb", "{not json"));
        assertEquals(URL, page.call("noSuchAction", "cb", ""));
        assertEquals("javascript:cb( {\"version\":\"1.0.6\"} )", page.exec("OneOperation", "getVersion", "cb", ""));
    }

    @Test
    public void proxyRegistryFeedsTheWebview() throws Exception {
        Page page = new Page();
        // ProxyManager is a singleton, so registrations made here outlive the Page that made them.
        ProxyManager manager = ProxyManager.getInstance();
        // start registers one CorePlugin bound to this webview.
        new Proxyboot().start(page.activity, page.webview);
        CorePlugin plugin = manager.get(CorePlugin.class);
        assertSame(page.webview, plugin.webview);
        assertEquals(1, manager.getAll().size());
        CorePlugin other = new CorePlugin();
        // Adding under the same class replaces the earlier plugin.
        manager.add(CorePlugin.class, other);
        assertSame(other, manager.get(CorePlugin.class));
        // A plain CorePlugin handles no action and returns false.
        assertFalse(other.execute("any", "cb", ""));

        Page next = new Page();
        // A fresh Page exposes the registered plugin to JavaScript under the name CorePlugin.
        assertSame(other, next.web().getJavascriptInterface("CorePlugin"));
        assertSame(other, manager.remove(CorePlugin.class));
        assertNull(manager.get(CorePlugin.class));
        new Proxyboot().start(page.activity, page.webview);
        // stop empties the registry, including the plugin just registered by start.
        new Proxyboot().stop();
        assertTrue(manager.getAll().isEmpty());
    }
}
