// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// init checks that the product code and key are given, exit shows the channel's exit dialog, and
// the lifecycle calls are recorded (getCalls) so tests can see they arrived.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

import java.util.ArrayList;
import java.util.List;

public class Sdk {

    private static Sdk sInstance;

    private boolean mInited;
    private final List<String> mCalls = new ArrayList<>();

    public static Sdk getInstance() {
        if (sInstance == null) {
            sInstance = new Sdk();
        }
        return sInstance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        final InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            QuickSDK.post(() -> notifier.onFailed("product code or key missing", ""));
            return;
        }
        mInited = true;
        QuickSDK.post(notifier::onSuccess);
    }

    boolean isInited() {
        return mInited;
    }

    public void exit(Activity activity) {
        final ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> notifier.onSuccess())
                .setNegativeButton("继续游戏", (dialog, which) -> notifier.onFailed("cancel", ""))
                .show();
    }

    /** The lifecycle calls received so far, by name, in order. */
    public List<String> getCalls() {
        return mCalls;
    }

    public void onCreate(Activity activity) {
        mCalls.add("onCreate");
    }

    public void onStart(Activity activity) {
        mCalls.add("onStart");
    }

    public void onRestart(Activity activity) {
        mCalls.add("onRestart");
    }

    public void onPause(Activity activity) {
        mCalls.add("onPause");
    }

    public void onResume(Activity activity) {
        mCalls.add("onResume");
    }

    public void onStop(Activity activity) {
        mCalls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        mCalls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        mCalls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCalls.add("onActivityResult");
    }
}
