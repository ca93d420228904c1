/*
 * Defines the operations a game calls on a channel: the account flow (init, login, onLoginRsp,
 * logout), payment and role upload, user centre and privacy, forwarding of Activity lifecycle and
 * result callbacks, and the channel id getters and setters. Most results come back through
 * IDispatcherCb callbacks rather than return values. The exceptions are the getters and
 * onLoginRsp. In the example game, init's callback starts login, and onLoginRsp takes the server's
 * login answer.
 */
package prj.chameleon.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

/**
 * The contract the game calls.
 */
public interface IChannelApi {
    void init(Activity activity, boolean isLandscape, IDispatcherCb cb);

    void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener);

    /**
     * Takes the server's login answer as a JSON string and reports whether it was accepted.
     */
    boolean onLoginRsp(String loginInfo);

    void logout(Activity activity, IDispatcherCb cb);

    /**
     * Flat-argument form of buy; SingleSDK packs these arguments into a PayParam and calls the
     * PayParam form.
     */
    @Deprecated
    void buy(Activity activity, String orderId, String roleUid, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb);

    void buy(Activity activity, PayParam payParam, IDispatcherCb cb);

    @Deprecated
    void uploadUserData(Activity activity, JSONObject data);

    void uploadUserData(Activity activity, UserUploadParam userParam);

    /**
     * SingleSDK implements this as an empty method.
     */
    @Deprecated
    void charge(Activity activity, String orderId, String roleUid, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb);

    void exit(Activity activity, IDispatcherCb cb);

    void getPlayerInfo(Activity activity, IDispatcherCb cb);

    /**
     * Returns a String, not a boolean; SingleSDK returns "false".
     */
    String hasUserCenter();

    void openUserCenter(Activity activity, IDispatcherCb cb);

    void showPrivacy(Activity activity);

    void callImmersiveIconApi();

    void callVplayerImmersiveIconApi();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * There are two forms, with and without a callback; SingleSDK leaves both empty.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Loads the channel ids; ChannelInterface calls it once, right after the API object is built.
     */
    void initCfg();

    void setChannelId(String channelId);

    void setGameChannelId(String gameChannelId);

    void setSpecialGameChannelId(String specialGameChannelId);

    String getChannelId();

    String getGameChannelId();

    String getSpecialGameChannelId();

    String getUid();

    UserInfo getUserInfo();

    boolean isLogined();

    /**
     * SingleSDK ignores both screen-capture calls.
     */
    void setScreenCapturer(IScreenCaptureCallback screenCapturer);

    void setScreenImageBack(Bitmap bitmap);
}
