/*
 * Shows a non-cancelable prompt for a mandatory update whose one button starts downloading the apk
 * at the given url. Pressing the button asks ChannelInterface for write access to external
 * storage. Result code 0 starts the download through DownLoadManager, opens
 * FroceUpdateProcessDialog to track it and closes this prompt. Result code 1 hands off to
 * UpdateAction's permission tips and leaves the prompt open, so the button can be pressed again.
 * The Context passed in must be an Activity, because the permission and tip calls cast it.
 */
package prj.chameleon.update.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ijunhai.sdk.common.util.ApkInfo;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.update.DownLoadManager;
import prj.chameleon.update.UpdateAction;
import prj.chameleon.util.ResourceUtils;

public class FroceUpdateDialog extends Dialog {
    private String url;
    private Button mConfirm;
    private Context mActivity;
    private FroceUpdateProcessDialog froceUpdateProcessDialog ;


    public FroceUpdateDialog(Context mActivity , String url) {
        super(mActivity);
        // Set in the constructor, before the dialog is created, so back presses and outside
        // touches can never close the prompt.
        this.setCancelable(false);
        this.mActivity = mActivity;
        this.url = url ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        // The theme goes on the context before setContentView so the layout is inflated with that
        // style.
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "agent_jh_base_dialog"));
        setContentView(ResourceUtils.getLayoutId(mActivity, "agent_jh_dialog_force_update_tip"));

        mConfirm       = findViewById(ResourceUtils.getId(mActivity, "agent_jh_confirm"));

         /*添加点击监听事件*/
        setOnClick();

    }

    public void setOnClick() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v == mConfirm) {
                    downloadApk();
                }

            }
        };
        // The confirm button is the only view given this listener, so a download can only start
        // from it.
        mConfirm.setOnClickListener(onClickListener);
    }

    public void downloadApk(){

        List<PermissionParam> permissionList = new ArrayList<PermissionParam>();
        PermissionParam  permission1 = new PermissionParam();
        permission1.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission1.setDeniedText("访问存储权限：用于打开安装更新包");

        permissionList.add(permission1);

        ChannelInterface.requestPermissions((Activity) mActivity, permissionList, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> grantPermissions, List<PermissionParam> deniedPermissions) {

                // Any result code other than 0 or 1 matches no case and does nothing, leaving the
                // prompt showing.
                switch (resultCode) {
                    case 0:
                        //下载
                        DownLoadManager.getInstance(mActivity).startDownload(mActivity , ApkInfo.getApkPackageName(mActivity), url);
                        // Built only after startDownload has run, because the constructor reads
                        // the download id from shared preferences once. A later result 0 reuses
                        // the existing instance instead of building a new one.
                        if(froceUpdateProcessDialog == null){
                            froceUpdateProcessDialog = new FroceUpdateProcessDialog(mActivity);
                        }
                        froceUpdateProcessDialog.show();
                        // The prompt closes only after the progress dialog has been shown.
                        FroceUpdateDialog.this.dismiss();
                        break;
                    case 1:
                        UpdateAction.getInstance().permissionTips((Activity) mActivity);
                        break;
                }
            }
        });

    }

}
