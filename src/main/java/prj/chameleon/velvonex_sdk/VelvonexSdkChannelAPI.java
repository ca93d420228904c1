/*
 * Bridges the generic SingleSDK channel operations to the ChannelApi singleton. Each method copies
 * the caller's parameters into the channel's own beans, calls ChannelApi, and turns its callbacks
 * into dispatcherCb.onFinished codes: 0 from success callbacks and 4 from failure ones. init must
 * run first, since it registers the logout listener and stores the activity that onLoginRsp later
 * needs. login builds userInfo, and onLoginRsp reads its session id and uid back once the base
 * class accepts the server reply.
 */
package prj.chameleon.velvonex_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.ijunhai.sdk.common.util.Log;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class VelvonexSdkChannelAPI extends SingleSDK {

    /**
     * Set by init and read only by onLoginRsp; it stays null if onLoginRsp runs before init.
     */
    private Activity mActivity;
    @Override
    public void init(final Activity activity, final boolean isDebug, final IDispatcherCb dispatcherCb) {
        Log.d("velvonex init");
        ChannelApi.getInstance().init(activity, new InitListener() {
            @Override
            public void initSuccess() {
                Log.d("velvonex init success");

                Log.d("velvonex setLogoutCallback");
                // This listener is registered only inside initSuccess, so a failed init leaves
                // none set from this class.
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        Log.d("velvonex setLogoutCallback success");
                        // The inherited listener is null-checked; when it is unset the logout is
                        // only logged.
                        if(accountActionListener != null) {
                            accountActionListener.onAccountLogout();
                        }
                    }

                    @Override
                    public void onLogoutFail() {
                        Log.d("velvonex setLogoutCallback fail");
                    }
                });
                // Success is reported only after the logout listener is in place, so the caller
                // never proceeds before it is registered.
                dispatcherCb.onFinished(0, null);
            }

            @Override
            public void initFail(int statusCode, String desc) {
                Log.d("velvonex init fail");
                dispatcherCb.onFinished(4, null);
            }
        });

        // Assigned after ChannelApi.init is called, so init callbacks cannot rely on it; only
        // onLoginRsp uses it.
        mActivity = activity;
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb dispatcherCb, final IAccountActionListener accountActionListener) {
        super.login(activity, dispatcherCb, accountActionListener);

        Log.d("velvonex login");
        ChannelApi.getInstance().login(activity, new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                Log.d("velvonex login success");
                userInfo = new UserInfo();
                // uid and name are the fixed strings "uid" and "name"; onLoginRsp hands this uid
                // back to the channel as the user id.
                userInfo.uid = "uid";
                userInfo.name = "name";
                // The raw session text joins the channel's authorize code and app id with '#'. For
                // example, code "abc" and app id "123" give "abc#123".
                userInfo.sessionID = authorizeCode + "#" + MetaInfo.getAppId(activity);
                Log.d("session id created");

                // Encoded as URL-safe Base64 with no line wrapping but with padding, using the
                // default charset, so "abc#123" becomes "YWJjIzEyMw==". This encoded form is what
                // goes into the login response and is later read by onLoginRsp.
                userInfo.sessionID = Base64.encodeToString(userInfo.sessionID.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

                JSONObject param = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name,
                        userInfo.sessionID, mChannelId, false, "");
                Log.d("velvonex userInfo: " + userInfo);
                dispatcherCb.onFinished(0, param);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                Log.d("velvonex login fail");
                dispatcherCb.onFinished(4, null);
            }
        });
    }

    @Override
    public boolean onLoginRsp(String response) {
        // The channel is told of the login only when the base class accepts the reply. It receives
        // the encoded session id as access token and the uid from login, using the activity stored
        // by init.
        boolean accepted = super.onLoginRsp(response);
        if(accepted) {
            Log.d("velvonex loginback");
            com.velvonex.base.bean.UserInfo userInfo = new com.velvonex.base.bean.UserInfo();
            userInfo.setAccessToken(this.userInfo.sessionID);
            userInfo.setUserId(this.userInfo.uid);
            userInfo.setExtraData("");
            ChannelApi.getInstance().onLoginResponse(mActivity, userInfo);
        }
        return accepted;

    }

    @Override
    public void logout(final Activity activity, final IDispatcherCb dispatcherCb) {
        Log.d("velvonex logout");
        // No dispatcherCb result is sent here; the outcome arrives through the LogoutListener
        // registered in init.
        ChannelApi.getInstance().logout(activity);
    }

    @Override
    public void showPrivacy(Activity activity) {
        Log.d("velvonex showPrivacy");
        ChannelApi.getInstance().showPrivacy(activity);
    }

    @Override
    public void buy(Activity activity, PayParam jhPayParam, final IDispatcherCb dispatcherCb) {
        Log.d("velvonex buy");
        Order order = new Order();
        order.setMoney(jhPayParam.getRealPayMoney());
        order.setCpOrderId(jhPayParam.getOrderId());
        order.setProductId(jhPayParam.getProductID());
        order.setProductName(jhPayParam.getProductName());
        order.setProductCount(jhPayParam.getProductCount());
        order.setProductDescription(jhPayParam.getPayInfo());
        order.setNotifyUrl(jhPayParam.getNotifyUrl());
        // A null extra becomes the empty string; any other value is sent as its toString text.
        order.setPayExtraData(jhPayParam.getPayExtra() == null? "" : jhPayParam.getPayExtra().toString());
        ChannelApi.getInstance().pay(activity, order, new PayListener() {
            @Override
            public void paySuccess(String originData) {
                Log.d("velvonex buy success");
                // The channel's originData is not passed on; the caller receives only the success
                // code, with no data.
                dispatcherCb.onFinished(0, null);
            }

            @Override
            public void payFail() {
                Log.d("velvonex buy fail");
                dispatcherCb.onFinished(4, null);
            }
        });
    }

    @Override
    public void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        Log.d("velvonex getPlayerInfo");
        // Answers at once with code 43 and an empty object, without asking the channel.
        cb.onFinished(43, new JSONObject());
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        Log.d("velvonex uploadUserData");

        Role role = new Role();
        role.setServerId(jhUserParam.getServerId());
        role.setServerName(jhUserParam.getServerName());
        role.setRoleId(jhUserParam.getRoleId());
        role.setRoleName(jhUserParam.getRoleName());
        role.setRoleLevel(jhUserParam.getRoleLevel());
        role.setRebirthLevel(jhUserParam.getCareer_level());
        role.setVipLevel(jhUserParam.getVipLevel());
        role.setBalance(jhUserParam.getBalance());
        role.setPartyName(jhUserParam.getPartyName());
        role.setRoleCreateTime(jhUserParam.getRoleCreateTime());
        role.setRoleUpdateTime(jhUserParam.getRoleUpdateTime());
        role.setSpecificServerId(jhUserParam.getSpecificServerId());
        // Server start time is always 0 and role extra params an empty object, whatever the caller
        // passed.
        role.setServerStartTime(0);
        role.setRoleExtraParams(new JSONObject());
        // Combat power is set only when present and a number; a decimal keeps its whole part, and
        // text such as "12k" leaves it unset.
        if(jhUserParam.getRolePower() != null && !jhUserParam.getRolePower().isEmpty()) {
            try {
                // BigDecimal also accepts exponent forms, so "1.5e3" gives 1500 and "99.9" gives
                // 99. longValue keeps only the low 64 bits of values outside the long range.
                role.setCombatPower(new BigDecimal(jhUserParam.getRolePower()).longValue());
            } catch (NumberFormatException e) {
                Log.w("velvonex uploadUserData, combat power is not a number: " + jhUserParam.getRolePower());
            }
        }

        // Action types 1, 2 and 3 are forwarded unchanged; any other type builds the role but
        // uploads nothing.
        if(jhUserParam.getActionType() == 1) {
            ChannelApi.getInstance().uploadRoleInfo(activity, role, 1);
        } else if(jhUserParam.getActionType() == 3) {
            ChannelApi.getInstance().uploadRoleInfo(activity, role, 3);
        } else if(jhUserParam.getActionType() == 2) {
            ChannelApi.getInstance().uploadRoleInfo(activity, role, 2);
        }
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb dispatcherCb) {
        Log.d("velvonex exit");
        // Both outcomes report code 25 with msg, content and extra. Content 32 with "退出游戏" (exit
        // game) marks exit, and 33 with "继续游戏" (continue game) marks cancel.
        ChannelApi.getInstance().exit(activity, new ExitListener() {
            @Override
            public void exitSuccess() {
                Log.d("velvonex onExitDialogSuccess");
                try {
                    JSONObject cbJSon = new JSONObject();
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");
                    dispatcherCb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exitCancel() {
                Log.d("velvonex onExitDialogCancel");
                try {
                    JSONObject cbJSon = new JSONObject();
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);
                    cbJSon.put("extra", "");
                    dispatcherCb.onFinished(25, cbJSon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("velvonex onResume");
        // This and the lifecycle methods below only log and forward their arguments to ChannelApi.
        ChannelApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("velvonex onPause");
        ChannelApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("velvonex onStop");
        ChannelApi.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("velvonex onDestroy");
        ChannelApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("velvonex onActivityResult");
        ChannelApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("velvonex onRequestPermissionsResult");
        ChannelApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity act) {
        Log.d("velvonex onCreate");
        // The channel receives a new empty Bundle, not any saved instance state.
        ChannelApi.getInstance().onCreate(act, new Bundle());
    }

    @Override
    public void onStart(Activity act) {
        Log.d("velvonex onStart");
        ChannelApi.getInstance().onStart(act);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("velvonex onNewIntent");
        ChannelApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("velvonex onRestart");
        ChannelApi.getInstance().onRestart(activity);
    }
}
