/*
 * Acts as a transit screen that opens the camera or a multi-image album picker, then returns every
 * chosen image as Base64 to a JavaScript callback in the shared CoreWebview. onCreate reads the
 * callback name and mode from the intent, starts the chooser and shows a loading dialog.
 * onActivityResult encodes the result, and setBaseStrImages posts it to the page as a JSON array.
 * The overridden finish clears the image cache directory on a background thread and dismisses the
 * dialog before closing.
 */
package com.jt.health.caera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.jt.health.R;
import com.jt.health.core.AppUtils;
import com.jt.health.core.CoreActivity;
import com.jt.health.core.CoreWebview;
import com.jt.health.utils.BitmapUtil;
import com.jt.health.utils.SDCardFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1.本界面为中转界面。 打开系统照片。
 * 2.返回合适的数据类型。
 * 3.系统回调到该界面，并返回给H5。
 * 4.关闭该activity
 */
public class SectorImagesActivity extends CoreActivity {
    /**
     * Request code for the camera; any other request code with RESULT_OK is handled as an album
     * result.
     */
    private final static int TAKEPHOTO = 11;
    public CoreWebview coreWebview;
    private String rawArgs;
    private LoadingDialog dialog;

    /**
     * 返回给H5的监听
     */
    private String callbarkJsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
        //1.接收H5传递过来的名字 。
        callbarkJsName = getIntent().getStringExtra("jsname");
        //2.接收H5传递过来的参数。 判断时调用系统照片还是相机
        rawArgs = getIntent().getStringExtra("rawArgs");
        //3.获取CoreWebView
        AppUtils appUidUtils = (AppUtils) getApplicationContext();
        coreWebview = appUidUtils.getCoreWebview();
        //4.判断时调用系统照片还是相机
        if (rawArgs.equals("photoAlbum")) {
            //显示相册图片
            PhotoMethodSector.getMultiplePhotos(this);
        } else if (rawArgs.equals("camera")) {
            // No EXTRA_OUTPUT is given, so the camera returns only a content Uri or a small
            // thumbnail in the data extra.
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, TAKEPHOTO);
        }
        // dialog is null on each fresh onCreate, so the dialog shows while the chooser is open and
        // is dismissed in finish.
        if (dialog == null) {
            dialog = new LoadingDialog(this, "图片上传中...", 2);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A dim amount of 0 keeps the screen behind the dialog undimmed.
            lp.dimAmount = 0f;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//操作成功
            if (data != null && requestCode == TAKEPHOTO) {//照相
                Uri uri = data.getData();
                try {
                    // The Uri is used when present and the thumbnail bitmap otherwise; with
                    // neither, the activity closes without calling the page.
                    if (uri != null || data.hasExtra("data")) {
                        Bitmap photo = data.getParcelableExtra("data");
                        String imageBase64 = uri != null ? BitmapUtil.compressImageBase64(getApplication(), uri) : BitmapUtil.compressImageBase64(photo);
                        JSONObject object = new JSONObject();
                        JSONArray list = new JSONArray();
                        object.put("imageBase64", imageBase64);
                        list.put(object);
                        setBaseStrImages(callbarkJsName, list);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    System.gc();
                }
            } else { //相册
                // Encoding several images can take time, so the album branch runs on a worker
                // thread and setBaseStrImages returns to the UI thread. A null data here throws
                // inside the thread, and the catch finishes the activity.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            List<String> photoPathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                            Log.e("********", photoPathList.toString());
                            JSONArray list = new JSONArray();
                            // Builds one imageBase64 object per path in picker order, so three
                            // picks give a three-element array.
                            for (int i = 0; i < photoPathList.size(); i++) {
                                JSONObject object = new JSONObject();
                                String imageBase64 = BitmapUtil.compressImageBase64(photoPathList.get(i));
                                object.put("imageBase64", imageBase64);
                                list.put(object);
                            }
                            setBaseStrImages(callbarkJsName, list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            System.gc();
                        }
                    }
                }.start();
            }
        } else {
            finish();
            System.gc();
        }
    }


    /**
     * 返回给JS 图片数据
     */
    private void setBaseStrImages(final String callbackid, final JSONArray photos) {
        // loadUrl runs on the UI thread; with photos as [{...},{...}] the page runs
        // callbackid([{...},{...}]).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("callbarkJsName", callbarkJsName);
                coreWebview.loadUrl("javascript:" + callbackid + "("
                        + String.valueOf(photos) + ")");
                SectorImagesActivity.this.finish();
                System.gc();
            }
        });
    }

    @Override
    public void finish() {
        // Cache clearing runs on its own thread so finish returns at once; no capture file is
        // deleted here, since the camera call set no output path.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File dir = new File(getCacheDir().getAbsolutePath() + "/image_manager_disk_cache");
                    if (dir.exists() && dir.isDirectory()) {
                        SDCardFileUtils.cleanDirectory(dir);
                        Log.e("清除dir", "清除： " + dir.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // The dialog is dismissed before the activity closes so its window is not left attached.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.finish();
    }
}
