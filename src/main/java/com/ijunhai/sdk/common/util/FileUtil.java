/*
 * Reads and writes single boolean and long values in a private SharedPreferences file that the
 * caller names. A missing boolean key reads as false. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key, String file) {
        // A key stored with another type throws ClassCastException rather than giving the default.
        return sp(context, file).getBoolean(key, false);
    }

    /** -1 when nothing is stored under key. */
    public static long getLongFromSharedPreferences(Context context, String key, String file) {
        return sp(context, file).getLong(key, -1);
    }

    public static void saveToSharedPreferences(Context context, String key, boolean value, String file) {
        // The value is written under the same file name that the matching getter later reads.
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveToSharedPreferences(Context context, String key, long value, String file) {
        sp(context, file).edit().putLong(key, value).apply();
    }
}
