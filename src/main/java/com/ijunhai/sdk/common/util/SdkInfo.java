/*
 * Loads three meta-data values into a process-wide instance that UrlInfo and other callers read.
 * init must run before the getters, which return null until then. A failed lookup keeps any
 * earlier values.
 */
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings from the application meta-data: game id, pay key and agent server address.
 */
public class SdkInfo {
    private static SdkInfo mInstance;
    private String mGameId;
    private String mPaySign;
    private String mServerUrl;

    public static synchronized SdkInfo getInstance() {
        if (mInstance == null) {
            mInstance = new SdkInfo();
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            // A missing key gives the text "null", because String.valueOf turns a null value into
            // that string. A numeric value comes back as its decimal text, e.g. 1001 as "1001".
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            mGameId = String.valueOf(bundle.get("jh_game_id"));
            mPaySign = String.valueOf(bundle.get("jh_pay_sign"));
            mServerUrl = String.valueOf(bundle.get("jh_server_url"));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SdkInfo init: " + e.getMessage());
        }
    }

    public String getGameId() {
        return mGameId;
    }

    public String getPaySign() {
        return mPaySign;
    }

    public String getServerUrl() {
        return mServerUrl;
    }
}
