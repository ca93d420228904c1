/*
 * Builds the login result object with the keys uid, user_name, session_id, channel_id, guest and
 * others. A JSONException is logged and the object built so far is returned, so callers always get
 * an object back.
 */
package prj.chameleon.util;

import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    /**
     * The login result the game sends on to its server.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String channelId,
                                               boolean isGuest, String others) {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key when put is given a null value, so a null uid, name, session
            // or others leaves that key out.
            json.put("uid", uid);
            json.put("user_name", name);
            json.put("session_id", sessionID);
            json.put("channel_id", channelId);
            json.put("guest", isGuest);
            json.put("others", others);
        } catch (JSONException e) {
            Log.e("makeLoginResponse: " + e.getMessage());
        }
        return json;
    }
}
