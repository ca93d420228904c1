// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// signs in the stand-in's current account (qk10001, then qk10002... after an account switch) with
// a fresh token per login, signs out, and keeps the role last reported.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.UUID;

public class User {

    private static User sInstance;

    private int mAccount = 10001;
    private GameRoleInfo mGameRoleInfo;
    private boolean mCreateRole;

    public static User getInstance() {
        if (sInstance == null) {
            sInstance = new User();
        }
        return sInstance;
    }

    public void login(Activity activity) {
        final LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (!Sdk.getInstance().isInited()) {
            QuickSDK.post(() -> notifier.onFailed("not init", ""));
            return;
        }
        final UserInfo userInfo = currentUser();
        QuickSDK.post(() -> notifier.onSuccess(userInfo));
    }

    public void logout(Activity activity) {
        QuickSDK.post(QuickSDK.getInstance().getLogoutNotifier()::onSuccess);
    }

    /** What the channel's own account-switch button does: signs in the next account. For tests. */
    public void switchAccount(Activity activity) {
        mAccount++;
        final SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
        final UserInfo userInfo = currentUser();
        QuickSDK.post(() -> notifier.onSuccess(userInfo));
    }

    private UserInfo currentUser() {
        return new UserInfo("qk" + mAccount, UUID.randomUUID().toString().replace("-", ""));
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        mGameRoleInfo = gameRoleInfo;
        mCreateRole = isCreate;
    }

    public GameRoleInfo getGameRoleInfo() {
        return mGameRoleInfo;
    }

    public boolean isCreateRole() {
        return mCreateRole;
    }
}
