package com.velvonex.base.utils;

import android.content.Context;

public class EnvironmentUtil {

    /**
     * Loads the config that the base utils read.
     */
    public static void initEnvironment(Context context) {
        ChannelConfigUtil.getConfig(context.getApplicationContext());
    }
}
