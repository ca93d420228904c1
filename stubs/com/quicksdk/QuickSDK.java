// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// keeps the orientation flag and the game's notifiers, and says whether the channel shows its
// own exit dialog.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {

    private static QuickSDK sInstance;

    private boolean mLandScape;
    private boolean mShowExitDialog = true;
    private InitNotifier mInitNotifier;
    private LoginNotifier mLoginNotifier;
    private LogoutNotifier mLogoutNotifier;
    private SwitchAccountNotifier mSwitchAccountNotifier;
    private PayNotifier mPayNotifier;
    private ExitNotifier mExitNotifier;

    public static QuickSDK getInstance() {
        if (sInstance == null) {
            sInstance = new QuickSDK();
        }
        return sInstance;
    }

    /** Delivers a notifier call later on the main thread, as the real SDK answers asynchronously. */
    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    public void setIsLandScape(boolean landScape) {
        mLandScape = landScape;
    }

    /** True: the channel has its own exit dialog (Sdk.exit). */
    public boolean isShowExitDialog() {
        return mShowExitDialog;
    }

    /** For tests. */
    public void setShowExitDialog(boolean showExitDialog) {
        mShowExitDialog = showExitDialog;
    }

    public void setInitNotifier(InitNotifier notifier) {
        mInitNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        mLoginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        mLogoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        mSwitchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        mPayNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        mExitNotifier = notifier;
    }

    InitNotifier getInitNotifier() {
        return mInitNotifier;
    }

    LoginNotifier getLoginNotifier() {
        return mLoginNotifier;
    }

    LogoutNotifier getLogoutNotifier() {
        return mLogoutNotifier;
    }

    SwitchAccountNotifier getSwitchAccountNotifier() {
        return mSwitchAccountNotifier;
    }

    PayNotifier getPayNotifier() {
        return mPayNotifier;
    }

    ExitNotifier getExitNotifier() {
        return mExitNotifier;
    }
}
