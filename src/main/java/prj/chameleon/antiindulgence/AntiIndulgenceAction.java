/*
 * Asks the pay-check service whether a user may spend an amount, and either lets the purchase go
 * on through AntiIndulgenceListener.unlimited or shows the server's limit message in a dialog. One
 * process-wide instance holds the enforcement flag that setForceCertificationStatus sets. While
 * that flag is 0, no request is made. A ret other than 1, a content status other than 1, or a
 * failed request all end in unlimited.
 */
package prj.chameleon.antiindulgence;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.base.CommonDialog;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.MetaDataUtil;

public class AntiIndulgenceAction {

    /**
     * Created on the first getInstance call and then reused for the process.
     */
    private static AntiIndulgenceAction mInstance;
    /**
     * 0 turns the pay check off, so hasPayLimit approves at once; any other value sends the
     * request.
     */
    private int mForceCertificationStatus = 0;

    private AntiIndulgenceAction() {
    }

    public static AntiIndulgenceAction getInstance() {
        if (mInstance == null) {
            mInstance = new AntiIndulgenceAction();
        }
        return mInstance;
    }

    public void setForceCertificationStatus(int forceCertificationStatus) {
        mForceCertificationStatus = forceCertificationStatus;
    }

    public void hasPayLimit(final Context context, final String uid, final int money, final AntiIndulgenceListener antiIndulgenceListener) {
        Log.d("Project hasPayLimit");
        if (mForceCertificationStatus != 0) {
            String gameId = SdkInfo.getInstance().getGameId();
            String gameChannelId = MetaDataUtil.getInstance().getGameChannelId();
            String channelId = MetaDataUtil.getInstance().getChannelId();
            RequestParams params = new RequestParams();
            params.put("game_id", SdkInfo.getInstance().getGameId());
            params.put("game_channel_id", MetaDataUtil.getInstance().getGameChannelId());
            params.put("channel_id", MetaDataUtil.getInstance().getChannelId());
            // The server gets whole units because integer division drops the remainder: money 650
            // sends count 6, and 99 sends 0.
            params.put("count", money / 100);
            params.put("user_id", uid);
            // The hashed text joins channel id, count, game channel id, game id and uid in that
            // order with no separators, using the same divided count as the param.
            params.put("sign", Security.generateMD5String(channelId + money / 100 + gameChannelId + gameId + uid));
            AsyncHttpClientInstance.post(UrlInfo.getPayCheckUrl(), params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("hasPayLimit onSuccess, response is " + response);
                    // Only ret 1 with content.status 1 blocks the purchase. The listener is then
                    // not called, and the dialog shows the server's own title and text.
                    if (response.optInt("ret", 0) == 1) {
                        try {
                            final JSONObject payLimit = response.getJSONObject("content");

                            int status = payLimit.getInt("status");
                            if (status == 1) {
                                String title = payLimit.getString("title");
                                String content = payLimit.getString("content");
                                showPayLimitDialog(context, title, content);
                            } else {
                                antiIndulgenceListener.unlimited();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        antiIndulgenceListener.unlimited();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request lets the purchase through rather than blocking it.
                    antiIndulgenceListener.unlimited();
                }
            });
        } else {
            antiIndulgenceListener.unlimited();
        }
    }

    private void showPayLimitDialog(Context context, String title, String content) {
        final CommonDialog dialog = CommonDialog.getInstance(context);
        // A single full-width button whose tap only dismisses the dialog, so the caller gets no
        // unlimited callback in this path.
        dialog.setTitle(title)
                .setMessage(content)
                .setSingle(true)
                .setPositive("关闭")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                }).show();
    }
}
