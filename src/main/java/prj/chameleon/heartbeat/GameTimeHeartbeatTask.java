/*
 * Sends a periodic signed play-time heartbeat for one logged-in user, and when the server answers
 * with a limit notice it opens GameTimeLimitTipActivity and stops itself. startGameTimeHeartBeat
 * stores the user, interval and pi/si values in the singleton and starts a daemon Timer. Each tick
 * moves to the UI thread, builds request parameters plus device details and an MD5 sign, and posts
 * them to the online URL. The isHeartbeatStarted flag and mTimer are shared by start, stop and the
 * delayed limit display, so a second start is ignored until stopGameTimeHeartBeat has run.
 */
package prj.chameleon.heartbeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.AndroidOSInfo;
import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.DeviceInfo;
import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.certification.GameTimeLimitTipActivity;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.MetaDataUtil;
import prj.chameleon.util.NetworkUtil;

public class GameTimeHeartbeatTask {

    private Timer mTimer;
    /**
     * Heartbeat interval in minutes; it is also sent to the server as interval and included in the
     * signed string.
     */
    private int mSpan;
    private String mUserId;
    private static GameTimeHeartbeatTask mInstance;
    private String mSi;
    private String mPi;
    private Context mContext;
    /**
     * Blocks a second start, and lets a limit display that is still pending be dropped after a
     * stop.
     */
    private boolean isHeartbeatStarted = false;

    private GameTimeHeartbeatTask() {}

    public static GameTimeHeartbeatTask getInstance() {
        if (mInstance == null) {
            mInstance = new GameTimeHeartbeatTask();
        }
        return mInstance;
    }

    /**
     * The context must be an Activity, since each tick casts it in order to post onto the UI
     * thread. A delay of 0 fires the first heartbeat at once, and the period is mSpan minutes,
     * e.g. 5 gives 300,000 ms; Timer rejects a period of 0 or less with IllegalArgumentException.
     */
    private void schedule(final Context context) {
        // Passing true makes the timer thread a daemon, so it does not keep the process alive.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() // 设置在UI线程运行,执行UI操作
                {
                    @Override
                    public void run() {
                        RequestParams params = new RequestParams();

                        String gameId = SdkInfo.getInstance().getGameId();
                        String channelId = MetaDataUtil.getInstance().getChannelId();
                        String gameChannelId = MetaDataUtil.getInstance().getGameChannelId();
                        // Status is 2 when pi is empty and 0 otherwise; pi must not be null
                        // because equals is called on it.
                        int status = (mPi.equals("") ? 2 : 0);
                        // The signed string joins the values without separators, in an order that
                        // differs from the parameter order below, so reordering or adding a field
                        // changes every sign.
                        String message = channelId + gameChannelId + gameId + mSpan + mPi + mSi + status + mUserId;

                        params.put("game_id", gameId);
                        params.put("channel_id", channelId);
                        params.put("game_channel_id", gameChannelId);
                        params.put("user_id", mUserId);
                        params.put("interval", mSpan);
                        params.put("si", mSi);
                        params.put("status", status);
                        params.put("pi", mPi);

                        try {
                            JSONObject json = new JSONObject();
                            json.put("screen_size", DeviceInfo.getInstance(context).getScreenSize());
                            json.put("device_id", DeviceInfo.getInstance(context).getDeviceUUID());
                            json.put("device_name", DeviceInfo.getInstance(context).getDeviceName());
                            json.put("device_mac", DeviceInfo.getInstance(context).getMacAddress());
                            json.put("android_imsi", DeviceInfo.getInstance(context).getIMSI());
                            json.put("imei", DeviceInfo.getInstance(context).getIMEI());
                            json.put("system_version", AndroidOSInfo.getAndroidVersion());
                            json.put("sdk_version", "3.0");
                            json.put("package_name", ApkInfo.getApkPackageName(context));
                            json.put("application_name", ApkInfo.getApkName(context));
                            json.put("application_version", ApkInfo.getVersionName(context));
                            json.put("from", "android");
                            json.put("net_type", NetworkUtil.getCurrentNetworkType(context));
                            json.put("cpu_model", DeviceInfo.getInstance(context).getCpuModel());
                            json.put("cpu_amount", DeviceInfo.getInstance(context).getCpuAmount());
                            json.put("rom_size", DeviceInfo.getInstance(context).getRomSize());
                            json.put("ram_size", DeviceInfo.getInstance(context).getRamSize());
                            // If building the device JSON throws, extra_data is left out, but the
                            // heartbeat is still signed and sent.
                            params.put("extra_data", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String sign = Security.generateMD5String(message);
                        params.put("sign", sign);

                        AsyncHttpClientInstance.post(UrlInfo.getOnlineUrl(), params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.d("sendHeartBeatInfo success, response is " + response);

                                // Only ret 1 together with an inner status of 0 brings up the
                                // limit screen; every other answer is only logged.
                                int ret = response.optInt("ret");
                                if (ret == 1) {
                                    try {
                                        JSONObject ret_data = response.getJSONObject("content");
                                        final int status = ret_data.optInt("status");
                                        final String content = ret_data.optString("content");
                                        final String title = ret_data.optString("title");
                                        switch (status) {
                                        case 0:
                                            // The Handler binds to the looper of the thread
                                            // running this callback, and the tip is shown only
                                            // after the 2,600 ms delay.
                                            Handler delay = new Handler();
                                            delay.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLimitActivity(title,content);
                                                }
                                            }, 2600);
                                            break;
                                        default:
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                          }

                            });
                    }
                });
            }
        }, 0, mSpan * 60 * 1000L);
    }

    /**
     * Does nothing if the heartbeat was stopped during the delay. Otherwise it starts the tip
     * activity with the server's title and content, then stops the timer so no more heartbeats are
     * sent until a new start.
     */
    private void showLimitActivity(String title, String content) {
        if(!isHeartbeatStarted) return;

        Intent intent = new Intent(mContext, GameTimeLimitTipActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        mContext.startActivity(intent);
        stopGameTimeHeartBeat();
    }

    /**
     * Ignored while a heartbeat is running, so a new user, interval or pi/si only takes effect
     * after stopGameTimeHeartBeat.
     */
    public void startGameTimeHeartBeat(final Context context, String userId, int span, String pi, String si) {
        Log.d("GameTimeHeartbeatTask startGameTimeHeartBeat");
        if (isHeartbeatStarted) {
            return;
        }

        isHeartbeatStarted = true;
        mContext = context;

        mUserId = userId;
        mSpan = span;
        mPi = pi;
        mSi = si;

        schedule(context);
    }

    /**
     * Cancels the timer and clears the started flag; when no timer exists, the flag is left as it
     * is.
     */
    public void stopGameTimeHeartBeat() {
        if (mTimer != null){
            Log.d("GameTimeHeartbeatTask stopHeartBeat");
            mTimer.cancel();
            mTimer = null;
            isHeartbeatStarted = false;
        }
    }
}
