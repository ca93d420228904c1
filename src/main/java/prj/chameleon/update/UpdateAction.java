/*
 * Asks the update server whether a newer package exists and, if one does, routes the player into a
 * forced or optional update flow. checkUpdate stores the context and listener in the shared
 * instance and posts signed parameters. The response handler then calls forceUpdate or softUpdate,
 * and each reads DownLoadManager.checkStatus to choose between an install prompt, a progress
 * dialog and a download dialog. The listener's updateFinish is called when there is no update,
 * when the request fails, and when the optional flow is skipped or already downloading;
 * forceUpdate never calls it.
 */
package prj.chameleon.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.FileUtil;
import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import prj.chameleon.update.view.FroceUpdateDialog;
import prj.chameleon.update.view.FroceUpdateProcessDialog;
import prj.chameleon.update.view.InstallTipDialog;
import prj.chameleon.update.view.SoftUpdateDialog;
import prj.chameleon.util.AsyncHttpClientInstance;

public class UpdateAction {

    private static final String MSG = "msg";
    private static final String RET = "ret";
    private static final String CONTENT = "content";
    private static final String IS_FORCE_UPDATE = "is_force_update";
    private static final String UPDATE_URL = "update_package_url";

    /**
     * Set from the latest response after the chosen flow starts; because the instance is shared,
     * it keeps its previous value when is_force_update is neither 0 nor 1.
     */
    public boolean isForceUpdateType = false;

    /**
     * Set by checkUpdate and then used by the response callbacks and both update flows, so
     * checkUpdate must run before forceUpdate or softUpdate.
     */
    private UpdateListener mUpdateListener;
    private Context mContext;
    private static UpdateAction action;

    public static UpdateAction getInstance() {
        if (action == null)
            action = new UpdateAction();

        return action;

    }

    public void checkUpdate(Context context, String channelId, String gameChannelId, UpdateListener listener) {
        mContext = context;
        mUpdateListener = listener;
        int version = ApkInfo.getVersionCode(mContext);
        String gameId = SdkInfo.getInstance().getGameId();
        // The same time string goes into both the sign and the time parameter, so it is read only
        // once.
        String time = TimeUtil.unixTimeString();

        // The sign is the MD5 of these fields joined in this exact order with the pay sign last;
        // channelId "1", gameChannelId "2", game id "3", time "100" and version 5 give an input
        // starting "1231005". Any change to the order or values changes the sign.
        String message = channelId + gameChannelId + gameId + time + version + SdkInfo.getInstance().getPaySign();
        String sign = Security.generateMD5String(message);
        RequestParams params = new RequestParams();
        params.put("channel_id", channelId);
        params.put("game_channel_id", gameChannelId);
        params.put("game_id", gameId);
        params.put("version", "" + version);
        params.put("time", time);
        params.put("package_name", ApkInfo.getApkPackageName(context));
        params.put("sign", sign);

        Log.d("channel_id: " + channelId);
        Log.d("game_channel_id: " + gameChannelId);
        Log.d("game_id: " + gameId);
        Log.d("version: " + version);
        Log.d("time: " + time);
        Log.d("sign: " + sign);
        Log.d("package_name: " + ApkInfo.getApkPackageName(context));

        Log.d("checkUpdate update params: " + params);
        AsyncHttpClientInstance.post(UrlInfo.getApkUpdateUrlV2(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.d("checkUpdate, service response is " + response);

                    // A missing ret defaults to 0 and is treated as no update.
                    if (response.optInt(RET, 0) == 1) { // 要更新

                        JSONObject content = response.optJSONObject(CONTENT);
                        // url is null when content has no package URL and is passed on as is.
                        String url = content.optString(UPDATE_URL, null);
                        int isForce = content.optInt(IS_FORCE_UPDATE, 0);

                        // A missing flag defaults to 0 and takes the optional path; any other
                        // value starts neither flow and does not call the listener.
                        if (isForce == 1) { // 强制更新
                            forceUpdate(url);
                            isForceUpdateType = true;
                        } else if (isForce == 0) { // 软更新
                            softUpdate(url);
                            isForceUpdateType = false;
                        }

                    } else {
                        Log.i("没有更新");
                        mUpdateListener.updateFinish();
                    }

                } catch (Exception e) {
                    // Any exception here, for example from a response without a content object, is
                    // only logged, and updateFinish is not called on this path.
                    e.printStackTrace();
                    Log.w("check update error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request ends the check through updateFinish, the same way as when there
                // is no update.
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.w("check update error: " + throwable.getMessage() + "\nstatusCode = " + statusCode);
                mUpdateListener.updateFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends the JSON-error variant through the string variant, so both log and end the
                // check the same way.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });

    }

    /**
     * Picks the dialog by download state: a present file shows the install tip, a download under
     * way shows the progress dialog, and anything else shows the download dialog with the server
     * URL. Before this choice, checkStatus may resume a paused download or delete a stale record.
     */
    private void forceUpdate(String url) {
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        if (status == DownLoadManager.DOWNLOAD_SUCCESS) { //完成
            InstallTipDialog installTipDialog = new InstallTipDialog(mContext);
            installTipDialog.show();
        } else if (status == DownLoadManager.DOWNLOAD_PROCESS) { //正在下载
            FroceUpdateProcessDialog froceUpdateProcessDialog = new FroceUpdateProcessDialog(mContext);
            froceUpdateProcessDialog.show();
        } else {
            FroceUpdateDialog froceUpdateDialog = new FroceUpdateDialog(mContext, url);
            froceUpdateDialog.show();
        }
    }

    private void softUpdate(String url) {
        // A true value under this key skips the optional prompt and ends the check.
        boolean isNeverTips = FileUtil.getBooleanFromSharedPreferences(mContext, "showSoftUpdateView", "agent_file");
        if (isNeverTips) {
            Log.w("不再提示玩家进行软更新");
            mUpdateListener.updateFinish();
            return;
        }

        // A finished download shows the install tip without calling updateFinish, while a download
        // still under way ends the check at once and is left to continue.
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        if (status == DownLoadManager.DOWNLOAD_SUCCESS) { //完成
            Log.w("完成下载,强制安装");
            InstallTipDialog installTipDialog = new InstallTipDialog(mContext);
            installTipDialog.show();
            return;
        } else if (status == DownLoadManager.DOWNLOAD_PROCESS) { //正在下载
            Log.w("软更新继续下载");
            mUpdateListener.updateFinish();
            return;
        } else {
            Log.w("未下载");
            // The dialog is given the listener; this method does not call updateFinish on this
            // path.
            SoftUpdateDialog softUpdateDialog = new SoftUpdateDialog(mContext, url, mUpdateListener);
            softUpdateDialog.show();
        }
    }

    //授权提示
    public void permissionTips(Activity activity) {
        // The dialog can be cancelled; the positive button ends the whole process with
        // System.exit(0), and the neutral button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("授权提示");
        builder.setMessage("更新功能需要获取存储权限，请开启权限后重试");
        builder.setCancelable(true);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {//退出按钮
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        });
        builder.setNeutralButton("进行授权", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public boolean isForceUpdateType() {
        return isForceUpdateType;
    }
}
