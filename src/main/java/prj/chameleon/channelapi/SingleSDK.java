/*
 * Holds the login and channel state shared by the adapters. login stores the account listener,
 * onLoginRsp sets the uid that getUid returns, and initCfg copies the channel ids from
 * MetaDataUtil, which must already be initialised. isLogined depends on userInfo, which this class
 * never creates, so it stays false until userInfo is assigned from outside. The deprecated buy
 * funnels into buy(PayParam).
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.api.IChannelApi;
import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.MetaDataUtil;

/**
 * Base of the channel adapters. What a channel must do itself (init, logout, showPrivacy,
 * buy(PayParam), getPlayerInfo, exit, lifecycle) is left to the subclass; the rest is either
 * done here or is nothing for a channel without that feature.
 */
public abstract class SingleSDK implements IChannelApi {
    /**
     * Set by login; this class only stores it.
     */
    public IAccountActionListener accountActionListener;
    public UserInfo userInfo;
    public String mChannelId;
    public String mGameChannelId;
    public String mSpecialGameChannelId;
    /**
     * Starts as "" so getUid returns an empty string, not null, before any login response.
     */
    private String mUid = "";

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        // Only the listener is kept; cb is not invoked here.
        accountActionListener = listener;
    }

    /**
     * Records the uid of {"loginInfo":{"uid":..,"token":..}}; userInfo.uid is left as it is.
     */
    @Override
    public boolean onLoginRsp(String loginInfo) {
        try {
            // For {"loginInfo":{"uid":"42","token":"t"}} mUid becomes "42". Non-JSON input or a
            // missing loginInfo or uid throws JSONException, so the method returns false and mUid
            // keeps its old value.
            mUid = new JSONObject(loginInfo).getJSONObject("loginInfo").getString("uid");
        } catch (JSONException e) {
            return false;
        }
        // With no userInfo the method still returns true, but isLogined keeps returning false.
        if (userInfo != null) {
            userInfo.setIsLogined(true);
        }
        return true;
    }

    @Override
    @Deprecated
    public void buy(Activity activity, String orderId, String roleUid, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        // Arguments are copied one for one, with roleUid going to roleId; payExtra stays null.
        PayParam payParam = new PayParam();
        payParam.setOrderId(orderId);
        payParam.setRoleId(roleUid);
        payParam.setRoleName(roleName);
        payParam.setServerId(serverId);
        payParam.setProductName(productName);
        payParam.setProductID(productID);
        payParam.setProductCount(productCount);
        payParam.setRealPayMoney(realPayMoney);
        payParam.setNotifyUrl(notifyUrl);
        payParam.setPayInfo(payInfo);
        // Dispatches to the subclass's buy(PayParam), so both forms share one payment path.
        buy(activity, payParam, cb);
    }

    @Override
    @Deprecated
    public void uploadUserData(Activity activity, JSONObject data) {
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam userParam) {
    }

    @Override
    @Deprecated
    public void charge(Activity activity, String orderId, String roleUid, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb) {
    }

    @Override
    public String hasUserCenter() {
        // The string "false" marks a channel without a user centre.
        return "false";
    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {
    }

    @Override
    public void callImmersiveIconApi() {
    }

    @Override
    public void callVplayerImmersiveIconApi() {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void initCfg() {
        // Overwrites any ids set earlier through the setters; mSpecialGameChannelId is not
        // touched.
        mChannelId = MetaDataUtil.getInstance().getChannelId();
        mGameChannelId = MetaDataUtil.getInstance().getGameChannelId();
    }

    @Override
    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    @Override
    public void setGameChannelId(String gameChannelId) {
        mGameChannelId = gameChannelId;
    }

    @Override
    public void setSpecialGameChannelId(String specialGameChannelId) {
        mSpecialGameChannelId = specialGameChannelId;
    }

    @Override
    public String getChannelId() {
        return mChannelId;
    }

    @Override
    public String getGameChannelId() {
        return mGameChannelId;
    }

    @Override
    public String getSpecialGameChannelId() {
        return mSpecialGameChannelId;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public boolean isLogined() {
        // False whenever userInfo is null, whatever onLoginRsp returned.
        return userInfo != null && userInfo.isLogined();
    }

    @Override
    public void setScreenCapturer(IScreenCaptureCallback screenCapturer) {
    }

    @Override
    public void setScreenImageBack(Bitmap bitmap) {
    }
}
