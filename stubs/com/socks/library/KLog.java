/*
 * Stand-in for the KLog logging library: logs to Android's log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void e(String tag, Object msg) {
        // Logs the bare message, without the caller location that KLog adds.
        Log.e(tag, String.valueOf(msg));
    }
}
