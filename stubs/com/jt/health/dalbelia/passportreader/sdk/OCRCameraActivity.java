/*
 * Plain stand-in for the licensed OCR camera SDK's ID card screen (a camera and a recognition
 * engine, not rebuilt). It holds no engine and no licence: it tells the user that recognition is
 * unavailable and finishes without answering the page.
 */
package com.jt.health.dalbelia.passportreader.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class OCRCameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "识别功能不可用", Toast.LENGTH_SHORT).show();
        finish();
    }
}
