/*
 * Singleton that reads jh_channel_id and jh_game_channel_id from the application meta-data when
 * init is called. The getters return null before init, or when the package lookup fails.
 */
package prj.chameleon.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ijunhai.sdk.common.util.Log;

/**
 * The channel ids from the application meta-data.
 */
public class MetaDataUtil {
    private static MetaDataUtil mInstance;
    private String mChannelId;
    private String mGameChannelId;

    public static synchronized MetaDataUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MetaDataUtil();
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns a numeric value into text, so 1001 becomes "1001", and turns a
            // missing key into the string "null".
            mChannelId = String.valueOf(bundle.get("jh_channel_id"));
            mGameChannelId = String.valueOf(bundle.get("jh_game_channel_id"));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MetaDataUtil init: " + e.getMessage());
        }
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getGameChannelId() {
        return mGameChannelId;
    }
}
