/*
 * Splash screen built on the Quick SDK splash activity; when the splash ends, it launches the
 * game's main activity and closes itself. The main activity's class name is read from this
 * activity's own manifest meta-data under prj.chameleon.intent.main. That name is loaded with
 * Class.forName and started with an explicit intent. The two nested helpers, a Runnable and a
 * video completion callback, both reach onSplashStop through startMainActivity, so each of them
 * ends in the same launch.
 */
package com.velvonex.project.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.velvonex.base.utils.Log;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    private String mMainActivity;

    @Override
    public void onSplashStop() {
        try {
            Log.e("quick SDK onSplashStop");
            // GET_META_DATA is needed here, or metaData comes back null and the main activity name
            // cannot be read.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                mMainActivity = info.metaData.getString("prj.chameleon.intent.main");
                Log.e("quick SDK, mMainActivity = " + mMainActivity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }

        // The name is still null both when the meta-data key is absent and when the activity
        // lookup threw, so either case stops with an exception instead of leaving the user on the
        // splash.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        Intent intent = new Intent();
        try {
            // The meta-data value must be a fully qualified class name present in the app, or
            // ClassNotFoundException turns into a RuntimeException below.
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
            Log.e("quick SDK end startActivity");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }

        Log.e("quick SDK splash finish");
        // Finishing after startActivity takes the splash off the back stack, so Back from the game
        // does not return here.
        finish();
        Log.e("quick SDK splash end");
    }

    static void startMainActivity(SplashActivity splashActivity) {
        splashActivity.onSplashStop();
    }

    static class StartMainActivityTask implements Runnable {
        final SplashActivity splashActivity;

        @Override
        public void run() {
            SplashActivity.startMainActivity(this.splashActivity);
        }

        StartMainActivityTask(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }
    }

    static class VideoCompletionListener implements SplashVideoManager.OnCompletionListener {
        final SplashActivity splashActivity;

        VideoCompletionListener(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        @Override
        public void onCompletion() {
            SplashActivity.startMainActivity(this.splashActivity);
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
