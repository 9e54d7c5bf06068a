/*
 * Drives the app's image, message and ID-card settings screens directly. Each screen is built from
 * the intent extras the bridge would send, and the tests check what it shows, which files it keeps
 * or deletes, and the javascript: answers it loads into a Page's webview. Image decoding and
 * Base64 encoding finish off the main thread, so the helpers alternate looper idling with short
 * sleeps for about five seconds before giving up. An album pick takes two hops: the screen starts
 * the album screen, which starts the device picker, and the results are relayed back in reverse
 * order.
 */
package com.jt.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jt.health.caera.CaeraActivityHead;
import com.jt.health.caera.CaeraIDCardActivity;
import com.jt.health.caera.SectorImagesActivity;
import com.jt.health.gallery.ImageViewSelfActivity;
import com.jt.health.gallery.ImgViewPagerActivity;
import com.jt.health.gallery.ZoomImageView;
import com.jt.health.message.MessageShowActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.yalantis.ucrop.ui.AlbumDirectoryActivity;

import dalbelia.idcard.android.DalbeliaIDCardMainActivity;
import dalbelia.idcard.android.IDCardCfg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static File imageFile(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(android.util.Base64.decode(Page.imageBase64(), 0));
        out.close();
        return file;
    }

    /**
     * Runs once with a second title and once with an empty one; the empty one must hide both the
     * second title view and the divider line.
     */
    @Test
    public void messageShowsItsTitlesAndHidesAnEmptySecondOne() throws Exception {
        for (String second : new String[] { "副标题", "" }) {
            JSONObject msg = new JSONObject().put("msg_title1", "体检提醒").put("msg_title2", second)
                    .put("msg_content", "请按时体检").put("msg_date", "2026-12-16");
            Intent intent = new Intent().putExtra("message", msg.toString());
            MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, intent).setup().get();
            assertEquals("请按时体检", ((TextView) activity.findViewById(R.id.message_content_Tv)).getText().toString());
            assertEquals("2026-12-16", ((TextView) activity.findViewById(R.id.msg_date)).getText().toString());
            int shown = second.isEmpty() ? View.GONE : View.VISIBLE;
            assertEquals(shown, activity.findViewById(R.id.message_second_Tv).getVisibility());
            assertEquals(shown, activity.findViewById(R.id.line).getVisibility());
            // The back icon closes the screen on both rounds.
            activity.findViewById(R.id.icon_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Each call previews a fresh cache file named from problemflag, so the Y and N screens never
     * share a file that one of them deletes.
     */
    private static ImageViewSelfActivity preview(Page page, String problemflag) throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add(Uri.fromFile(imageFile(page.activity, "p" + problemflag + ".jpg")).toString());
        Intent intent = new Intent().putStringArrayListExtra("imagePath", images).putExtra("problemflag", problemflag)
                .putExtra("image_describe", "照片模糊").putExtra("titleTip", "身份证正面").putExtra("callbackid", "cb");
        return Robolectric.buildActivity(ImageViewSelfActivity.class, intent).setup().get();
    }

    @Test
    public void imagePreviewShowsTheProblemAndItsButtonCallsThePage() throws Exception {
        Page page = new Page();
        ImageViewSelfActivity fine = preview(page, "Y");
        // With flag Y the button is hidden and the pager wraps its content, since -2 is
        // WRAP_CONTENT.
        assertEquals(View.GONE, fine.findViewById(R.id.imageView_Btn).getVisibility());
        assertEquals(-2, fine.findViewById(R.id.viewpager).getLayoutParams().height);

        // With flag N the image_describe text is shown and the pager gets a fixed positive height.
        ImageViewSelfActivity problem = preview(page, "N");
        assertEquals("照片模糊", ((TextView) problem.findViewById(R.id.imager_Tv)).getText().toString());
        assertTrue(problem.findViewById(R.id.viewpager).getLayoutParams().height > 0);
        problem.findViewById(R.id.imageView_Btn).performClick();
        Page.idle();
        // The answer is the fixed imagePreviewBack function, not the callbackid extra. The screen
        // also deletes the image file it showed.
        assertEquals("javascript:app.imagePreviewBack()", page.web().getLastLoadedUrl());
        assertTrue(problem.isFinishing());
        assertFalse(new File(page.activity.getCacheDir(), "pN.jpg").exists());
    }

    /** The image of the pager's page on screen. */
    private static ZoomImageView imageOnScreen(ViewPager pager) {
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return Page.find(pager.getChildAt(c), ZoomImageView.class, null);
            }
        }
        return null;
    }

    /** The URI of the image that the pager's page on screen shows, once it is loaded. */
    private static String shownImage(ViewPager pager, ArrayList<String> uris) throws Exception {
        for (int i = 0; i < 100; i++) {
            Page.idle();
            ImageView image = imageOnScreen(pager);
            for (String uri : uris) {
                if (image != null && image.getDrawable() instanceof BitmapDrawable
                        && MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache())
                                .contains(((BitmapDrawable) image.getDrawable()).getBitmap())) {
                    return uri;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Trace: three pages open on index 1. Jumping to 2 shows counter 3. Deleting that page falls
     * back to uris[1], shows 2 of 2 and hides the pop layout. Jumping to 0 and deleting leaves
     * only uris[1], shown as 1 of 1.
     */
    @Test
    public void pagerDeletesThePageOnScreenAndFinishRemovesTheRest() throws Exception {
        Page page = new Page();
        String pic = "{\"imageBase64\":\"" + Page.imageBase64() + "\"}";
        // previewPhotos stores each Base64 picture as a file and starts the pager with their URIs;
        // i picks the page opened first.
        page.call("previewPhotos", "cb", "{\"i\":1,\"pic\":[" + pic + "," + pic + "," + pic + "]}");
        Intent intent = page.started();
        ArrayList<String> uris = new ArrayList<>(intent.getStringArrayListExtra("imagePath"));
        ImgViewPagerActivity activity = Robolectric.buildActivity(ImgViewPagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(uris.get(1), shownImage(pager, uris));
        // With smooth scrolling off, scrollX moves at once, which imageOnScreen depends on.
        pager.setCurrentItem(2, false);
        assertEquals(uris.get(2), shownImage(pager, uris));
        // The counter shows the 1-based page number.
        assertEquals("3", ((TextView) activity.findViewById(R.id.times)).getText().toString());
        activity.findViewById(R.id.pop_delete).performClick();
        assertEquals(uris.get(1), shownImage(pager, uris));
        assertEquals("2", ((TextView) activity.findViewById(R.id.times)).getText().toString());
        // sum carries a leading slash: /2 after one of three pages went.
        assertEquals("/2", ((TextView) activity.findViewById(R.id.sum)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.pop_layout).getVisibility());
        pager.setCurrentItem(0, false);
        activity.findViewById(R.id.pop_delete).performClick();
        assertEquals(uris.get(1), shownImage(pager, uris));
        assertEquals("1", ((TextView) activity.findViewById(R.id.times)).getText().toString());
        assertEquals("/1", ((TextView) activity.findViewById(R.id.sum)).getText().toString());

        // A tap on the image closes the viewer. The files of the two deleted pages stay on disk,
        // while the file of the page still in the pager is removed.
        Page.find(pager, ZoomImageView.class, null).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(new File(Uri.parse(uris.get(0)).getPath()).exists());
        assertFalse(new File(Uri.parse(uris.get(1)).getPath()).exists());
        assertTrue(new File(Uri.parse(uris.get(2)).getPath()).exists());
    }

    /**
     * Two fingers start 190 px apart sideways, at x 65 and 255, and spread in five steps of 13 px
     * each to x 0 and 320, which is 320 px apart. The scale must follow that ratio, 320/190 ≈
     * 1.68, and the pager must stay on page 0 despite the sideways motion. A later single tap, 10
     * ms from down to up, closes the viewer.
     */
    @Test
    public void sidewaysPinchZoomsTheViewersImageByTheFingersSpreadAndATapClosesIt() throws Exception {
        Page page = new Page();
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            images.add(Uri.fromFile(imageFile(page.activity, "z" + i + ".jpg")).toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("imagePath", images);
        ImgViewPagerActivity activity = Robolectric.buildActivity(ImgViewPagerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Taken before the gesture, because the zoom is read from this same view afterwards.
        ZoomImageView image = imageOnScreen(pager);
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 65, 200));
        // Pointer-down for the second finger: its index 1 is packed into the action's
        // pointer-index bits.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 65, 200, 255, 205));
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + step * 10, 65 - step * 13, 200, 255 + step * 13, 205));
        }
        // Finger 1 lifts first at its last spot, then finger 0 ends the gesture at time 80.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 0, 200, 320, 205));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 0, 200));
        Page.idle();
        assertEquals(320f / 190, image.getScaleX(), 0.01f);
        assertEquals(0, pager.getScrollX());
        assertEquals("1", ((TextView) activity.findViewById(R.id.times)).getText().toString());
        assertFalse(activity.isFinishing());

        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 160, 200));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 160, 200));
        Page.idle();
        assertTrue(activity.isFinishing());
    }

    /** A touch with a finger at each (x, y) pair. */
    private static MotionEvent touch(int action, long time, float... xy) {
        // Pointer n gets id n and position xy[2n], xy[2n+1]; halving the length drops an odd
        // trailing value. Down time is 0, so the time argument counts from the gesture's start.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, coords.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Saving writes the checked type as 1100==##END to AndroidWT/idcard.cfg on external storage,
     * and a newly opened screen checks it again. Saving with nothing checked leaves no button
     * checked next time. With storage unmounted, the save reports 设置失败.
     */
    @Test
    public void cardTypeIsSavedAndShownAgain() throws Exception {
        // The config file lives on external storage, so storage must read as mounted before the
        // screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IDCardCfg cfg = Robolectric.buildActivity(IDCardCfg.class).setup().get();
        RadioButton type1100 = cfg.findViewById(R.string.common_google_play_services_network_error_text);
        assertEquals("证件类型 1100", type1100.getText().toString());
        type1100.setChecked(true);
        Button save = cfg.findViewById(R.string.common_google_play_services_sign_in_failed_text);
        save.performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "AndroidWT/idcard.cfg");
        assertEquals("1100==##END", com.jt.health.utils.FileUtil.read(saved.getPath()).trim());
        IDCardCfg again = Robolectric.buildActivity(IDCardCfg.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.string.common_google_play_services_network_error_text)).isChecked());

        ((RadioButton) again.findViewById(R.string.common_google_play_services_network_error_text)).setChecked(false);
        ((Button) again.findViewById(R.string.common_google_play_services_sign_in_failed_text)).performClick();
        IDCardCfg none = Robolectric.buildActivity(IDCardCfg.class).setup().get();
        RadioButton first = none.findViewById(R.string.common_android_wear_notification_needs_update_text);
        // -1 is RadioGroup's value for no checked button.
        assertEquals(-1, ((android.widget.RadioGroup) first.getParent()).getCheckedRadioButtonId());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ((Button) none.findViewById(R.string.common_google_play_services_sign_in_failed_text)).performClick();
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        // This view closes the screen.
        none.findViewById(R.string.common_google_play_services_unknown_issue).performClick();
        assertTrue(none.isFinishing());
        // The scanner's main screen only has to get through setup without throwing.
        Robolectric.buildActivity(DalbeliaIDCardMainActivity.class).setup();
    }

    /** The album stand-in answers a screen as the device's picker would, with the given files. */
    private static void pickFromAlbum(Activity screen, File... picked) {
        // The screen must already have started the album for result. The album then starts the
        // device picker, whose answer is faked here: several picks go as ClipData items, and none
        // goes as RESULT_CANCELED with an empty intent.
        Intent albumIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        AlbumDirectoryActivity album = Robolectric.buildActivity(AlbumDirectoryActivity.class, albumIntent).setup().get();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        if (picked.length > 0) {
            data.setClipData(ClipData.newRawUri("", Uri.fromFile(picked[0])));
            for (int i = 1; i < picked.length; i++) {
                data.getClipData().addItem(new ClipData.Item(Uri.fromFile(picked[i])));
            }
        }
        shadowOf(album).receiveResult(pick, picked.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        assertTrue(album.isFinishing());
        // The album must have finished; its result code and intent are handed back to the screen
        // as the answer to its album request.
        shadowOf(screen).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    private static String awaitAnswer(Page page, String before) throws Exception {
        // Sleeps before each idle so background encoding can post its answer. After 100 rounds it
        // returns the URL unchanged, and the caller's assertion then fails.
        for (int i = 0; i < 100 && page.web().getLastLoadedUrl().equals(before); i++) {
            Thread.sleep(50);
            Page.idle();
        }
        return page.web().getLastLoadedUrl();
    }

    private static <T extends Activity> T screen(Class<T> type) {
        // jsname names the page function the screen answers through, app.photo here; rawArgs
        // photoAlbum makes it open the album, where camera would start the camera.
        Intent intent = new Intent().putExtra("jsname", "app.photo").putExtra("rawArgs", "photoAlbum");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void singlePhotoScreensAnswerThePageFromTheAlbumAndFinishOnCancel() throws Exception {
        Page page = new Page();
        // Both single-photo screens answer with only one of the two picks: one JSON object, not an
        // array.
        for (Class<? extends CaeraIDCardActivity> type : java.util.Arrays.asList(CaeraIDCardActivity.class, CaeraActivityHead.class)) {
            CaeraIDCardActivity screen = screen(type);
            pickFromAlbum(screen, imageFile(page.activity, "one.jpg"), imageFile(page.activity, "two.jpg"));
            String url = awaitAnswer(page, "");
            assertTrue(url, url.startsWith("javascript:app.photo({\"imageBase64\":\""));
            assertTrue(screen.isFinishing());
        }
        // A cancelled pick finishes the screen.
        CaeraIDCardActivity cancelled = screen(CaeraIDCardActivity.class);
        pickFromAlbum(cancelled);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void severalPhotosScreenAnswersEveryPickedImageAndFinishesOnCancel() throws Exception {
        Page page = new Page();
        SectorImagesActivity screen = screen(SectorImagesActivity.class);
        // Taken before the pick, so awaitAnswer waits for this screen's answer and not an older
        // one.
        String before = page.web().getLastLoadedUrl();
        pickFromAlbum(screen, imageFile(page.activity, "a.jpg"), imageFile(page.activity, "b.jpg"));
        String url = awaitAnswer(page, before);
        assertTrue(url, url.startsWith("javascript:app.photo(["));
        // Strips javascript:app.photo( and the closing parenthesis to parse the argument, which
        // has one entry per picked image.
        assertEquals(2, new JSONArray(url.substring("javascript:app.photo(".length(), url.length() - 1)).length());
        assertTrue(screen.isFinishing());

        SectorImagesActivity cancelled = screen(SectorImagesActivity.class);
        pickFromAlbum(cancelled);
        assertTrue(cancelled.isFinishing());

        // the camera answers with the photo's address, or with neither address nor thumbnail
        Intent camera = new Intent().putExtra("jsname", "app.photo").putExtra("rawArgs", "camera");
        // The first shot returns a file URI; the second returns an empty intent.
        for (Intent shot : new Intent[] { new Intent().setData(Uri.fromFile(imageFile(page.activity, "c.jpg"))), new Intent() }) {
            SectorImagesActivity taking = Robolectric.buildActivity(SectorImagesActivity.class, camera).setup().get();
            // The screen opened the camera for result during setup; the shot comes back as
            // RESULT_OK.
            shadowOf(taking).receiveResult(shadowOf(taking).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shot);
            Page.idle();
            assertTrue(taking.isFinishing());
        }
        // The empty shot loads no new answer, so the last one is still the first shot's
        // one-element array.
        url = page.web().getLastLoadedUrl();
        assertEquals(1, new JSONArray(url.substring("javascript:app.photo(".length(), url.length() - 1)).length());
    }
}
