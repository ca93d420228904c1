/*
 * Reads two settings from this app's manifest meta-data, returning an empty string whenever a
 * value cannot be had.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaInfo {

    public static String getAppId(Context context) {
        return getMetaData(context, "velvonex_app_id");
    }

    public static String getLogUrl(Context context) {
        return getMetaData(context, "velvonex_log_url");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block and a missing or null key both fall through to the empty
            // result. A numeric value comes back as its decimal text, e.g. 42 as "42".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package lookup failure is logged; a missing key returns empty without
            // logging.
            Log.e("meta-data " + key + " not found");
        }
        return "";
    }
}
