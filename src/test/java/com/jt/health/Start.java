/*
 * After the first page load and a dump of the visible views, each bridge call runs against a
 * snapshot. The snapshot holds the last loaded URL, the last evaluated script, the count of shown
 * dialogs and the last permission request. After the call only what differs from it is printed.
 * printStarted then drains the activities the call started, and printViews walks the visible view
 * tree depth first, indenting two spaces per level.
 */
package com.jt.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start under Robolectric, its host here. It does the host's part (external storage
 * mounted as on a device), launches MainActivity through the manifest's AppUtils, prints the URL
 * the webview loaded and the views on screen, then makes the bridge calls given in -Dcalls (a JSON
 * array of [service, action, callbackId, args]) on the `Android` interface as the H5 page would,
 * printing each javascript: answer, dialog, permission request and started activity.
 *
 * mvn -q test -Dtest=Start -Dcalls='[["OneOperation","getVersion","cb",""]]'
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Page page = new Page();
        MainActivity activity = page.activity;
        ShadowWebView webview = page.web();
        System.out.println("loaded: " + webview.getLastLoadedUrl());
        printViews(activity.getWindow().getDecorView(), "");
        // Without -Dcalls the list is empty, so only the start is printed.
        JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            System.out.println("call: " + call);
            // Snapshot before the call, so only what the call causes is printed.
            String url = webview.getLastLoadedUrl();
            String js = webview.getLastEvaluatedJavascript();
            int dialogs = ShadowDialog.getShownDialogs().size();
            Object permission = shadowOf(activity).getLastRequestedPermission();
            // The args entry may be left out; it is then sent as the empty string.
            page.exec(call.getString(0), call.getString(1), call.getString(2), call.optString(3, ""));
            // Compared by reference: a call that loads nothing keeps the same string and prints
            // nothing, while any new load prints, even with equal text.
            if (webview.getLastLoadedUrl() != url) {
                System.out.println("page gets: " + webview.getLastLoadedUrl());
            }
            if (webview.getLastEvaluatedJavascript() != js) {
                System.out.println("page gets: " + webview.getLastEvaluatedJavascript());
            }
            // Shown dialogs accumulate, so the sublist from the earlier count holds only this
            // call's dialogs.
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
                System.out.println("dialog: " + dialog.getClass().getName());
                printViews(dialog.getWindow().getDecorView(), "  ");
            }
            printStarted(activity, permission);
        }
    }

    static void printStarted(Activity activity, Object lastPermission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps only the last request, so a request is printed only when it is a
        // different object from the snapshot.
        if (request != null && request != lastPermission) {
            System.out.println("permission requested: " + Arrays.toString(request.requestedPermissions));
        }
        Intent intent;
        // Drains every started intent; Page.started skips the permission intents.
        while ((intent = Page.started(activity)) != null) {
            System.out.println("started: " + intent + (intent.getExtras() == null ? "" : " extras " + intent.getExtras()));
        }
    }

    static void printViews(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Names only ids whose top byte is 0x7f, the app's own resources. Framework ids and ids
        // made in code stay unnamed, because looking up their entry name could throw.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
