/*
 * Reads this app's package name, display label and version from the PackageManager. Both version
 * getters share packageInfo, which logs the failure and yields null when the lookup fails. In that
 * case they fall back to an empty version name or to code 0.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApkName(Context context) {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections, since only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ApkInfo: " + e.getMessage());
            return null;
        }
    }
}
