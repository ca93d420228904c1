/*
 * Keeps one process-wide record of a player's real-name certification state and acts on it. verify
 * fetches the state from the user-detail service and opens the tip or result screens. hasPayLimit
 * gates payment on that state, and the login and logout reports post a signed event and start or
 * stop the game-time heartbeat. verify must run first, since it stores the uid, heartbeat span and
 * heartbeat task that the fetch and the reports use. With mForceCertificationStatus at 0, verify
 * and the reports do nothing and hasPayLimit approves at once.
 */
package prj.chameleon.certification;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.AndroidOSInfo;
import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.DeviceInfo;
import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.heartbeat.GameTimeHeartbeatTask;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.MetaDataUtil;
import prj.chameleon.util.NetworkUtil;

public class CertificationAction {

    public static final int CYCLE_GAME_TIME = 720 * 60 * 30;
    private static CertificationAction mInstance;
    /**
     * Set by addCertificationListener, which hasPayLimit calls when payment is denied, and
     * returned by getCertificationListener.
     */
    private CertificationListener mCertificationListener;
    private String mCustomerUrl;
    /**
     * The last result of a successful fetch. It stays null until a fetch succeeds, and reportEvent
     * sends nothing while it is null.
     */
    private CertificationInfo mCertificationInfo;
    private GameTimeHeartbeatTask mGameTimeHeartbeatTask;
    private int mHeartBeatSpan;
    /**
     * 0 turns enforcement off. 2 also sends players who already have status 1 to the result screen
     * in verify.
     */
    private int mForceCertificationStatus = 0;
    private String mUid;
    /**
     * Unix time stamped by reportLoginEvent and placed in si; a logout reuses the value from the
     * latest login.
     */
    private long lastLoginTime;

    public void setForceCertificationStatus(int forceCertificationStatus) {
        mForceCertificationStatus = forceCertificationStatus;
    }

    public void setCustomerUrl(String mCustomerUrl) {
        this.mCustomerUrl = mCustomerUrl;
    }

    public static CertificationAction getInstance() {

        if (mInstance == null) {
            mInstance = new CertificationAction();
        }

        return mInstance;
    }

    public void addCertificationListener(CertificationListener certificationListener) {
        mCertificationListener = certificationListener;
    }

    public void verify(final Context context, String uid, int heartBeatSpan) {
        // With enforcement off nothing is stored, so the uid, span and heartbeat task stay as they
        // were for later fetches and reports.
        if (mForceCertificationStatus != 0) {
            mUid = uid;
            mHeartBeatSpan = heartBeatSpan;
            // The heartbeat task is obtained only here, so reportEvent relies on verify having run
            // before it can start or stop the heartbeat.
            mGameTimeHeartbeatTask = GameTimeHeartbeatTask.getInstance();
            getCertificationInfo(new GetCertificationListener() {
                @Override
                public void onSuccess(CertificationInfo certificationInfo) {
                    mCertificationInfo = certificationInfo;
                    // Status 0 needs no screen, -1 opens the no-certification tip, and 2 opens the
                    // result screen. Status 1 opens the result screen only under force status 2.
                    // Any other value does nothing.
                    if (mCertificationInfo.getCertificationStatus() == 0) {
                        return;
                    } else if (mCertificationInfo.getCertificationStatus() == -1) {
                        showNoCertificationLimitTipActivity(context);
                    } else if (mCertificationInfo.getCertificationStatus() == 2) {
                        context.startActivity(new Intent(context, CertificationResultActivity.class));
                    } else if (mCertificationInfo.getCertificationStatus() == 1 && mForceCertificationStatus == 2) {
                        context.startActivity(new Intent(context, CertificationResultActivity.class));
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Pay goes on (onCertified) when certification is not enforced or the server knows the player
     * as certified. Otherwise the listener becomes the certification listener and the
     * no-certification tip opens.
     */
    public void hasPayLimit(final Context context, final CertificationListener certificationListener) {
        if (mForceCertificationStatus == 0) {
            certificationListener.onCertified();
            return;
        }
        getCertificationInfo(new GetCertificationListener() {
            @Override
            public void onSuccess(CertificationInfo certificationInfo) {
                mCertificationInfo = certificationInfo;
                // Any status other than 0, including 1 and 2, is handled the same way as a failed
                // fetch.
                if (certificationInfo.getCertificationStatus() == 0) {
                    certificationListener.onCertified();
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                // Stored so it can be read back through getCertificationListener; a second call
                // replaces the first listener.
                addCertificationListener(certificationListener);
                showNoCertificationLimitTipActivity(context);
            }
        });
    }

    private void showNoCertificationLimitTipActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NoCertificationLimitTipActivity.class);
        context.startActivity(intent);
    }

    private void getCertificationInfo(final GetCertificationListener getCertificationListener) {

        String gameId = SdkInfo.getInstance().getGameId();
        String gameChannelId = MetaDataUtil.getInstance().getGameChannelId();
        String channelId = MetaDataUtil.getInstance().getChannelId();
        RequestParams params = new RequestParams();
        params.put("game_id", SdkInfo.getInstance().getGameId());
        params.put("game_channel_id", MetaDataUtil.getInstance().getGameChannelId());
        params.put("channel_id", MetaDataUtil.getInstance().getChannelId());
        // Uses the uid stored by verify rather than a parameter. Until an enforced verify runs,
        // that uid is null, and string concatenation turns it into the text null inside the sign.
        params.put("user_id", mUid);
        // The sign is the MD5 of channel id, game channel id, game id and uid, joined in that
        // order with no separators.
        params.put("sign", Security.generateMD5String(channelId + gameChannelId + gameId + mUid));

        AsyncHttpClientInstance.post(UrlInfo.getUserDetailUrl(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("getCertificationInfo response is " + response);
                // ret 1 with a content object yields a CertificationInfo; any other ret reports
                // failure.
                if (response.optInt("ret", 0) == 1) {
                    try {
                        final JSONObject content = response.getJSONObject("content");

                        CertificationInfo certificationInfo = new CertificationInfo();
                        certificationInfo.setAdult(content.getBoolean("is_adult"));
                        certificationInfo.setAge(content.getInt("age"));
                        certificationInfo.setCertificationStatus(content.getInt("certification_status"));
                        certificationInfo.setCertificationFailureTime(content.getInt("certification_failure_time"));
                        certificationInfo.setPi(content.getString("pi"));

                        getCertificationListener.onSuccess(certificationInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getCertificationListener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("getCertificationInfo onFailure, statusCode is " + statusCode + ", msg is " + errorResponse);
                getCertificationListener.onFailure();
            }

            // This overload handles bodies that are not JSON, so those replies also count as a
            // failed fetch.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("getCertificationInfo onFailure, statusCode is " + statusCode + ", msg is " + throwable.toString());
                getCertificationListener.onFailure();
            }
        });
    }

    public void reportLoginEvent(Context context) {
        // Stamped before reporting so that the login's si carries this time.
        lastLoginTime = TimeUtil.unixTime();
        reportEvent(context, 1);
    }

    public void reportLogoutEvent(Context context) {
        reportEvent(context, 0);
    }

    private void reportEvent(Context context, int type) {
        // Requires enforcement on and a fetched CertificationInfo. Otherwise no event is sent and
        // the heartbeat is not touched.
        if (mForceCertificationStatus != 0 && getCertificationInfo() != null) {
            Log.d("reportEvent, type is " + type);
            String gameId = SdkInfo.getInstance().getGameId();
            String gameChannelId = MetaDataUtil.getInstance().getGameChannelId();
            String channelId = MetaDataUtil.getInstance().getChannelId();
            // Example: game 10, channel 3, game channel 7, uid u1 and login time 1000 give si
            // 10|3|7|u1|1000.
            String si = String.format(Locale.getDefault(), "%s|%s|%s|%s|%d", gameId, channelId, gameChannelId, mUid, lastLoginTime);
            // status is 0 when the stored pi is non-empty and 2 when it is empty.
            int status = !getCertificationInfo().getPi().equals("") ? 0 : 2;
            // The signed text joins channel id, game channel id, game id, pi, si, status, type and
            // uid with no separators, using the same values as the params below.
            String message = channelId + gameChannelId + gameId + getCertificationInfo().getPi() + si + status + type + mUid;

            RequestParams params = new RequestParams();
            params.put("game_id", gameId);
            params.put("game_channel_id", gameChannelId);
            params.put("channel_id", channelId);
            params.put("user_id", mUid);
            params.put("type", type);
            params.put("si", si);
            params.put("status", status);
            params.put("pi", getCertificationInfo().getPi());
            params.put("sign", Security.generateMD5String(message));

            // If building the device JSON throws, the event is still sent, only without
            // extra_data.
            try {
                JSONObject extraData = new JSONObject();
                extraData.put("screen_size", DeviceInfo.getInstance(context).getScreenSize());
                extraData.put("device_id", DeviceInfo.getInstance(context).getDeviceUUID());
                extraData.put("device_name", DeviceInfo.getInstance(context).getDeviceName());
                extraData.put("device_mac", DeviceInfo.getInstance(context).getMacAddress());
                extraData.put("android_imsi", DeviceInfo.getInstance(context).getIMSI());
                extraData.put("imei", DeviceInfo.getInstance(context).getIMEI());
                extraData.put("system_version", AndroidOSInfo.getAndroidVersion());
                extraData.put("sdk_version", "3.0");
                extraData.put("package_name", ApkInfo.getApkPackageName(context));
                extraData.put("application_name", ApkInfo.getApkName(context));
                extraData.put("application_version", ApkInfo.getVersionName(context));
                extraData.put("from", "android");
                extraData.put("net_type", NetworkUtil.getCurrentNetworkType(context));
                extraData.put("cpu_model", DeviceInfo.getInstance(context).getCpuModel());
                extraData.put("cpu_amount", DeviceInfo.getInstance(context).getCpuAmount());
                extraData.put("rom_size", DeviceInfo.getInstance(context).getRomSize());
                extraData.put("ram_size", DeviceInfo.getInstance(context).getRamSize());

                params.put("extra_data", extraData);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("reportEvent requestParams is " + params.toString());

            // The reply is not inspected, so the heartbeat below starts or stops whatever the
            // outcome of the post.
            AsyncHttpClientInstance.post(UrlInfo.getStreamUrl(), params, new JsonHttpResponseHandler() {
            });

            if (type == 1) {
                // Login (type 1) starts the heartbeat with the stored pi and this si; logout stops
                // it.
                mGameTimeHeartbeatTask.startGameTimeHeartBeat(context, mUid, mHeartBeatSpan, mCertificationInfo.getPi(), si);
            } else {
                mGameTimeHeartbeatTask.stopGameTimeHeartBeat();
            }
        }
    }

    /**
     * Package-private, so other classes in this package can read the last fetched info.
     */
    CertificationInfo getCertificationInfo() {
        return mCertificationInfo;
    }

    public CertificationListener getCertificationListener() {
        return mCertificationListener;
    }

    public String getCustomerUrl() {
        return mCustomerUrl;
    }

    public int getForceCertificationStatus() {
        return mForceCertificationStatus;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * Internal callback for the certification fetch. onSuccess carries the parsed info, and
     * onFailure covers a non-1 ret, network errors and non-JSON replies.
     */
    interface GetCertificationListener {
        void onSuccess(CertificationInfo certificationInfo);

        void onFailure();
    }
}
