/*
 * Decides whether the privacy policy dialog must appear before the caller may continue, and
 * reports the outcome through a PrivacyListener. A stored preference flag leads straight to agree.
 * Otherwise showPrivacy signs the channel, game and time values with MD5 and posts them. It then
 * either shows the dialog (ret equal to 1) or treats the user as having agreed. Agreement reached
 * after the request goes through innerListener, which stores the flag first so later calls skip
 * the request.
 */
package prj.chameleon.privacy;

import android.app.Activity;
import android.content.Context;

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

import org.json.JSONArray;
import org.json.JSONObject;

import prj.chameleon.util.AsyncHttpClientInstance;

/**
 * Used as a lazily created singleton. Its fields hold the context and listener of the latest
 * showPrivacy call, so a second call made before the first reply arrives replaces the values that
 * the first reply will use.
 */
public class PrivacyAction {
    private Context mContext;
    private PrivacyListener mPrivacyListener;
    private static PrivacyAction mInstance;

    public static PrivacyAction getInstance() {
        if (mInstance == null) {
            mInstance = new PrivacyAction();
        }
        return mInstance;
    }

    /**
     * Shows the privacy policy dialog unless the user already agreed
     * or the server's privacy switch is off.
     */
    public void showPrivacy(
            Context context, String channelId, String gameChannelId,
            PrivacyListener privacyListener) {
        // True only after innerListener.agree ran on an earlier call; the caller then gets agree
        // synchronously and no request is sent.
        if (FileUtil.getBooleanFromSharedPreferences(
                context, "showPrivacyPolicy", "agent_file")) {
            privacyListener.agree();
        } else {
            // Kept in fields because the asynchronous response handler and innerListener read them
            // after this method returns.
            mContext = context;
            mPrivacyListener = privacyListener;
            String gameId = SdkInfo.getInstance().getGameId();
            String time = TimeUtil.unixTimeString();
            // The signed text is the plain concatenation channelId + gameChannelId + gameId + time
            // + pay sign, with no separators. The same time string is also sent as the time
            // parameter.
            String message = channelId + gameChannelId +
                    gameId + time + SdkInfo.getInstance().getPaySign();
            String sign = Security.generateMD5String(message);
            RequestParams params = new RequestParams();
            params.put("channel_id", channelId);
            params.put("game_channel_id", gameChannelId);
            params.put("game_id", gameId);
            params.put("time", time);
            params.put("package_name", ApkInfo.getApkPackageName(context));
            params.put("sign", sign);
            Log.d("showPrivacyPolicy params:----->" + params);
            AsyncHttpClientInstance.post(
                    UrlInfo.getcheckPrivacySwitch(), params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                Log.d("showPrivacyPolicy server response :----->" + response);
                                // A missing or non-numeric ret reads as 0, so only an explicit 1
                                // shows the dialog; any other value agrees and stores the flag.
                                if (response.optInt("ret", 0) == 1) {
                                    // The context is cast to Activity here. If the cast or the
                                    // dialog throws, the catch below only prints the trace, and
                                    // the caller receives neither agree nor disagree.
                                    ShowPrivacyPolicy.getInstance(
                                            (Activity) mContext, innerListener).showOutlineDialog(false);
                                } else {
                                    innerListener.agree();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A network or parse failure counts as agreement, so the flag is
                            // stored and the check is not repeated on later calls.
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.w("showPrivacyPolicy String onFailure : statusCode = " + statusCode + "\nthrowable" + throwable.getMessage());
                            innerListener.agree();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.w("showPrivacyPolicy JSONObject onFailure : statusCode = " + statusCode + "\nthrowable" + throwable.getMessage());
                            innerListener.agree();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.w("showPrivacyPolicy JSONArray onFailure : statusCode = " + statusCode + "\nthrowable" + throwable.getMessage());
                            innerListener.agree();
                        }
                    }
            );
        }
    }

    /**
     * Wraps the caller's listener: agree persists the flag before forwarding, while disagree
     * stores nothing, so the next showPrivacy call checks again.
     */
    private PrivacyListener innerListener = new PrivacyListener() {
        @Override
        public void agree() {
            FileUtil.saveToSharedPreferences(
                    mContext, "showPrivacyPolicy", true, "agent_file");
            mPrivacyListener.agree();
        }

        @Override
        public void disagree() {
            mPrivacyListener.disagree();
        }
    };
}
