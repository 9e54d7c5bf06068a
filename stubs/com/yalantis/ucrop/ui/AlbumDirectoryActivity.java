/*
 * Stand-in for the album picker screen: it hands on to the device's own image picker, copies the
 * chosen images (at most maxSelectNum) to files, and answers RESULT_OK with their paths in the
 * ArrayList<String> extra "outputList"; a cancel answers RESULT_CANCELED.
 */
package com.yalantis.ucrop.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumDirectoryActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    private static final int PICK_IMAGE = 1;
    private int maxSelectNum;

    public static void startPhoto(Activity activity, Options options) {
        Intent intent = new Intent(activity, AlbumDirectoryActivity.class);
        intent.putExtra("maxSelectNum", options.getMaxSelectNum());
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            try {
                ArrayList<String> outputList = new ArrayList<>();
                for (int i = 0; i < uris.size() && i < maxSelectNum; i++) {
                    outputList.add(copyToFile(uris.get(i), i));
                }
                setResult(RESULT_OK, new Intent().putExtra("outputList", outputList));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private String copyToFile(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        return file.getPath();
    }
}
