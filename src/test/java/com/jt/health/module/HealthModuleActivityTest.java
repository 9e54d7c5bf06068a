/*
 * Robolectric tests of HealthModuleActivity, which reads a JSON "HealthModule" extra and shows its
 * page in R.id.module_webView, and of PdfActivity. Every HealthModuleActivity test builds its
 * screen through controller(). That method fills the extra with fixed user fields and a pageFlag,
 * and the pageFlag decides whether the page is fetched with GET or sent with POST. The
 * PostingWebView shadow records each postUrl call so the tests can read the POST body, while
 * ShadowWebView's getLastLoadedUrl covers GET loads and javascript: calls. The tests then drive
 * the WebViewClient, the permission results and the dialogs, and check started intents, toasts,
 * orientation and whether the action bar is shown.
 */
package com.jt.health.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jt.health.Page;
import com.jt.health.R;
import com.jt.health.view.DialogCallPhone;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow for the whole class makes every WebView here a PostingWebView; web()
 * casts Shadow.extract's result to that type and would fail with a ClassCastException without this
 * line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HealthModuleActivityTest.PostingWebView.class)
public class HealthModuleActivityTest {
    /**
     * Every POST is expected to go to this exact URL, and the cookie check reads the cookies
     * stored for it.
     */
    private static final String PAGE = "http://127.0.0.1:8080/module/index.html";

    /** The host's webview, keeping what a POST sent. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until a POST happens, so a null postedUrl means the page was never
         * posted; the card test resets it to null for the same reason.
         */
        String postedUrl;
        String postedData;

        /**
         * Replacing postUrl means no load is attempted; the body is decoded with the platform
         * charset, and the tests only look for key=value pieces inside it.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data);
        }
    }

    private HealthModuleActivity open(String pageFlag) throws Exception {
        return controller(pageFlag).get();
    }

    private ActivityController<HealthModuleActivity> controller(String pageFlag) throws Exception {
        new Page();
        // The tests later expect cardId to appear both as cardNo and as cardId, and userId to come
        // from customerno (c9) on physical pages but from userId (u1) on card pages.
        JSONObject module = new JSONObject().put("userId", "u1").put("userName", "张三").put("customerno", "c9")
                .put("cardId", "C1").put("pageUrl", PAGE).put("pageTitle", "健康模块").put("pageFlag", pageFlag);
        Intent intent = new Intent().putExtra("HealthModule", module.toString());
        // setup() runs create, start, resume and visible, so the first load or post has already
        // happened when the activity is returned.
        return Robolectric.buildActivity(HealthModuleActivity.class, intent).setup();
    }

    private static PostingWebView web(HealthModuleActivity activity) {
        return Shadow.extract(activity.findViewById(R.id.module_webView));
    }

    @Test
    public void otherPagesOpenByGetWithTheUserCookies() throws Exception {
        // An empty pageFlag takes the plain path: a GET of pageUrl with no POST at all.
        HealthModuleActivity activity = open("");
        assertEquals(PAGE, web(activity).getLastLoadedUrl());
        assertNull(web(activity).postedUrl);
        // The userId must already be in the cookie store for the page's URL, so it has to be
        // written before the GET.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("userId=u1"));
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void physicalPagesArePostedWithTheCustomerNumber() throws Exception {
        // With jtapp-phy the body carries cardNo=C1 and userId=c9, which shows that customerno is
        // sent under the userId key.
        PostingWebView web = web(open("jtapp-phy"));
        assertEquals(PAGE, web.postedUrl);
        assertTrue(web.postedData.contains("cardNo=C1"));
        assertTrue(web.postedData.contains("userId=c9"));
    }

    @Test
    public void cardPagesArePostedThenFollowTheLocation() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the card page is still posted once with cardId, and the user
        // gets the GPS toast instead of a location.
        shadowOf(locations).setLocationEnabled(false);
        PostingWebView web = web(open("jtapp-card"));
        assertEquals(PAGE, web.postedUrl);
        assertTrue(web.postedData.contains("cardId=C1"));
        assertEquals("您的操作需要位置信息，请先开启GPS", ShadowToast.getTextOfLatestToast());

        // Location on, the network provider enabled and both permissions granted, so the new
        // activity goes straight to waiting for a location.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        HealthModuleActivity activity = open("jtapp-card");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(114.25);
        // The simulated position 30.5 / 114.25 is expected to appear verbatim as latitude=30.5 and
        // longitude=114.25 in the second POST, together with userId=u1 and a partnerDomain that
        // the module JSON does not carry.
        shadowOf(locations).simulateLocation(here);
        Page.idle();
        String posted = web(activity).postedData;
        // The body is passed as the assertion message so a failure shows what was actually posted.
        assertTrue(posted, posted.contains("latitude=30.5") && posted.contains("longitude=114.25")
                && posted.contains("userId=u1") && posted.contains("partnerDomain=partner.example"));
        activity.finish();

        // permission granted on request, no fix within the second: the card page is posted again, not fetched bare
        String[] coarse = { Manifest.permission.ACCESS_COARSE_LOCATION };
        // Without coarse location the activity is expected to ask for it with request code 8.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(coarse);
        activity = open("jtapp-card");
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The card page was already posted during onCreate, so clearing postedUrl makes the check
        // below see only the POST that follows the grant.
        web(activity).postedUrl = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(coarse);
        activity.onRequestPermissionsResult(8, coarse, new int[] { PackageManager.PERMISSION_GRANTED });
        // Two seconds on the main looper run past the one-second wait with no location delivered,
        // which forces the timeout path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PAGE, web(activity).postedUrl);
        assertTrue(web(activity).postedData.contains("userName="));
    }

    @Test
    public void controlLinksDriveTheScreen() throws Exception {
        HealthModuleActivity activity = open("");
        WebView webView = activity.findViewById(R.id.module_webView);
        WebViewClient client = web(activity).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "control://video/fullscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Full screen also hides the module_action bar, leaving the whole screen to the page.
        assertEquals(View.GONE, activity.findViewById(R.id.module_action).getVisibility());
        assertTrue(client.shouldOverrideUrlLoading(webView, "control://video/normalscreen"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(client.shouldOverrideUrlLoading(webView, "control://audio/play"));
        // The audio control is answered by loading a javascript: URL that reaches the page's audio
        // elements.
        assertTrue(web(activity).getLastLoadedUrl().contains("getElementsByTagName('audio')"));

        // A .pdf link is not loaded in place; it is handed to PdfActivity with the link as the
        // pdfUri extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/report.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/report.pdf", pdf.getStringExtra("pdfUri"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, an ordinary link is still consumed but only raises the
        // network-failure toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next"));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(webView, "control://goLogin"));
        // goLogin ends the screen with result code 33 for the caller.
        assertEquals(33, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoKeepsTheSamePageAcrossTheTurn() throws Exception {
        // The controller is kept so that configurationChange can be applied to this same activity.
        ActivityController<HealthModuleActivity> controller = controller("");
        HealthModuleActivity activity = controller.get();
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.module_webView), "control://video/fullscreen");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Robolectric recreates the activity on configurationChange unless the activity handles
        // the change itself, so the same instance means the page and its full-screen state survive
        // the turn.
        assertSame(activity, controller.get());
        assertEquals(View.GONE, activity.findViewById(R.id.module_action).getVisibility());
        // Back while in full screen is expected to call the page's exitFullScreen() and show the
        // action bar again rather than close the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("javascript:exitFullScreen()", web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.module_action).getVisibility());
    }

    @Test
    public void telLinksConfirmBeforeDialingAndAskForThePermission() throws Exception {
        HealthModuleActivity activity = open("");
        WebView webView = activity.findViewById(R.id.module_webView);
        WebViewClient client = web(activity).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:95500"));
        // Without CALL_PHONE the tel link first asks for the permission with request code 1; the
        // number is not dialled yet.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] call = { Manifest.permission.CALL_PHONE };
        activity.onRequestPermissionsResult(1, call, new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请失败", shadowOf(settings).getTitle());
        // After a denial, the positive button of the "权限申请失败" dialog opens this app's system
        // settings page through a package: URI.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        assertEquals(Uri.parse("package:com.jt.health"), Page.started(activity).getData());

        shadowOf(activity.getApplication()).grantPermissions(call);
        activity.onRequestPermissionsResult(1, call, new int[] { PackageManager.PERMISSION_GRANTED });
        // Once the permission is granted, a DialogCallPhone confirmation comes first; only its
        // positive button starts ACTION_CALL with the tel: URI.
        DialogCallPhone dialog = (DialogCallPhone) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:95500"), dial.getData());
        // With the permission already held, a new tel link goes straight to the confirmation
        // dialog.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:95501"));
        assertTrue(((DialogCallPhone) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadChooserHandsThePickedFileToThePage() throws Exception {
        HealthModuleActivity activity = open("");
        WebView webView = activity.findViewById(R.id.module_webView);
        // A one-slot array lets the anonymous callback hand its value out, because a captured
        // local cannot be reassigned.
        final Uri[][] got = new Uri[1][];
        // FileChooserParams is null here, so the activity must build its chooser without them.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult feeds RESULT_OK and the picked URI back through onActivityResult; the
        // page's callback should then get it as a one-element array.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
    }

    @Test
    public void pdfIsHandedToTheViewer() throws Exception {
        Intent intent = new Intent().putExtra("pdfUri", "http://127.0.0.1:8080/report.pdf");
        // PdfActivity opens no screen of its own: it starts an ACTION_VIEW intent typed
        // application/pdf and finishes itself at once.
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(activity.isFinishing());
    }
}
