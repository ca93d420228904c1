/*
 * Adapts the Quick SDK to the Channel interface: init, login, logout, pay, exit, role reporting
 * and activity lifecycle calls are forwarded to the SDK singletons, and the SDK's notifier
 * callbacks are turned back into the caller's listeners. Each public operation stores its caller's
 * listener in a field before calling the SDK. The notifiers are registered once in init and report
 * to whatever listener is stored at that moment, so init has to run first, and a newer request
 * replaces the listener of an older one still pending. Role data from uploadRoleInfo is cached and
 * reused to describe the payer in pay. Most calls cast the Context to Activity, so they need an
 * Activity.
 */
package com.velvonex.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.ExitDialog;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickChannelAPI extends Channel {

    /**
     * Last role passed to uploadRoleInfo; pay reads its fields to build the payer description, so
     * a role must have been reported before paying.
     */
    private Role mRole;
    /**
     * Order id of the payment in progress; the pay success notifier returns this value, so a
     * second pay started before the first finishes overwrites it.
     */
    private String mVelvonexOrderId;

    /**
     * Listeners saved by exit, init, login and pay; each notifier below reads the matching field
     * at the moment the SDK calls back.
     */
    private ExitListener mExitListener;
    private InitListener mInitListener;
    private CallBackListener<LoginInfo> mLoginInfoCallBackListener;
    private PayListener mPayCallBackListener;
    //切换账号用到的参数
    private boolean isSwitch;

    private final InitNotifier myInitNotifier = new InitNotifier() {

        @Override
        public void onSuccess() {
            Log.d("quick sdk init success");
            mInitListener.initSuccess();
        }

        // Init failure is reported as code 0 with an empty message; the SDK's message and trace
        // are only logged.
        @Override
        public void onFailed(String message, String trace) {
            Log.d("quick sdk init fail");
            mInitListener.initFail(0, "");
        }
    };

    private final LoginNotifier myLoginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo quickUserInfo) {
            Log.d("quick login success");
            try {
                // The token and uid are wrapped in a JSON object under the keys token and uid,
                // which becomes the login params of the LoginInfo.
                JSONObject loginJson = new JSONObject();
                loginJson.put("token", quickUserInfo.getToken());
                loginJson.put("uid", quickUserInfo.getUID());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setLoginParams(loginJson);
                mLoginInfoCallBackListener.onSuccess(loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            Log.d("quick login cancel");
            mLoginInfoCallBackListener.onFailure(0, "");
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.d("quick fail, message = " + message + ", trace = " + trace);
            mLoginInfoCallBackListener.onFailure(0, "");
        }
    };


    private final LogoutNotifier myLogoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            Log.d("quick sdk logout success");
            mLogoutListener.onLogoutSuccess();
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.d("quick sdk logout fail, message = " + message +",trace = " + trace);
            mLogoutListener.onLogoutFail();
        }

    };

    // 切换账号
    private final SwitchAccountNotifier mSwitchAccountNotifier = new SwitchAccountNotifier() {
        // A successful switch is reported as a logout followed by a login of the new account:
        // isSwitch is set first, then the logout listener fires, then the new token and uid go to
        // the stored login listener. If login is called next, it finds isSwitch true, clears it
        // and does not open the SDK login, because the new account was already delivered here.
        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.d("quick sdk SwitchAccountNotifier success");
            isSwitch = true;
            mLogoutListener.onLogoutSuccess();
            try {
                JSONObject loginJson = new JSONObject();
                loginJson.put("token", userInfo.getToken());
                loginJson.put("uid", userInfo.getUID());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setLoginParams(loginJson);
                mLoginInfoCallBackListener.onSuccess(loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A cancelled or failed switch is reported only as a failed logout; no login callback is
        // made.
        @Override
        public void onCancel() {
            Log.d("quick sdk SwitchAccountNotifier onCancel");
            mLogoutListener.onLogoutFail();
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.d("quick sdk SwitchAccountNotifier fail, message = " + message +",trace = " + trace);
            mLogoutListener.onLogoutFail();
        }
    };


    private final PayNotifier myPayNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            Log.d("quick sdk pay success");
            mPayCallBackListener.paySuccess(mVelvonexOrderId);
        }

        @Override
        public void onCancel(String cpOrderID) {
            Log.d("quick sdk pay cancel");
            mPayCallBackListener.payFail();
        }

        @Override
        public void onFailed(String cpOrderID, String message, String trace) {
            Log.d("quick sdk pay fail,message = " + message + ",trace = " + trace);
            mPayCallBackListener.payFail();
        }
    };


    private final ExitNotifier myExitNotifier = new ExitNotifier() {

        @Override
        public void onSuccess() {
            Log.d("quick exit onSuccess");
            mExitListener.exitSuccess();
        }

        @Override
        public void onFailed(String message, String trace) {
            Log.d("quick exit onFailed");
            mExitListener.exitCancel();
        }
    };


    @Override
    public void init(Context context, InitListener initListener) {
        mInitListener = initListener;
        Log.d("quick sdk init");
        // The SDK is told the current screen orientation before it is initialised.
        QuickSDK.getInstance().setIsLandScape(CommonUtils.isScreenOrientationLandscape(context));
        // 注册各回调
        QuickSDK.getInstance().setInitNotifier(myInitNotifier);
        QuickSDK.getInstance().setLoginNotifier(myLoginNotifier);
        QuickSDK.getInstance().setLogoutNotifier(myLogoutNotifier);
        QuickSDK.getInstance().setSwitchAccountNotifier(mSwitchAccountNotifier);
        QuickSDK.getInstance().setPayNotifier(myPayNotifier);
        QuickSDK.getInstance().setExitNotifier(myExitNotifier);
        // Product code and key come from the channel params config, where optString yields an
        // empty string instead of throwing if a key is absent. This call comes after the notifiers
        // are set, so the init result reaches myInitNotifier.
        Sdk.getInstance().init((Activity) context, ChannelConfigUtil.getParamsConfig(context).optString("product_code"), ChannelConfigUtil.getParamsConfig(context).optString("product_key"));
    }

    @Override
    public void login(Context context, CallBackListener<LoginInfo> loginInfoCallBackListener) {
        Log.d("quick login");
        // The listener is stored even on the switch path, because later notifier callbacks are
        // sent to it.
        mLoginInfoCallBackListener = loginInfoCallBackListener;
        // isSwitch is a one-shot flag set by the switch-account notifier; it suppresses one SDK
        // login call and is then cleared.
        if (isSwitch) {
            isSwitch = false;
        }else {
            User.getInstance().login((Activity) context);

        }

    }

    @Override
    public void logout(Context context) {
        Log.d("quick logout");
        User.getInstance().logout((Activity) context);
    }

    @Override
    public void pay(Context context, Order order, PayListener payCallBackListener) {
        Log.d("quick sdk pay");
        mPayCallBackListener = payCallBackListener;
        // This id is kept so the success notifier can return it, and it is also sent as the SDK's
        // CP order id and extras params.
        mVelvonexOrderId = order.getVelvonexOrderId();
        GameRoleInfo gameRole = new GameRoleInfo();
        // mRole must already be set by uploadRoleInfo; numeric role fields are converted to
        // strings for the SDK.
        gameRole.setServerID(mRole.getServerId());
        gameRole.setServerName(mRole.getServerName());
        gameRole.setGameRoleName(mRole.getRoleName());
        gameRole.setGameRoleID(mRole.getRoleId());
        gameRole.setGameUserLevel(String.valueOf(mRole.getRoleLevel()));
        gameRole.setVipLevel(String.valueOf(mRole.getVipLevel()));
        gameRole.setGameBalance(String.valueOf(mRole.getBalance()));
        gameRole.setPartyName(mRole.getPartyName());
        gameRole.setRoleCreateTime(String.valueOf(mRole.getRoleCreateTime()));

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(order.getVelvonexOrderId());
        orderInfo.setGoodsName(order.getProductName());
        orderInfo.setCount(order.getProductCount());
        // The order's money is divided by 100 for both amount and price, so a value of 600 becomes
        // 6.0.
        orderInfo.setAmount(order.getMoney() / 100f);
        orderInfo.setGoodsID(order.getProductId());
        orderInfo.setPrice(order.getMoney() / 100f);
        orderInfo.setExtrasParams(order.getVelvonexOrderId());
        orderInfo.setGoodsDesc(order.getProductDescription());
        orderInfo.setCallbackUrl(order.getNotifyUrl());
        Payment.getInstance().pay((Activity) context, orderInfo, gameRole);
    }

    @Override
    public void exit(Context context, ExitListener exitListener) {
        mExitListener = exitListener;
        // When the SDK shows its own exit dialog, the exit goes through the SDK and myExitNotifier
        // answers mExitListener. Otherwise the shared ExitDialog is shown, and this method makes
        // no call to the stored listener.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Log.d("quick sdk ShowExitDialog");
            Sdk.getInstance().exit((Activity) context);
        } else {
            ExitDialog.getInstance(context).show();
        }
    }

    @Override
    public void uploadRoleInfo(Context context, int actionType, Role role) {
        // The role is cached for later pay calls even when actionType leads to no report below.
        mRole = role;
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(role.getServerId());
        gameRole.setServerName(role.getServerName());
        gameRole.setGameRoleName(role.getRoleName());
        gameRole.setGameRoleID(role.getRoleId());
        gameRole.setGameBalance(String.valueOf(role.getBalance()));
        gameRole.setVipLevel(String.valueOf(role.getVipLevel()));
        gameRole.setGameUserLevel(String.valueOf(role.getRoleLevel()));
        gameRole.setPartyName(role.getPartyName());
        gameRole.setRoleCreateTime(String.valueOf(role.getRoleCreateTime()));
        gameRole.setPartyId("0"); //设置帮派id，没有就传0
        gameRole.setGameRoleGender("0"); //设置性别，没有就传0
        // Combat power is the only game-specific value among these extra fields; the others are
        // sent as fixed values.
        gameRole.setGameRolePower("" + role.getCombatPower()); //设置战力
        gameRole.setPartyRoleId("0");
        gameRole.setPartyRoleName("0");
        gameRole.setProfessionId("0");
        gameRole.setProfession("0");
        gameRole.setFriendlist("无");//游戏好友关系列表，没有就传无
        // 2 以新建角色上报，1 和 3 以更新角色上报，其余不上报
        if (actionType == 2) {
            User.getInstance().setGameRoleInfo((Activity) context, gameRole, true);
        } else if (actionType == 1 || actionType == 3) {
            User.getInstance().setGameRoleInfo((Activity) context, gameRole, false);
        }
    }

    @Override
    public void onCreate(Context context) {
        // The lifecycle methods below pass the host activity's events to the SDK unchanged;
        // onNewIntent passes only the intent.
        Sdk.getInstance().onCreate((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        Sdk.getInstance().onStart((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        Sdk.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        Sdk.getInstance().onPause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        Sdk.getInstance().onResume((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        Sdk.getInstance().onStop((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        Sdk.getInstance().onDestroy((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult((Activity) context, requestCode, resultCode, data);
    }
}
