/*
 * Static holder for one pending permission request's callback id and raw arguments; each setter
 * overwrites the previous value, so only the latest request is kept.
 */
package com.jt.health.entity;

import android.util.Log;

public class PermissionsEntity {

    private PermissionsEntity(){}

    private static String callbackid;
    private static String rawArgs;

    public static String getCallbackid() {
        return callbackid;
    }
    public static void setCallbackid(String callback) {
        callbackid = callback;
    }

    public static String getRawArgs() {
        return rawArgs;
    }
    public static void setRawArgs(String Args) {
        rawArgs = Args;
        Log.e("rawArgs-------:",rawArgs);

    }
}
