/*
 * Shows the progress of the forced update download, and ends the app when it finishes or stops. A
 * worker thread started from onCreate asks DownLoadManager for the progress of the stored download
 * id every 500 ms and posts each value to myHandler. The handler runs on the thread that built the
 * dialog and moves the progress bar; at 100 it closes the dialog, finishes the Activity and exits
 * the process. A negative value ends the polling and shows a non-cancelable alert whose only
 * button exits the process.
 */
package prj.chameleon.update.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijunhai.sdk.common.util.FileUtil;

import prj.chameleon.update.DownLoadManager;
import prj.chameleon.util.ResourceUtils;

public class FroceUpdateProcessDialog extends Dialog {
    /**
     * Message codes the polling thread sends to myHandler: 1 carries a progress value, 2 reports
     * that the download stopped.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_INTERRUPT = 2;
    private long mDownloadId;
    private ProgressBar mDownloadProgress;
    private TextView mPackageSize;
    private Context mActivity;


    public FroceUpdateProcessDialog(Context context) {
        super(context);
        mActivity = context;
        // Read only here, so the download id must already be stored under
        // DownLoadManager.DOWNLOAD_ID when the dialog is constructed; a download started later is
        // not tracked.
        mDownloadId = FileUtil.getLongFromSharedPreferences(context, DownLoadManager.DOWNLOAD_ID, DownLoadManager.SP_DOWNLOAD_FILE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCancelable(false);
        initView();
    }

    private void initView() {
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "agent_jh_base_dialog"));
        setContentView(ResourceUtils.getLayoutId(mActivity, "agent_jh_dialog_force_update_process"));

        mDownloadProgress = findViewById(ResourceUtils.getId(mActivity, "agent_jh_download_process"));
        mPackageSize = findViewById(ResourceUtils.getId(mActivity, "agent_jh_package_size"));

        initProcess();
    }

    public void initProcess() {
        mPackageSize.setText(String.format("正在为您更新游戏"));
        Thread myThread = new Thread() {//创建子线程
            @Override
            public void run() {
                while (true) {
                    int down_process = DownLoadManager.getInstance(mActivity).queryDownloadProcess(mDownloadId);
                    Message message = myHandler.obtainMessage();
                    // A negative progress counts as an interrupted download: one
                    // DOWNLOAD_INTERRUPT message is sent and the loop ends, so polling stops.
                    if(down_process < 0){
                        message.what = DOWNLOAD_INTERRUPT;
                        myHandler.sendMessage(message);
                        break;
                    }
                    // The progress is boxed as an Integer in obj, and handleMessage unboxes it
                    // with an int cast.
                    message.obj = DownLoadManager.getInstance(mActivity).queryDownloadProcess(mDownloadId);
                    message.what = DOWNLOADING;
                    myHandler.sendMessage(message);
                    try {
                        // Waits 500 ms between polls. The loop has no other exit: it ends on a
                        // negative value, or when System.exit(0) in the handler stops the process.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    super.run();
                }
            }
        };
        myThread.start();
    }

    /**
     * Created with the no-argument constructor, the handler is bound to the looper of the thread
     * that constructs the dialog. View updates therefore run there and never on the polling
     * thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    int pro = (int) msg.obj;
                    mDownloadProgress.setProgress(pro);
                    // Example: a poll returns 100, so the bar is set full, the dialog is
                    // dismissed, the Activity is finished and System.exit(0) stops the process.
                    if (pro == 100) {
                        dismiss();
                        ((Activity) mActivity).finish();
                        System.exit(0);
                    }
                    break;

                case DOWNLOAD_INTERRUPT:
                    // The alert cannot be cancelled, so its exit button is the only way out.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("您已强制关闭强更下载")
                            .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }).setCancelable(false).show();
                    break;
            }

        }
    };
}
