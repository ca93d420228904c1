/*
 * Routes the game's calls to the two objects InitManager built. Login, logout and pay go to the
 * Project, which reaches the Channel. Init, exit, role upload and every Activity callback go
 * straight to the Channel. Both objects are fetched from InitManager on each call, so initChannel
 * and initProject must have run first. The only state kept here is the logged-in UserInfo and a
 * process-wide counter used in order ids.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.parse.project.Project;

import java.util.concurrent.atomic.AtomicLong;

import prj.chameleon.privacy.ShowPrivacyPolicy;

/**
 * The middleware's facade: login, pay and logout go to the project, the rest to the channel, both
 * as InitManager made them.
 */
public class ChannelApi {
    /**
     * One facade per process, made lazily under the class lock.
     */
    private static ChannelApi sInstance;
    /**
     * Counts pay calls across the process; incrementAndGet gives each call a distinct suffix even
     * within one millisecond.
     */
    private static final AtomicLong sOrderSequence = new AtomicLong();
    /**
     * Null before login and after a successful logout; getUserInfo reads it.
     */
    private UserInfo mUserInfo;

    public static synchronized ChannelApi getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelApi();
        }
        return sInstance;
    }

    private Channel channel() {
        return InitManager.getInstance().getChannel();
    }

    private Project project() {
        return InitManager.getInstance().getProject();
    }

    public void init(Activity activity, InitListener initListener) {
        // The init result arrives through initListener, not through a return value.
        channel().init(activity, initListener);
    }

    public void setLogoutListener(final LogoutListener logoutListener) {
        // Replaces any listener the channel held, so only the last call counts. The wrapper clears
        // mUserInfo before telling the game, so getUserInfo already returns null inside
        // onLogoutSuccess.
        channel().mLogoutListener = new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                mUserInfo = null;
                logoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                logoutListener.onLogoutFail();
            }
        };
    }

    public void login(Activity activity, LoginListener loginListener) {
        // Project.login stores the listener and context, then closes the announcement at once
        // through the subclass's AnnouncementListener.
        project().login(activity, loginListener);
    }

    public void onLoginResponse(Activity activity, UserInfo userInfo) {
        // userInfo must not be null, since its id is read before it is stored.
        Log.d("ChannelApi onLoginResponse, user id = " + userInfo.getUserId());
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void logout(Activity activity) {
        project().logout(activity);
    }

    public void showPrivacy(Activity activity) {
        ShowPrivacyPolicy.getInstance(activity, null).showOutlineDialog(true);
    }

    public void pay(Activity activity, Order order, PayListener payListener) {
        // The id is VX, the current milliseconds and the counter joined with no separator, so 1000
        // ms with counter 7 gives VX10007. It is set on the caller's Order before logging, so both
        // the log line and the channel see it.
        order.setVelvonexOrderId("VX" + System.currentTimeMillis() + sOrderSequence.incrementAndGet());
        Log.d("ChannelApi pay " + order);
        project().pay(activity, order, payListener);
    }

    public void uploadRoleInfo(Activity activity, Role role, int actionType) {
        // The channel takes actionType before role, the reverse of this method's order.
        channel().uploadRoleInfo(activity, actionType, role);
    }

    public void exit(Activity activity, ExitListener exitListener) {
        channel().exit(activity, exitListener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not passed on; the channel sees only the Activity.
        channel().onCreate(activity);
    }

    public void onStart(Activity activity) {
        channel().onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel().onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel().onResume(activity);
    }

    public void onPause(Activity activity) {
        channel().onPause(activity);
    }

    public void onStop(Activity activity) {
        channel().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
