/*
 * Offers an optional update that downloads in the background; the tip text says it is installed on
 * the next launch. Three views share one click listener. The update button requests write access
 * to external storage and, on result code 0, starts the download through DownLoadManager and
 * closes the dialog. The next-time button only closes the dialog. The no-notice view stores a true
 * flag under showSoftUpdateView in the agent_file preferences, then closes the dialog. Whichever
 * view is clicked, the listener then calls updateFinish on the UpdateListener given at
 * construction. The Context must be an Activity, because the permission request casts it.
 */
package prj.chameleon.update.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.update.DownLoadManager;
import prj.chameleon.update.UpdateAction;
import prj.chameleon.update.UpdateListener;
import prj.chameleon.util.ResourceUtils;

public class SoftUpdateDialog extends Dialog {
    private TextView mTvUpdateTips;
    private TextView mTvNoNotice;
    private Button mConfirm;
    private Button mNextTime;
    private Context mActivity;
    private String url;
    /**
     * Must be non-null, since every click on any of the three views calls it.
     */
    private UpdateListener mUpdateListener;


    public SoftUpdateDialog(Context mActivity, String url, UpdateListener updateCallback) {
        super(mActivity);
        this.mActivity = mActivity;
        this.url = url;
        this.mUpdateListener = updateCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Non-cancelable, so the dialog closes only through its own views.
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "agent_jh_base_dialog"));
        setContentView(ResourceUtils.getLayoutId(mActivity, "agent_jh_dialog_soft_update_tip"));

        mTvUpdateTips = findViewById(ResourceUtils.getId(mActivity, "agent_jh_update_tips"));
        mConfirm = findViewById(ResourceUtils.getId(mActivity, "agent_jh_update"));
        mNextTime = findViewById(ResourceUtils.getId(mActivity, "agent_jh_next_time"));
        mTvNoNotice = findViewById(ResourceUtils.getId(mActivity, "agent_jh_no_notice"));

        mTvUpdateTips.setText(String.format("检测到游戏有更新，\n是否开启后台更新？\n下载完成后下次进入游戏安装."));
        /*添加点击监听事件*/
        setOnClick();

    }

    public void setOnClick() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The update button does not dismiss the dialog here. It closes only when the
                // permission callback gets result code 0, so on code 1 it stays open while
                // UpdateAction's tips are shown.
                if (v == mConfirm) {
                    downloadApk();
                }

                if (v == mNextTime) {
                    dismiss();
                }

                if (v == mTvNoNotice) {
                    FileUtil.saveToSharedPreferences(mActivity , "showSoftUpdateView" , true ,"agent_file");
                    dismiss();
                }

                // Runs after every branch, so updateFinish fires for each of the three views. For
                // the update button it fires once the permission request has been issued, whether
                // or not the download ever starts.
                mUpdateListener.updateFinish();

            }
        };
        mConfirm.setOnClickListener(onClickListener);
        mNextTime.setOnClickListener(onClickListener);
        mTvNoNotice.setOnClickListener(onClickListener);
    }


    public void downloadApk() {

        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        PermissionParam permission1 = new PermissionParam();
        permission1.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission1.setDeniedText("访问存储权限：用于打开安装更新包");

        permissionList.add(permission1);

        ChannelInterface.requestPermissions((Activity) mActivity, permissionList, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> grantPermissions, List<PermissionParam> deniedPermissions) {

                // Any result code other than 0 or 1 starts nothing and leaves the dialog open.
                switch (resultCode) {
                    case 0:
                        //下载
                        DownLoadManager.getInstance(mActivity).startDownload(mActivity, ApkInfo.getApkPackageName(mActivity), url);
                        // Dismissed right after startDownload, since the download keeps running in
                        // the background without this dialog.
                        dismiss();
                        break;
                    case 1:
                        UpdateAction.getInstance().permissionTips((Activity) mActivity);
                        break;
                }
            }
        });

    }

}
