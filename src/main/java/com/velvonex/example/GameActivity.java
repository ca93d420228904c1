package com.velvonex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.api.IChannelApi;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * The example game's main activity: drives init, login, login response, role upload, buy and exit
 * through the agent SDK and prints each result.
 */
public class GameActivity extends Activity {
    private static final String TAG = "game";
    /**
     * Set once in onCreate; every lifecycle forwarder below relies on onCreate having run first.
     */
    private IChannelApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApi builds the shared API and loads the channel settings on first use, so it has to
        // come before onCreate and init.
        mApi = ChannelInterface.getApi(this);
        mApi.onCreate(this);
        // isLandscape is passed as false, and login starts only when retCode is 0, so a failed
        // init ends the chain here.
        mApi.init(this, false, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                print("init", retCode, data);
                if (retCode == 0) {
                    login();
                }
            }
        });
    }

    private void login() {
        mApi.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                print("login", retCode, data);
                if (retCode == 0) {
                    loginResponse(data.optString("session_id"));
                }
            }
        }, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                print("account logout", 0, null);
            }
        });
    }

    /**
     * Stands for the game's server: it reads the channel's uid and token from the session id and
     * answers with its signed login info.
     */
    private void loginResponse(String sessionId) {
        try {
            // The session id is URL-safe Base64, and the decoded bytes become text in the platform
            // default charset.
            String session = new String(Base64.decode(sessionId, Base64.URL_SAFE));
            // The decoded text must contain a '#': everything from the last '#' onward is dropped,
            // so "{...}#x" leaves "{...}" to parse as JSON.
            JSONObject channelLogin = new JSONObject(session.substring(0, session.lastIndexOf('#')));
            String uid = channelLogin.getString("uid");
            String token = channelLogin.getString("token");
            JSONObject loginInfo = new JSONObject().put("uid", uid).put("token", token)
                    .put("jh_sign", Security.generateMD5String(uid + token + SdkInfo.getInstance().getPaySign()));
            boolean accepted = mApi.onLoginRsp(new JSONObject().put("loginInfo", loginInfo).toString());
            Log.i(TAG, "onLoginRsp accepted = " + accepted);
            // The role uploads and the purchase run only after the login response is accepted.
            // Roles are sent with action 2 first and then action 1.
            if (accepted) {
                uploadRole(2);
                uploadRole(1);
                buy();
            }
        } catch (JSONException e) {
            // This also covers getString failing when uid or token is missing from the decoded
            // session.
            Log.e(TAG, "bad login data: " + e);
        }
    }

    private void uploadRole(int actionType) {
        UserUploadParam role = new UserUploadParam();
        role.setActionType(actionType);
        role.setServerId("1");
        role.setServerName("S1");
        role.setRoleId("r1001");
        role.setRoleName("Hero");
        role.setRoleLevel(1);
        // The creation time is in seconds: the millisecond clock is divided by 1000, so
        // 1700000000123 becomes 1700000000.
        role.setRoleCreateTime(System.currentTimeMillis() / 1000);
        mApi.uploadUserData(this, role);
        Log.i(TAG, "role uploaded, action " + actionType);
    }

    private void buy() {
        PayParam payParam = new PayParam();
        // Each purchase gets "cp" followed by the current millisecond time as its order id.
        payParam.setOrderId("cp" + System.currentTimeMillis());
        payParam.setRoleId("r1001");
        payParam.setRoleName("Hero");
        payParam.setServerId("1");
        payParam.setProductName("60 gems");
        payParam.setProductID("gem60");
        payParam.setPayInfo("60 gems");
        payParam.setProductCount(60);
        payParam.setRealPayMoney(600);
        mApi.buy(this, payParam, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                print("buy", retCode, data);
                // exit runs whatever retCode the purchase returns, so the demo always ends after
                // one buy attempt.
                exit();
            }
        });
    }

    private void exit() {
        mApi.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                print("exit", retCode, data);
            }
        });
    }

    /**
     * data is null for the account logout case and is then printed as "null".
     */
    private void print(String call, int retCode, JSONObject data) {
        Log.i(TAG, call + " -> code " + retCode + ", data " + data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mApi.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApi.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
