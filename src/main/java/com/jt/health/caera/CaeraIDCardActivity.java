/*
 * Takes one photo, from the camera or an album picker, encodes it as Base64 and hands it to the
 * page in the shared CoreWebview. It does this by calling a JavaScript function named in the
 * launching intent. onCreate reads the callback name and the "rawArgs" mode, prepares a
 * timestamp-named PNG path under Myconstant.saveDir and starts the capture or the picker.
 * onActivityResult then decodes, rotates and compresses the image. Results go back through imgToJS
 * or photoesToJS on the UI thread, and the overridden finish deletes the captured file and clears
 * an image cache directory on a background thread.
 */
package com.jt.health.caera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.jt.health.constant.Myconstant;
import com.jt.health.core.AppUtils;
import com.jt.health.core.CoreWebview;
import com.jt.health.utils.BitmapUtil;
import com.jt.health.utils.LogUtil;
import com.jt.health.utils.SDCardFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 拍照或从相册选取单张图片，并返回给H5
 *
 */
public class CaeraIDCardActivity extends Activity {

    /**
     * Taken from the application object, which must be an AppUtils; every result is delivered by
     * loading a javascript: URL into it.
     */
    private CoreWebview coreWebview;

    /**
     * Name of the JavaScript function that receives the result; the value app.getToShowPhotoes
     * makes take wrap the result in an array.
     */
    private String callbarkJsName;

    /**
     * 照片的本地存储的名称
     */
    private String MediaName;
    /**
     * 存储调用系统照相机返回的图片文件的路径名
     */
    private String MediaPath;
    /**
     * 存储调用系统照相机指定的Uri以获取原图,设置照相的储存路径
     */
    private Uri MediaUri;
    /**
     * 从本地选择还是从照相机获取
     */
    private String rawArgs;

    /**
     * Decoded camera image; it is recycled before a rotated replacement is decoded, and take
     * reuses it when the Base64 string passed in is empty.
     */
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUidUtils = (AppUtils) getApplicationContext();
        this.coreWebview = appUidUtils.getCoreWebview();
        callbarkJsName = getIntent().getStringExtra("jsname");
        rawArgs = getIntent().getStringExtra("rawArgs");
        // The current time in milliseconds names the file, so captures made at different
        // milliseconds never share a file.
        MediaName =  String.valueOf(System.currentTimeMillis());
        // MediaPath first holds only the directory, so mkdirs can create it before the camera
        // writes into it.
        MediaPath = Myconstant.saveDir  + File.separator;
        File mediaFile = new File(MediaPath);
        if (!mediaFile.exists()) {
            mediaFile.mkdirs();
        }
        MediaUri = Uri
                .fromFile(new File(Myconstant.saveDir + File.separator,
                        MediaName + ".png"));
        // Reassigned to the full file path, which getExifOrientation, BitmapUtil.getimage and
        // finish all read.
        MediaPath = Myconstant.saveDir + File.separator + MediaName + ".png";
        takePhoto(rawArgs);
    }

    protected void takePhoto(String rawArgs) {
        // rawArgs must be non-null; any value other than the two handled ones starts nothing and
        // leaves the activity open with no result.
        if (rawArgs.equals("photoAlbum")) {
            PhotoMethodSector.getSinglePhoto(this);
        } else if (rawArgs.equals("camera")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full-size image to MediaUri, which is why
            // the result branch reads MediaPath rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUri);
            // Request code 13 marks a camera result; onActivityResult treats every other request
            // code as an album pick.
            this.startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent with a non-OK result finishes, and so does a cancel with no extras; a
        // cancel whose intent has extras matches no branch and does nothing.
        if (data == null && resultCode != RESULT_OK) {
            this.finish();
        } else if (resultCode == RESULT_CANCELED && data.getExtras() == null) {
            this.finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 13) {
                // The camera may record orientation in EXIF instead of rotating pixels; for
                // example ORIENTATION_ROTATE_90 gives 90, and the bitmap is redrawn through a
                // 90-degree matrix so it appears upright.
                int angle = getExifOrientation(MediaPath);
                if (angle != 0) {
                    if (this.photo != null) {
                        this.photo.recycle();
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    try {
                        photo = BitmapUtil.getimage(this.MediaPath);
                        // createBitmap with filtering returns a new rotated copy; width and height
                        // swap for 90 and 270 degrees.
                        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    try {
                        photo = BitmapUtil.getimage(this.MediaPath);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                try {
                    // Any exception from encoding finishes the activity without calling the page.
                    String imageBase64 = BitmapUtil.compressImageBase64(photo);
                    take(data, imageBase64);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                try {
                    // The picker returns the chosen file paths as a serializable list under
                    // outputList; only the first entry is encoded, matching the one-image limit
                    // set in getSinglePhoto.
                    List<String> photoPathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    Log.e("photoPathList", photoPathList.toString());
                    JSONObject object = new JSONObject();
                    String imageBase64 = BitmapUtil.compressImageBase64(photoPathList.get(0));
                    object.put("imageBase64", imageBase64);
                    // The album result always goes through imgToJS as a single object, even for
                    // the app.getToShowPhotoes callback.
                    imgToJS(callbarkJsName, object);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    /**
     * Fills in the Base64 string only when the one passed in is empty. It tries, in order, the
     * returned content Uri, then the thumbnail bitmap under the data extra, then the already
     * decoded photo.
     */
    public void take(Intent data, String imageBase64) {
        try {
            if ("".equals(imageBase64) && data != null) {
                Uri uri = data.getData();
                if (this.photo == null && uri != null) {
                    imageBase64 = BitmapUtil.compressImageBase64(getApplication(), uri);
                } else if (this.photo == null && uri == null) {
                    if (data.hasExtra("data")) {
                        this.photo = data.getParcelableExtra("data");
                        imageBase64 = BitmapUtil.compressImageBase64(photo);
                    }
                } else if (this.photo != null) {
                    imageBase64 = BitmapUtil.compressImageBase64(photo);
                }
            }
            JSONObject date = new JSONObject();
            date.put("imageBase64", imageBase64);
            // For this callback name the page receives an array, so the single result becomes a
            // one-element list such as [{"imageBase64":"..."}].
            if (callbarkJsName.equals("app.getToShowPhotoes")) {
                JSONArray array = new JSONArray();
                array.put(date);
                photoesToJS(callbarkJsName, array);
            } else {
                imgToJS(callbarkJsName, date);
            }
            // finish runs here at once, before the posted Runnable loads the URL; the Runnable
            // calls finish again, so the cleanup thread can start twice.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 返回给JS 图片数据
     */
    public void imgToJS(final String callbackid, final JSONObject photos) {
        // loadUrl runs on the UI thread whatever thread the caller is on; the payload is the JSON
        // text, so the page runs e.g. cb({"imageBase64":"..."}).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("callbarkJsName", callbarkJsName);
                coreWebview.loadUrl("javascript:" + callbackid + "("
                        + String.valueOf(photos) + ")");
                CaeraIDCardActivity.this.finish();
            }
        });
    }

    /**
     * 返回给JS 图片数据
     */
    public void photoesToJS(final String callbackid, final JSONArray photos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("callbarkJsName", callbarkJsName);
                coreWebview.loadUrl("javascript:" + callbackid + "("
                        + String.valueOf(photos) + ")");
                CaeraIDCardActivity.this.finish();
            }
        });
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param filepath
     * @return 角度
     */
    private int getExifOrientation(String filepath) {
        // Returns 0 when the file has no readable EXIF, has no orientation tag, or holds a value
        // other than the three rotations, so mirrored orientations are left unrotated.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.e("test", "cannot read exif", ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    @Override
    public void finish() {
        // The activity is closed first; file cleanup follows on a new thread so the disk work does
        // not block the caller.
        super.finish();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The image_manager_disk_cache folder under the app cache directory is emptied
                    // on every finish.
                    File dir = new File(getCacheDir().getAbsolutePath() + "/image_manager_disk_cache");
                    if (dir.exists() && dir.isDirectory()) {
                        SDCardFileUtils.cleanDirectory(dir);
                        Log.e("清除dir", "清除： " + dir.getAbsolutePath());
                    }
                    // Deletes the capture file at MediaPath; after an album pick no file was
                    // written there, so the existence check skips the delete.
                    File mediaFile = new File(MediaPath);
                    if (mediaFile.exists() && mediaFile.isFile()) {
                        mediaFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy", "CaeraIDCardActivity销毁了");
    }
}
