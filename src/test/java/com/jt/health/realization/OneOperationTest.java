package com.jt.health.realization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jt.health.Page;
import com.jt.health.caera.CaeraActivityHead;
import com.jt.health.caera.CaeraIDCardActivity;
import com.jt.health.caera.SectorImagesActivity;
import com.jt.health.core.AppUtils;
import com.jt.health.dalbelia.bank_Card_Sdk.camera.ScanCamera;
import com.jt.health.dalbelia.passportreader.sdk.OCRCameraActivity;
import com.jt.health.gallery.ImageViewSelfActivity;
import com.jt.health.gallery.ImgViewPagerActivity;
import com.jt.health.module.HealthModuleActivity;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneOperationTest {

    @Test
    public void getDateAnswersThePickedDayAndOpensOnTodayWithoutADefault() throws Exception {
        Page page = new Page();
        Calendar today = Calendar.getInstance();
        // Both an empty argument and the text "undefined" count as no default, and the picker must
        // then open on today; only the day of the year is compared.
        for (String none : new String[] { "", "undefined" }) {
            page.call("getDate", "cb", none);
            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            assertEquals(today.get(Calendar.DAY_OF_YEAR), dayOfYear(picker));
        }
        // Last year is used so that the given default cannot be mistaken for today's date.
        int year = today.get(Calendar.YEAR) - 1;
        page.call("getDate", "cb", year + "-02-10");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so the "-02-" in the default shows up as month 1.
        assertEquals(1, dialog.getDatePicker().getMonth());
        dialog.getDatePicker().updateDate(year, 4, 20);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        // updateDate(year, 4, 20) uses a zero-based month, so the answer is expected as "-05-20",
        // with month and day padded to two digits.
        assertEquals("javascript:cb(\"" + year + "-05-20\")", page.web().getLastLoadedUrl());
    }

    /**
     * Rebuilds the shown day in a Calendar, whose months are zero-based like DatePicker's, and
     * turns it into a day of the year.
     */
    private static int dayOfYear(DatePicker picker) {
        Calendar shown = Calendar.getInstance();
        shown.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return shown.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void choiceProvinceCityOpensOnTheGivenCodeAndAnswersThePick() throws Exception {
        Page page = new Page();
        // The code 310000 matches the second list entry, so the wheel should open at index 1.
        page.call("choiceProvinceCity", "cb", "{\"provinceCityCode\":\"310000\",\"provinceCityList\":["
                + "{\"name\":\"北京\",\"code\":\"110000\"},{\"name\":\"上海\",\"code\":\"310000\"},{\"name\":\"广州\",\"code\":\"440100\"}]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched for a NumberPicker wheel and a TextView labelled 确定, the two
        // parts that the OptionPicker stub builds.
        NumberPicker wheel = Page.find(dialog.getWindow().getDecorView(), NumberPicker.class, null);
        assertEquals(1, wheel.getValue());
        wheel.setValue(2);
        Page.find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
        Page.idle();
        // Picking index 2 answers the whole entry for that city as JSON, with a space inside each
        // parenthesis.
        assertEquals("javascript:cb( {\"name\":\"广州\",\"code\":\"440100\"} )", page.web().getLastLoadedUrl());
    }

    @Test
    public void getMobileMsgAnswersTheDeviceAndKeepsThePushId() throws Exception {
        Page page = new Page();
        JSONObject msg = answer(page.call("getMobileMsg", "cb", ""));
        assertEquals("Android", msg.getString("device_type"));
        // phone_code must be the push registration id and not empty, which requires the id to
        // exist once getMobileMsg has run.
        assertEquals(JPushInterface.getRegistrationID(page.activity), msg.getString("phone_code"));
        assertFalse(msg.getString("phone_code").isEmpty());
        assertTrue(msg.getString("resolution").matches("\\d+x\\d+"));
        assertEquals("false", msg.getString("is_jailbreak"));
        // network_types is expected to be a single digit from 0 to 5.
        assertTrue(msg.getString("network_types").matches("[0-5]"));
        // Asking for device data is expected to leave push stopped.
        assertTrue(JPushInterface.isPushStopped(page.activity));
        assertEquals(msg.getString("phone_code"), answer(page.call("getMobileMsg", "cb", "")).getString("phone_code"));
    }

    private static JSONObject answer(String url) throws Exception {
        // Takes the text between the first '(' and the last ')'; for javascript:cb({"a":1}) that
        // is {"a":1}.
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }

    @Test
    public void loginIsKeptEncryptedGivenBackAndClearedOnLogout() throws Exception {
        Page page = new Page();
        // With no login stored, the answer is an empty quoted string, not null.
        assertEquals("javascript:cb(\"\")", page.call("getLoginUserInfo", "cb", ""));
        // Push is stopped first so that resuming it on login can be observed.
        JPushInterface.stopPush(page.activity);
        String login = "{\"userId\":\"u1\",\"userName\":\"张三\"}";
        page.call("setLoginUserInfo", "cb", login);
        String stored = page.activity.getSharedPreferences("loginUser", Context.MODE_PRIVATE).getString("loginJson", "");
        // What is stored must be non-empty and must not contain the plain user id, so the JSON is
        // not kept as written.
        assertFalse(stored.isEmpty() || stored.contains("u1"));
        assertFalse(JPushInterface.isPushStopped(page.activity));
        // Reading the login back returns the original JSON text as a quoted JavaScript string, in
        // the same form JSONObject.quote produces.
        assertEquals("javascript:cb(" + JSONObject.quote(login) + ")", page.call("getLoginUserInfo", "cb", ""));

        JPushInterface.stopPush(page.activity);
        ((AppUtils) page.activity.getApplication()).onCreate();
        assertFalse(JPushInterface.isPushStopped(page.activity));
        // Logout stops push and removes the stored login, so the next read answers an empty string
        // again.
        page.call("logoutSystem", "cb", "");
        assertTrue(JPushInterface.isPushStopped(page.activity));
        assertEquals("javascript:cb(\"\")", page.call("getLoginUserInfo", "cb", ""));
    }

    @Test
    public void updataVersionDownloadsTheApkForTheInstallerOnceAllowed() throws Exception {
        final byte[] apk = "apk bytes".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length is sent exactly so that the client reads all of the APK bytes and
                // then the stream ends.
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Page page = new Page();
            page.call("updataVersion", "cb", base + "/app.apk");
            // Without storage permission, the first call only asks for it, with request code 3.
            assertEquals(3, shadowOf(page.activity).getLastRequestedPermission().requestCode);
            page.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
            page.call("updataVersion", "cb", base + "/app.apk");
            assertEquals("版本更新", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
            Intent install = download(page);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent's data path must point to a file holding exactly the served
            // bytes.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

            // No context serves /missing.apk, so the server answers 404; the download must then
            // start no installer and show the failure toast.
            page.call("updataVersion", "cb", base + "/missing.apk");
            assertNull(download(page));
            assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is stopped in finally even when an assertion fails; stop(0) does not wait
            // for open exchanges.
            server.stop(0);
        }
    }

    /** Says yes to the update dialog and waits for the download's end. */
    private static Intent download(Page page) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls at most 100 times with 50 ms between tries (about five seconds) while the progress
        // dialog is shown, idling each time so that work posted from the download thread reaches
        // the main thread.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            Page.idle();
        }
        // Gives the installer intent on success and null when the download failed.
        return page.started();
    }

    @Test
    public void callContactPhoneDialsOnceAllowed() throws Exception {
        Page page = new Page();
        // With CALL_PHONE granted first, the call is expected to start ACTION_CALL at once.
        page.grant(Manifest.permission.CALL_PHONE);
        page.call("callContactPhone", "cb", "95500");
        Intent call = page.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:95500"), call.getData());
    }

    @Test
    public void enlargePhotosShowsTheImageFromItsFile() throws Exception {
        Page page = new Page();
        // The image is expected to be written to a file, and the viewer receives that file's URI
        // string in the imagePath list.
        page.call("enlargePhotos", "cb", Page.imageBase64());
        Intent intent = page.started();
        assertEquals(ImgViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        List<String> paths = intent.getStringArrayListExtra("imagePath");
        assertEquals(1, paths.size());
        assertTrue(new File(Uri.parse(paths.get(0)).getPath()).isFile());
    }

    @Test
    @Config(instrumentedPackages = "com.jt.health.realization") // its clock stands still, as in a fast loop
    public void previewPhotosGivesEachImageItsOwnFile() throws Exception {
        Page page = new Page();
        String pic = "{\"imageBase64\":\"" + Page.imageBase64() + "\"}";
        // "i" selects the image the viewer opens on; three copies of one image are sent.
        page.call("previewPhotos", "cb", "{\"i\":2,\"pic\":[" + pic + "," + pic + "," + pic + "]}");
        Intent intent = page.started();
        assertEquals(2, intent.getIntExtra("position", 0));
        ArrayList<String> paths = intent.getStringArrayListExtra("imagePath");
        // All three images are made in the same frozen instant, so three distinct paths show that
        // file names do not rest on the clock alone.
        assertEquals(3, new HashSet<>(paths).size());
        for (String path : paths) {
            assertTrue(new File(Uri.parse(path).getPath()).isFile());
        }
    }

    @Test
    public void previewImagesOpensTheDescribedPreview() throws Exception {
        Page page = new Page();
        page.call("previewImages", "app.back", "{\"serno\":\"s1\",\"imageBase64\":\"" + Page.imageBase64()
                + "\",\"image_describe\":\"模糊\",\"problemflag\":\"N\",\"titleTip\":\"身份证\"}");
        Intent intent = page.started();
        assertEquals(ImageViewSelfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("模糊", intent.getStringExtra("image_describe"));
        assertEquals("N", intent.getStringExtra("problemflag"));
        // The callback name is handed to the preview screen as callbackid so that the screen can
        // answer the page later.
        assertEquals("app.back", intent.getStringExtra("callbackid"));
        assertEquals(1, intent.getStringArrayListExtra("imagePath").size());
    }

    @Test
    public void thumbnailsAndPicturesAreKeptBySerno() throws Exception {
        Page page = new Page();
        page.call("setThumbnail", "cb", "{\"serno\":\"t1\",\"thumbnail\":\"AAAA\"}");
        // setThumbnail keeps the data under its serno, and getThumbnail answers it under the key
        // imageBase64 instead of thumbnail.
        assertEquals("javascript:cb({\"serno\":\"t1\",\"imageBase64\":\"AAAA\"})", page.call("getThumbnail", "cb", "t1"));
        page.call("setPictures", "cb", "[{\"serno\":\"p1\",\"imageBase64\":\"BBBB\"},{\"serno\":\"p2\",\"imageBase64\":\"CCCC\"}]");
        page.call("gainPictures", "cb", "[\"p2\",\"none\"]");
        // gainPictures answers in the order asked; an unknown serno gets an empty imageBase64. The
        // answer goes through evaluateJavascript rather than a loaded URL.
        assertEquals("javascript:cb([{\"serno\":\"p2\",\"imageBase64\":\"CCCC\"},{\"serno\":\"none\",\"imageBase64\":\"\"}])",
                page.web().getLastEvaluatedJavascript());
    }

    @Test
    public void canNotGoBackExitsOnTheSecondPress() throws Exception {
        Page page = new Page();
        page.call("canNotGoBack", "cb", "");
        // The first back press only warns with a toast, and a second one finishes the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.activity.isFinishing());
        page.call("canNotGoBack", "cb", "");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void ocrScansOpenTheCameraScreensWithTheCallback() throws Exception {
        Page page = new Page();
        page.grant(Manifest.permission.CAMERA);
        page.call("ocrScan", "app.idcard", "");
        Intent idcard = page.started();
        assertEquals(OCRCameraActivity.class.getName(), idcard.getComponent().getClassName());
        assertEquals("app.idcard", idcard.getStringExtra("JSName"));
        // The OCR screen gets the callback as JSName and an empty devcode.
        assertEquals("", idcard.getStringExtra("devcode"));
        page.call("ocrScanBank", "app.bank", "");
        Intent bank = page.started();
        assertEquals(ScanCamera.class.getName(), bank.getComponent().getClassName());
        assertEquals("app.bank", bank.getStringExtra("JSName"));
    }

    @Test
    public void setHealthModuleOpensOnlyWhenOnline() throws Exception {
        Page page = new Page();
        page.call("setHealthModule", "cb", "{\"pageUrl\":\"http://127.0.0.1:8080/m\"}");
        Intent intent = page.started();
        assertEquals(HealthModuleActivity.class.getName(), intent.getComponent().getClassName());
        // The argument is passed on verbatim as the HealthModule extra that HealthModuleActivity
        // reads.
        assertEquals("{\"pageUrl\":\"http://127.0.0.1:8080/m\"}", intent.getStringExtra("HealthModule"));
        // An empty argument starts nothing, and so does a valid one while offline.
        page.call("setHealthModule", "cb", "");
        assertNull(page.started());
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        page.call("setHealthModule", "cb", "{\"pageUrl\":\"http://127.0.0.1:8080/m\"}");
        assertNull(page.started());
    }

    @Test
    public void photoActionsOpenTheirScreens() throws Exception {
        Page page = new Page();
        page.grant(Manifest.permission.CAMERA);
        String[][] actions = { { "cameraPhotoAlbum", CaeraIDCardActivity.class.getName() },
                { "HeadPortrait", CaeraActivityHead.class.getName() },
                { "cameraPhotoesAlbum", SectorImagesActivity.class.getName() } };
        for (String[] action : actions) {
            // Each photo action passes the callback as jsname and its argument unchanged as
            // rawArgs.
            page.call(action[0], "app.photo", "photoAlbum");
            Intent intent = page.started();
            assertEquals(action[1], intent.getComponent().getClassName());
            assertEquals("app.photo", intent.getStringExtra("jsname"));
            assertEquals("photoAlbum", intent.getStringExtra("rawArgs"));
        }
    }
}
