/*
 * Asks whether to install an update package that has already been downloaded, or to quit instead.
 * Cancel dismisses the dialog, finishes the Activity and exits the process. Confirm requests write
 * access to external storage through ChannelInterface. On result code 0 it calls
 * DownLoadManager.installApk, and on result code 1 it shows UpdateAction's permission tips.
 * Neither permission result dismisses the dialog. The Context must be an Activity, because the
 * cancel path and the permission calls cast it.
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

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.update.DownLoadManager;
import prj.chameleon.update.UpdateAction;
import prj.chameleon.util.ResourceUtils;

public class InstallTipDialog extends Dialog {
    private Context mActivity;
    private TextView mInstallTip;
    private Button mCancel;
    private Button mConfirm;

    public InstallTipDialog(Context mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so back presses and outside touches cannot skip the choice between
        // installing and quitting.
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "agent_jh_base_dialog"));
        setContentView(ResourceUtils.getLayoutId(mActivity, "agent_jh_dialog_install_tip"));

        mInstallTip = findViewById(ResourceUtils.getId(mActivity, "agent_jh_install_tip"));
        mCancel = findViewById(ResourceUtils.getId(mActivity, "agent_jh_cancel"));
        mConfirm = findViewById(ResourceUtils.getId(mActivity, "agent_jh_confirm"));
        mInstallTip.setText(String.format("更新包下载已完成，是否安装?"));

        /*添加点击监听事件*/
        setOnClick();

    }

    public void setOnClick() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel ends the whole app. The dialog is closed and the Activity finished before
                // System.exit(0) stops the process.
                if (v == mCancel) {
                    dismiss();
                    ((Activity) mActivity).finish();
                    System.exit(0);
                }

                if (v == mConfirm) {
                   installApk();
                }

            }
        };
        // Both buttons share one listener, which tells them apart by comparing the clicked view
        // with each field.
        mConfirm.setOnClickListener(onClickListener);
        mCancel.setOnClickListener(onClickListener);
    }

    public void installApk() {

        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        PermissionParam  permission1 = new PermissionParam();
        permission1.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission1.setDeniedText("访问存储权限：用于打开安装更新包");

        permissionList.add(permission1);

        ChannelInterface.requestPermissions((Activity) mActivity, permissionList, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> grantPermissions, List<PermissionParam> deniedPermissions) {

                // Any other result code matches no case, so nothing happens and the dialog stays
                // open for another try.
                switch (resultCode) {
                    case 0:
                        //安装
                        DownLoadManager.getInstance(mActivity).installApk(mActivity);
                        break;
                    case 1:
                        UpdateAction.getInstance().permissionTips((Activity) mActivity);
                        break;
                }
            }
        });

    }

}
