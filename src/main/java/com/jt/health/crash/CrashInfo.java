/*
 * Writes a crash report to external storage and returns it as JSON. The file holds the timestamp,
 * app and device details, a blank line and the stack trace; the JSON entry point reads that file
 * back into an error_log field. The timestamp and the file handle sit in static fields, so each
 * new report overwrites them.
 */
package com.jt.health.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jt.health.utils.FileUtil;
import com.jt.health.utils.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CrashInfo {

    private static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".txt";
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/CrashHandler/log/";

    private static String TAG = "CrashHandler";
    private static File file;
    /**
     * Timestamp of the most recent report, set every time a file is written.
     */
    public static String time;

    /**
     * Returns the path of the written file, or null when external storage is not mounted.
     */
    public static String dumpExceptionToSDCard(Throwable ex, Context context) throws IOException {
        String file_name = null;
        //如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(PATH);
            PrintWriter pw = null;
            if (!dir.exists())
                dir.mkdirs();
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            time = sDateFormat.format(new Date());
            //当前系统时间替代当前时间，更好地区分各异常信息
            file_name =PATH+ FILE_NAME+time+FILE_NAME_SUFFIX;
            file = new File(file_name);
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            //导出异常的时间
            pw.println(time);
            //导出手机信息
            dumpPhoneInfo(pw, context);
            pw.println();
            //导出异常的调用栈信息

            ex.printStackTrace(pw);

            // Closing flushes the BufferedWriter, so the whole report is on disk before CrashInfo
            // reads the file back.
            pw.close();

        } else {
            LogUtil.w(TAG, "sdcard has not found");
        }
        return file_name;
    }

    //获取信息
    private static void dumpPhoneInfo(PrintWriter pw, Context mContext) {
        //应用的版本名称和版本号
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;


        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "dump crash info failed2");
        }

        pw.print("App 版本号_版本码：");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        //android版本号
        pw.print("Android 版本_SDK:");
        pw.print(android.os.Build.VERSION.RELEASE);
        pw.print('_');
        pw.println(android.os.Build.VERSION.SDK_INT);

        //手机制造商
        pw.print("手机制造商:");
        pw.println(Build.MANUFACTURER);

        //手机型号
        pw.print("手机型号:");
        pw.println(Build.MODEL);

        //手机CPU架构
        pw.print("CPU架构:");
        pw.println(Build.CPU_ABI);

    }

    //异常调用
    public static JSONObject CrashInfo(Throwable ex, Context context) {
        JSONObject log_json = null;
        try {
            String file_path = dumpExceptionToSDCard(ex, context);
            String log_string = FileUtil.read(file_path);
            log_json = new JSONObject();
            Log.e("log_json", log_string);
            // org.json's putOpt skips a null value, which leaves an empty object instead of a null
            // entry.
            log_json.putOpt("error_log", log_string);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log_json;
    }
}
