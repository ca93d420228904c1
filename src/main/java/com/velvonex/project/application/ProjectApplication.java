/*
 * Runs the Quick SDK application setup, then prepares the environment in every process. Channel,
 * project and plugin initialisation start only in the main process, which is found by checking
 * that the current process name equals the package name; any other process of the app skips them.
 */
package com.velvonex.project.application;

import android.content.Context;

import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ProcessUtil;
import com.velvonex.core.parse.init.InitManager;
import com.quicksdk.QuickSdkApplication;

public class ProjectApplication extends QuickSdkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EnvironmentUtil.initEnvironment(this);
        if (PackageInfo.getApkPackageName(this).equals(ProcessUtil.getCurrentProcessName(this))) {
            Log.d("middleware sdk application init");
            InitManager.getInstance().initChannel(this);
            InitManager.getInstance().initProject(this);
            InitManager.getInstance().initPluginInit(this);
        }
    }
}
