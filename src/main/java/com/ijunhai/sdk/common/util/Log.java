/*
 * Sends messages to Android's log under the tag jhsdk, at debug, info, warn or error level.
 */
package com.ijunhai.sdk.common.util;

public class Log {
    private static final String TAG = "jhsdk";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
