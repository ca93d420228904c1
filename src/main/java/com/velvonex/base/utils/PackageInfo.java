/*
 * Returns this app's package name as the context reports it.
 */
package com.velvonex.base.utils;

import android.content.Context;

public class PackageInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }
}
