/*
 * Opens the pdfUri extra in another app that handles application/pdf, then finishes at once so
 * this activity never stays on screen.
 */
package com.jt.health.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jt.health.view.CustomToast;

/**
 * 把 pdfUri 交给系统的 PDF 阅读器打开
 */
public class PdfActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(getIntent().getStringExtra("pdfUri")), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no PDF viewer installed, only a toast is shown.
            CustomToast.INSTANCE.showToast(this, "没有可以打开PDF的应用");
        }
        finish();
    }
}
