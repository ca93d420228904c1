/*
 * Defines what each channel adapter must supply (init, login, logout, pay, exit and role upload)
 * and gives it empty lifecycle hooks it may override. ChannelApi forwards init, exit, role upload
 * and Activity callbacks straight here, while Project reaches pay and logout. InitManager creates
 * the concrete subclass by reflection from the config name, so a subclass needs an accessible
 * no-argument constructor.
 */
package com.velvonex.core.parse.channel;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

/**
 * A channel SDK under the middleware. Lifecycle calls do nothing unless the channel needs them.
 */
public abstract class Channel {

    /**
     * Null until ChannelApi.setLogoutListener installs its wrapper; a subclass that reports logout
     * through it should expect null before that.
     */
    public LogoutListener mLogoutListener;

    public abstract void init(Context context, InitListener initListener);

    /**
     * Login results come back as LoginInfo, unlike the game-facing LoginListener, which takes a
     * string.
     */
    public abstract void login(Context context, CallBackListener<LoginInfo> loginInfoCallBackListener);

    public abstract void logout(Context context);

    public abstract void pay(Context context, Order order, PayListener payCallBackListener);

    public abstract void exit(Context context, ExitListener exitListener);

    public abstract void uploadRoleInfo(Context context, int actionType, Role role);

    /**
     * ChannelApi passes each Activity callback here, with the Activity as the context.
     */
    public void onCreate(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }
}
