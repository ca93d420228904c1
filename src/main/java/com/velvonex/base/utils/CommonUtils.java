/*
 * Tells whether the context's current configuration is landscape.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.res.Configuration;

public class CommonUtils {

    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
