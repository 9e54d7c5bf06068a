/*
 * Asks the user about an update and, on consent, downloads the APK from apkUrl to update.apk under
 * Myconstant.saveDir, then hands it to the package installer. Control runs checkUpdateInfo, then
 * showDownloadDialog on the UI thread, then download on a worker thread. It then returns to the UI
 * thread to dismiss the progress dialog and either install or show a failure toast. The
 * progressDialog field is set before the worker starts and is used from both threads.
 */
package com.jt.health.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jt.health.constant.Myconstant;
import com.jt.health.view.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 询问后下载新版本的 APK，下载完交给系统安装
 */
public class UpdateManagerUtils {
    private final Activity activity;
    private final String apkUrl;
    private final File apkFile;
    private ProgressDialog progressDialog;

    public UpdateManagerUtils(Activity activity, String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        // The path is fixed, so each download overwrites the previous file.
        this.apkFile = new File(Myconstant.saveDir, "update.apk");
    }

    public void checkUpdateInfo() {
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the dialog stays until the download ends, whether it succeeds or
        // fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        boolean done = false;
        try {
            apkFile.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // This is -1 when the server sends no length, and the progress bar then stays at 0.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            long count = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
                if (length > 0) {
                    // count is a long so count * 100 cannot overflow: 5,000,000 of 20,000,000
                    // bytes gives 25 percent; as an int, counts above about 21 MB would overflow.
                    progressDialog.setProgress((int) (count * 100 / length));
                }
            }
            out.close();
            in.close();
            // Set only after the whole body is written and both streams are closed; any
            // IOException leaves it false.
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied to a final local so the anonymous Runnable can read it.
        final boolean downloaded = done;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (downloaded) {
                    installApk();
                } else {
                    CustomToast.INSTANCE.showToast(activity, "下载失败，请稍后重试");
                }
            }
        });
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
