/*
 * Gives tests a started app and the H5 page's side of the bridge. The constructor mounts external
 * storage, builds MainActivity through its whole lifecycle and takes the webview the application
 * holds. Calls go straight into the CoreJsApi object registered as Android. The main looper is
 * then drained so whatever the plugin posted has run, and the last loaded URL is read back as the
 * answer. The static helpers find views, skip permission intents among started activities and make
 * a sample image, and they need no Page instance.
 */
package com.jt.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Environment;
import android.os.Looper;

import com.jt.health.core.AppUtils;
import com.jt.health.core.CoreJsApi;
import com.jt.health.core.CoreWebview;
import com.jt.health.realization.OneOperation;

import java.io.ByteArrayOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Test helper: the app started as Start starts it, and the H5 page's side of the bridge. */
public class Page {
    public final MainActivity activity;
    public final CoreWebview webview;

    public Page() throws Exception {
        // Set before the activity is built, so its start sees storage mounted as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The webview is held by the application, which the manifest makes an AppUtils; the cast
        // fails under any other application class.
        webview = ((AppUtils) activity.getApplication()).getCoreWebview();
        // the double-click guard is static and counts real time: each test starts clear of it
        java.lang.reflect.Field last = OneOperation.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Minus one million puts the last click far in the past, so the first click of a test
        // counts as long after the previous one.
        last.setLong(null, -1000000);
    }

    /** Calls Android.exec("OneOperation", action, callbackId, args) and answers what the page got last. */
    public String call(String action, String callbackId, String args) {
        return exec("OneOperation", action, callbackId, args);
    }

    /**
     * When the plugin answers nothing, the return stays the previously loaded URL, for example the
     * start page after a bad call.
     */
    public String exec(String service, String action, String callbackId, String args) {
        ((CoreJsApi) web().getJavascriptInterface("Android")).exec(service, action, callbackId, args);
        idle();
        return web().getLastLoadedUrl();
    }

    public ShadowWebView web() {
        return shadowOf(webview);
    }

    /** The next activity started, past the system's permission dialogs. */
    public Intent started() {
        return started(activity);
    }

    /**
     * Permission requests show up as started intents with this action, so the loop drains and
     * skips them. It returns null once the queue is empty.
     */
    public static Intent started(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /**
     * Only sets the grant on the application's shadow, so later permission checks see it; no
     * onRequestPermissionsResult is delivered.
     */
    public void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The first view under root of the given type, or with the given text. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth first, parent before children, first match wins. With text null any view of the
        // type matches. With text set, the candidate is cast to TextView, so the type must be a
        // TextView kind.
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return type.cast(root);
        }
        // A leaf view ends the loop at once through the instanceof test.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A small JPEG as the page sends images: Base64 text. */
    public static String imageBase64() {
        // An 8x8 red bitmap as a JPEG at quality 90 keeps the string short. NO_WRAP leaves out
        // line breaks, so the text can sit inside the JSON strings the tests build.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void idle() {
        // Runs the tasks queued on the main looper; work on background threads is not waited for,
        // hence the polling loops in the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
