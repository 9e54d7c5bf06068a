/*
 * Stand-in for the OCR SDK's licence helper; only the storage path that the app asks for.
 */
package com.kernal.lisence;

import android.os.Environment;

public class Common {
    /** The external storage path when mounted, else null. */
    public String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }
}
