/*
 * Builds the signed form parameters for an order request from the game's purchase data, through
 * one lazily created shared instance. The game id and pay key come from the SDK settings
 * singleton. The signature hashes the ids, the amount and the current Unix time together with that
 * key. The same time string is sent as a field, so the receiver can rebuild the hash.
 */
package prj.chameleon.util;

import android.app.Activity;

import com.loopj.android.http.RequestParams;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;

public class PayUtil {
    private static PayUtil mInstance;

    /**
     * Synchronized so that two threads calling it at the same moment cannot each create an
     * instance.
     */
    public static synchronized PayUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PayUtil();
        }
        return mInstance;
    }

    /**
     * The signed form params of the order request (orderApi).
     */
    public RequestParams getOrderParams(Activity activity, String orderId, String roleId, String roleName,
                                        String serverId, String productName, String productID, String payInfo,
                                        int productCount, int realPayMoney, String notifyUrl, String uid,
                                        String channelId, String gameChannelId) {
        String gameId = SdkInfo.getInstance().getGameId();
        String time = TimeUtil.unixTimeString();
        // The order of the hashed string matters: game id, channel id, game channel id, uid, order
        // id, money, time, then the pay key. The key itself is not added to the params.
        String sign = Security.generateMD5String(gameId + channelId + gameChannelId + uid + orderId
                + realPayMoney + time + SdkInfo.getInstance().getPaySign());
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        params.put("channel_id", channelId);
        params.put("game_channel_id", gameChannelId);
        params.put("user_id", uid);
        params.put("cp_order_id", orderId);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        params.put("product_name", productName);
        params.put("product_id", productID);
        params.put("product_desc", payInfo);
        params.put("product_count", String.valueOf(productCount));
        params.put("money", String.valueOf(realPayMoney));
        params.put("notify_url", notifyUrl);
        params.put("time", time);
        params.put("sign", sign);
        return params;
    }
}
