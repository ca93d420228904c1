/*
 * Lazily creates one ChannelAPI for the process, backed by a VelvonexSdkChannelAPI. On the first
 * getApi call it loads SdkInfo and the meta-data channel ids, attaches the adapter and runs
 * initCfg. Later calls return the same object whatever context they pass. Permission requests go
 * straight to PermissionUtil.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Context;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.List;

import prj.chameleon.api.IChannelApi;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.MetaDataUtil;
import prj.chameleon.util.PermissionUtil;
import prj.chameleon.velvonex_sdk.VelvonexSdkChannelAPI;

/**
 * The game's entry: the one ChannelAPI, over VelvonexSdkChannelAPI, with the settings loaded.
 */
public class ChannelInterface {
    private static ChannelAPI sChannelAPI;

    /**
     * Synchronized so that two concurrent first calls cannot build two instances. SdkInfo and
     * MetaDataUtil are initialised before the API object exists.
     */
    public static synchronized IChannelApi getApi(Context context) {
        if (sChannelAPI == null) {
            SdkInfo.getInstance().init(context);
            MetaDataUtil.getInstance().init(context);
            sChannelAPI = new ChannelAPI();
            sChannelAPI.mSingleSDKApi = new VelvonexSdkChannelAPI();
            sChannelAPI.initCfg();
        }
        return sChannelAPI;
    }

    public static void requestPermissions(Activity activity, List<PermissionParam> permissions, Action action) {
        PermissionUtil.requestPermissions(activity, permissions, action);
    }
}
