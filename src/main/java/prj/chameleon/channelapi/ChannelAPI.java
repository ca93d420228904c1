/*
 * Wraps a channel SDK delegate (mSingleSDKApi) behind IChannelApi and adds a startup chain, login
 * verification, server-side order creation and result dispatch. init shows the privacy prompt. On
 * agreement it runs a fixed asynchronous chain: permission request, device activation post, update
 * check, certification-parameter fetch, then the delegate's init, whose result code 0 sets isInit.
 * Most entry points throw until then. Results of init, login, logout, buy, exit, getPlayerInfo and
 * openUserCenter go through the singleton SafetyHandler with action codes 0 to 6. The same handler
 * re-sends a failed device-accept report every five seconds. Lifecycle, getter and setter calls
 * are forwarded to the delegate, with onCreate and onDestroy also creating and clearing the
 * handler.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.antiindulgence.AntiIndulgenceAction;
import prj.chameleon.antiindulgence.AntiIndulgenceListener;
import prj.chameleon.api.IChannelApi;
import prj.chameleon.api.IScreenCaptureCallback;
import prj.chameleon.certification.CertificationAction;
import prj.chameleon.certification.CertificationListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.exception.JunhaiRuntimeException;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.privacy.PrivacyAction;
import prj.chameleon.privacy.PrivacyListener;
import prj.chameleon.update.UpdateAction;
import prj.chameleon.update.UpdateListener;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.NetworkUtil;
import prj.chameleon.util.PayUtil;
import prj.chameleon.util.PermissionUtil;

public class ChannelAPI implements IChannelApi {

    /**
     * Delegate that receives the forwarded calls. It is not assigned anywhere in this class, so it
     * must be set before init or any forwarding method runs. The logout paths and the buy dialog
     * cast it to SingleSDK to reach its accountActionListener.
     */
    IChannelApi mSingleSDKApi;
    private Activity mActivity;
    /**
     * Kept so the asynchronous init chain can report its outcome at the end, in realInit, or early
     * on activation failure, all with action code 0.
     */
    private IDispatcherCb mInitCb;
 /**
  * Set to true only when the delegate's init reports 0. No shown path sets it back to false, so a
  * later logout does not require a new init.
  */
 private boolean isInit;
    /**
     * Comes from "country_certification" in the params response and stays 0 when that request
     * fails. onLoginRsp hands it to both the anti-indulgence and the certification actions.
     */
    private int mForceCertificationStatus;
    /**
     * Heartbeat span passed to CertificationAction.verify. The default 2 survives only if the
     * params request fails or returns ret other than 1. A successful response without "interval"
     * sets it to 0, because optInt defaults to 0.
     */
    private int mHeartBeatSpan = 2;
    private CertificationAction mCertificationAction;
    /**
     * Stays null unless the params response carries "customer_certification_url"; optString turns
     * a missing key into an empty string.
     */
    private String mCustomerUrl;
    private AntiIndulgenceAction mAntiIndulgenceAction;
    /**
     * Static so the static SafetyHandler can re-post the last device-accept body on retry. Each
     * deviceAccept call replaces it, so a retry always sends the most recent login's data.
     */
    private static StringEntity stringEntity;

    public ChannelAPI() {
        isInit = false;
        mForceCertificationStatus = 0;
    }

    /**
     * Registered with CertificationAction on each successful onLoginRsp; the certification flow
     * calls it back.
     */
    private CertificationListener mCertificationListener = new CertificationListener() {
        @Override
        public void onLogout() {
            // Logs out through this class, so it throws if isInit is false. The account-logout
            // notice then fires whatever result code the logout reports.
            logout(mActivity, new IDispatcherCb() {
                @Override
                public void onFinished(int retCode, JSONObject data) {
                    ((SingleSDK) mSingleSDKApi).accountActionListener.onAccountLogout();
                }
            });
        }

        @Override
        public void onCertified() {
            Log.d("用户完成实名制");
        }
    };

    /**
     * Single instance used for the first device-accept post and carried in every retry message, so
     * each retry lands back here and can schedule the next one.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("JsonHttpResponseHandler response = " + response);
            try {
                // Acceptance needs both HTTP 200 and ret 1. Any other answer logs "msg" and
                // schedules a resend in 5 s. A body without "ret" or "msg" throws JSONException,
                // which is only logged, so no resend follows.
                if (statusCode == 200 && response.getInt("ret") == 1) {
                    Log.d("deviceAccept 请求成功");
                } else {
                    Log.d("deviceAccept ret != 1");
                    Log.d("msg >>>" + response.getString("msg"));
                    // Each failed attempt schedules another, so attempts repeat every five seconds
                    // until the server answers ret 1 or onDestroy clears the handler's queue.
                    resendLoginResponse();
                }
            } catch (JSONException e) {
                Log.e("JsonHttpResponseHandler >>> JSONException");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.d("deviceAccept 请求失败");
            resendLoginResponse();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("deviceAccept 请求失败");
            resendLoginResponse();
        }
    };

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Builds the two-entry permission list, storage and phone state, each with the text
        // PermissionUtil shows when the user denies it.
        List<PermissionParam> permissionList = new ArrayList<>();
        PermissionParam permissionParam1 = new PermissionParam();
        permissionParam1.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionParam1.setDeniedText("访问存储权限：用于存储历史账号和帐密截屏");
        PermissionParam permissionParam2 = new PermissionParam();
        permissionParam2.setPermission("android.permission.READ_PHONE_STATE");
        permissionParam2.setDeniedText("访问电话权限：用于获取设备型号和通话状态等信息");
        permissionList.add(permissionParam1);
        permissionList.add(permissionParam2);
        PermissionUtil.requestPermissions(mActivity, permissionList, new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> grantPermissions,
                                 List<PermissionParam> deniedPermissions) {
                Log.d("requestPermission resultCode is " + resultCode);
                // Activation proceeds whatever the result code and denied list are, so denied
                // permissions do not stop init. The device fields read below may then be missing
                // or defaulted.
                deviceActive();
            }
        });
    }


    /**
     * 设备激活接口
     */
    private void deviceActive() {
        try {
            // Body has two parts: "app_data" identifies the game and channel and marks a "start"
            // action with a Unix time string; "extra_data" carries device, OS, app and network
            // details.
            JSONObject jsonObject = new JSONObject();
            JSONObject appData = new JSONObject();
            appData.put("agent_game_id", SdkInfo.getInstance().getGameId());
            appData.put("game_channel_id", getGameChannelId());
            appData.put("action_type", "start");
            appData.put("time", TimeUtil.unixTimeString());
            JSONObject extraData = new JSONObject();
            extraData.put("screen_size", DeviceInfo.getInstance(mActivity).getScreenSize());
            extraData.put("device_id", DeviceInfo.getInstance(mActivity).getDeviceUUID());
            extraData.put("device_name", DeviceInfo.getInstance(mActivity).getDeviceName());
            extraData.put("device_mac", DeviceInfo.getInstance(mActivity).getMacAddress());
            extraData.put("android_imsi", DeviceInfo.getInstance(mActivity).getIMSI());
            extraData.put("imei", DeviceInfo.getInstance(mActivity).getIMEI());
            extraData.put("system_version", AndroidOSInfo.getAndroidVersion());
            // Reported SDK version is fixed in code here and in deviceAccept.
            extraData.put("sdk_version", "3.0");
            extraData.put("package_name", ApkInfo.getApkPackageName(mActivity));
            extraData.put("application_name", ApkInfo.getApkName(mActivity));
            extraData.put("application_version", ApkInfo.getVersionName(mActivity));
            extraData.put("from", "android");
            extraData.put("net_type", NetworkUtil.getCurrentNetworkType(mActivity));
            extraData.put("cpu_model", DeviceInfo.getInstance(mActivity).getCpuModel());
            extraData.put("cpu_amount", DeviceInfo.getInstance(mActivity).getCpuAmount());
            extraData.put("rom_size", DeviceInfo.getInstance(mActivity).getRomSize());
            extraData.put("ram_size", DeviceInfo.getInstance(mActivity).getRamSize());
            jsonObject.put("extra_data", extraData);
            jsonObject.put("app_data", appData);
            Log.d("activeAccept data = " + jsonObject.toString());
            StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            // Posted as a raw JSON entity rather than form params, unlike the params and order
            // requests.
            AsyncHttpClientInstance.post(mActivity, UrlInfo.getActiveAcceptUrl(), entity, "application/json;charset=UTF-8",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.d("activeAccept onSuccess, statusCode = " + statusCode + ", response = " + response);
                            // Any JSON-object success moves on to the update check; the response
                            // body and its ret are not inspected.
                            checkUpdate();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.d("activeAccept onFailure, statusCode = " + statusCode + ", responseString = " + responseString);
                            // Activation failure reports result code 4 to the init callback and
                            // ends the chain, so the delegate's init is not called and isInit
                            // stays false.
                            channelActionCallback(mActivity, 0, 4, mInitCb, null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.d("activeAccept onFailure, statusCode == " + statusCode);
                            channelActionCallback(mActivity, 0, 4, mInitCb, null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            Log.d("activeAccept onFailure, statusCode === " + statusCode);
                            channelActionCallback(mActivity, 0, 4, mInitCb, null);
                        }
                    });
        } catch (JSONException e) {
            // If building the body fails, nothing is posted and no callback fires, so the caller's
            // init callback is not called.
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        // Next step of the init chain. Only updateFinish continues to the certification-status
        // fetch.
        UpdateAction.getInstance().checkUpdate(mActivity, getChannelId(), getGameChannelId(), new UpdateListener() {
            @Override
            public void updateFinish() {
                getCertificationStatus();
            }
        });
    }

    private void getCertificationStatus() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("game_id", SdkInfo.getInstance().getGameId());
        requestParams.put("game_channel_id", getGameChannelId());
        requestParams.put("channel_id", getChannelId());
        // Sign is the MD5 of channel id, game channel id and game id joined in that order, which
        // differs from the field order above. For example, channel "12", game channel "34" and
        // game "5" sign the string "12345".
        requestParams.put("sign", Security.generateMD5String(getChannelId() + getGameChannelId() + SdkInfo.getInstance().getGameId()));
        AsyncHttpClientInstance.post(UrlInfo.getParamsUrl(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("getCertificationStatus success, response is " + response);
                if (response.optInt("ret", 0) == 1) {
                    try {
                        // getJSONObject throws if "content" is missing. Fields assigned before the
                        // throw keep their new values and the rest keep the defaults.
                        mForceCertificationStatus = response.getJSONObject("content").optInt("country_certification", 0);
                        mHeartBeatSpan = response.getJSONObject("content").optInt("interval");
                        mCustomerUrl = response.getJSONObject("content").optString("customer_certification_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Init continues to the delegate whether or not the params were read, so a failed
                // fetch only leaves the defaults in place.
                realInit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("getCertificationStatus fail, msg is " + errorResponse);
                realInit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("getCertificationStatus fail, msg is " + throwable.getMessage());
                realInit();
            }
        });
    }

    /**
     * 实际调用第三方init接口
     */
    private void realInit() {
        Log.d("ChannelAPI init ");
        // Landscape flag is fixed to false here, whatever the caller passed to init.
        mSingleSDKApi.init(mActivity, false, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.d("ChannelAPI init retCode = " + retCode);
                if (retCode == 0) {
                    isInit = true;
                }
                // Forwards the delegate's own result code as the init result, action 0, success or
                // not.
                channelActionCallback(mActivity, 0, retCode, mInitCb, null);
            }
        });
    }


    /**
     * 设备接入
     */
    private void deviceAccept(String uid, String token) {
        // Reports the logged-in user and device to the device-accept endpoint. Called from
        // onLoginRsp once the login signature check passes.
        try {
            JSONObject extraData = new JSONObject();
            extraData.put("screen_size", DeviceInfo.getInstance(mActivity).getScreenSize());
            extraData.put("device_id", DeviceInfo.getInstance(mActivity).getDeviceUUID());
            extraData.put("device_name", DeviceInfo.getInstance(mActivity).getDeviceName());
            extraData.put("device_mac", DeviceInfo.getInstance(mActivity).getMacAddress());
            extraData.put("android_imsi", DeviceInfo.getInstance(mActivity).getIMSI());
            extraData.put("imei", DeviceInfo.getInstance(mActivity).getIMEI());
            extraData.put("system_version", AndroidOSInfo.getAndroidVersion());
            extraData.put("sdk_version", "3.0");
            extraData.put("package_name", ApkInfo.getApkPackageName(mActivity));
            extraData.put("application_name", ApkInfo.getApkName(mActivity));
            extraData.put("application_version", ApkInfo.getVersionName(mActivity));
            extraData.put("from", "android");
            extraData.put("net_type", NetworkUtil.getCurrentNetworkType(mActivity));
            extraData.put("cpu_model", DeviceInfo.getInstance(mActivity).getCpuModel());
            extraData.put("cpu_amount", DeviceInfo.getInstance(mActivity).getCpuAmount());
            extraData.put("rom_size", DeviceInfo.getInstance(mActivity).getRomSize());
            extraData.put("ram_size", DeviceInfo.getInstance(mActivity).getRamSize());
            JSONObject params = new JSONObject();
            params.put("game_id", SdkInfo.getInstance().getGameId());
            params.put("channel_id", getChannelId());
            params.put("game_channel_id", getGameChannelId());
            params.put("user_id", uid);
            params.put("access_token", token);
            params.put("extra_data", extraData);
            Log.d("deviceAccept params = " + params);
            // Stored in the static field before posting so SafetyHandler can resend the same body
            // on failure.
            stringEntity = new StringEntity(String.valueOf(params), "utf-8");
            AsyncHttpClientInstance.post(mActivity, UrlInfo.getDeviceAcceptUrl(), stringEntity, "application/json", jsonHttpResponseHandler);
        } catch (JSONException e) {
        }
    }

    @Override
    public void init(Activity activity, boolean isLandscape, IDispatcherCb cb) {
        Log.d("ChannelAPI init");
        mActivity = activity;
        mInitCb = cb;
        mCertificationAction = CertificationAction.getInstance();
        mAntiIndulgenceAction = AntiIndulgenceAction.getInstance();
        PrivacyAction.getInstance().showPrivacy(activity, getChannelId(), getGameChannelId(), new PrivacyListener() {
            @Override
            public void agree() {
                Log.d("user agree privacy agreement");
                requestPermission();
            }

            @Override
            public void disagree() {
                Log.d("user disagree privacy agreement");
                // Declining ends the app: the activity is finished and the process exits, so init
                // reports nothing.
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb, final IAccountActionListener listener) {
        Log.d("ChannelAPI login");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke login, sdk not init");
        }
        mSingleSDKApi.login(activity, new IDispatcherCb() {
            public void onFinished(int retCode, JSONObject data) {
                Log.d("ChannelAPI login retCode = " + retCode + " , data = " + data);
                channelActionCallback(activity, 1, retCode, cb, data);
            }
        }, new IAccountActionListener() {
            // Before passing the logout on, the local user is marked logged out (if a user exists)
            // and a logout event is reported for certification.
            public void onAccountLogout() {
                Log.d("ChannelAPI onAccountLogout");
                if (getUserInfo() != null) {
                    Log.d("setIsLogined for false");
                    getUserInfo().setIsLogined(false);
                }
                mCertificationAction.reportLogoutEvent(mActivity);
                listener.onAccountLogout();
            }
        });
    }

    @Override
    public boolean onLoginRsp(final String loginInfo) {
        Log.d("ChannelAPI onLoginRsp, response = " + loginInfo);
        Log.d("current thread is " + Thread.currentThread());
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke onLoginRsp, sdk not init");
        }
        try {
            JSONObject jb = new JSONObject(loginInfo);
            jb = jb.getJSONObject("loginInfo");
            boolean isSuccess = verifyLoginInfo(jb);
            if (!isSuccess) {
                return false;
            }
            final String uid = jb.getString("uid");
            final String token = jb.getString("token");
            // Device acceptance is posted asynchronously; its outcome does not affect this
            // method's return value.
            deviceAccept(uid, token);
            // Certification setup runs on the UI thread, presumably because verify may show UI. It
            // uses the status, URL and span as they stand now, so values from the init chain must
            // already be set.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAntiIndulgenceAction.setForceCertificationStatus(mForceCertificationStatus);
                    mCertificationAction.setForceCertificationStatus(mForceCertificationStatus);
                    mCertificationAction.setCustomerUrl(mCustomerUrl);
                    mCertificationAction.addCertificationListener(mCertificationListener);
                    mCertificationAction.verify(mActivity, uid, mHeartBeatSpan);
                }
            });
        } catch (JSONException e) {
            return false;
        }
        // Final answer comes from the delegate, after the report and the certification work have
        // been dispatched.
        return mSingleSDKApi.onLoginRsp(loginInfo);
    }

    private boolean verifyLoginInfo(JSONObject jb) {
        // When "jh_sign" is present and not null, it must equal the MD5 of uid, token and the pay
        // sign concatenated. For example uid "u1", token "t1" and pay sign "k" give the MD5 of
        // "u1t1k". A mismatch shows a toast and returns false.
        try {
            if (!jb.isNull("jh_sign")) {
                String jhSign = jb.getString("jh_sign");
                String uid = jb.getString("uid");
                String token = jb.getString("token");
                String sign = Security.generateMD5String(uid + token + SdkInfo.getInstance().getPaySign());
                Log.d("sdk onLoginRsp jhSign is === " + jhSign);
                if (!sign.equals(jhSign)) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, "SDK登录验证失败，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        } catch (JSONException e) {
            return false;
        }
        // Absence of "jh_sign" passes the check, so unsigned login info is accepted.
        return true;
    }

    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        Log.d("ChannelAPI logout");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke logout, sdk not init");
        }
        Log.d("sdk has init , logout -- ");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.logout(activity, new IDispatcherCb() {
            public void onFinished(int retCode, JSONObject data) {
                Log.d("ChannelAPI logout retCode = " + retCode);
                if (retCode == 22) {
                    if (getUserInfo() != null) {
                        getUserInfo().setIsLogined(false);
                    }
                    mCertificationAction.reportLogoutEvent(mActivity);
                }
                channelActionCallback(activity, 2, retCode, cb, data);
            }
        });
    }

    @Override
    @Deprecated
    public void buy(Activity activity, String orderId, String roleUid, String roleName, String serverId, String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl, IDispatcherCb cb) {
        Log.d("ChannelAPI buy old");
        PayParam payParam = new PayParam();
        payParam.setOrderId(orderId);
        payParam.setRoleId(roleUid);
        payParam.setRoleName(roleName);
        payParam.setServerId(serverId);
        payParam.setProductName(productName);
        payParam.setProductID(productID);
        payParam.setProductCount(productCount);
        payParam.setRealPayMoney(realPayMoney);
        payParam.setNotifyUrl(notifyUrl);
        payParam.setPayInfo(payInfo);
        this.buy(activity, payParam, cb);
    }

    @Override
    public void buy(final Activity activity, final PayParam payParam, final IDispatcherCb dispatcherCb) {
        Log.d("ChannelAPI buy new");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke buy, sdk not init");
        }
        Log.d("current thread is ++ " + Thread.currentThread());
        // A uid that is empty or the literal "uid" counts as an expired login. The user sees a
        // non-cancelable dialog whose button triggers the account-logout listener, and the
        // purchase is dropped without calling dispatcherCb.
        if (getUid().equals("") || getUid().equals("uid")) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("登录信息过期，请重新登录后重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((SingleSDK) mSingleSDKApi).accountActionListener.onAccountLogout();
                }
            }).create();
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        // Only the unlimited() branch continues the purchase here.
        mAntiIndulgenceAction.hasPayLimit(activity, getUid(), payParam.getRealPayMoney(), new AntiIndulgenceListener() {
            @Override
            public void unlimited() {
                // Indeterminate, non-cancelable progress dialog; every branch of the order
                // response dismisses it before reporting.
                final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "生成订单中……", true, false);
                if (activity == null || mSingleSDKApi == null) {
                    Log.d("activity or mSingleSDKApi is null");
                }
                // Order request combines the caller's pay fields with the current uid and both
                // channel ids.
                RequestParams orderParams = PayUtil.getInstance().getOrderParams(activity,
                        payParam.getOrderId(), payParam.getRoleId(), payParam.getRoleName(),
                        payParam.getServerId(), payParam.getProductName(), payParam.getProductID(),
                        payParam.getPayInfo(), payParam.getProductCount(), payParam.getRealPayMoney(),
                        payParam.getNotifyUrl(), ChannelAPI.this.getUid(),
                        ChannelAPI.this.getChannelId(), ChannelAPI.this.getGameChannelId());
                AsyncHttpClientInstance.post(UrlInfo.getOrderApiUrl(), orderParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("ChannelAPI buy request statusCode: " + statusCode);
                        Log.d("ChannelAPI buy server response: " + response);
                        progressDialog.dismiss();
                        JSONObject errorJson = null;
                        int ret = response.optInt("ret", 0);
                        try {
                            if (ret == 1) {
                                JSONObject content = new JSONObject(response.getString("content"));
                                // "content" arrives as a JSON string and is parsed a second time.
                                // A missing order_sn falls back to the current Unix time as a
                                // string, while a missing notify_url stays null and fails the
                                // check below.
                                String orderSn = content.optString("order_sn", String.valueOf(TimeUtil.unixTime()));
                                String jhNotifyUrl = content.optString("notify_url", null);
                                Log.d("content: " + content);
                                Log.d("order_sn: " + orderSn);
                                Log.d("notifyUrl: " + jhNotifyUrl);
                                // Rejects null, empty or the literal text "null" in any letter
                                // case for either value, so a server that serialises null as text
                                // still counts as a failure.
                                if (orderSn == null || jhNotifyUrl == null ||
                                        orderSn.isEmpty() || jhNotifyUrl.isEmpty()
                                        || jhNotifyUrl.toUpperCase().equals("NULL") ||
                                        orderSn.toUpperCase().equals("NULL")) {
                                    Log.w("callbackUrl or notifyUrl is null");
                                    errorJson = new JSONObject();
                                    errorJson.put("msg", "callbackUrl or notifyUrl is null");
                                    errorJson.put("content", "获取订单失败");
                                    channelActionCallback(activity, 3, 11, dispatcherCb, errorJson);
                                } else {
                                    // Server order number and notify URL overwrite the caller's
                                    // PayParam in place before it goes to the delegate.
                                    payParam.setOrderId(orderSn);
                                    payParam.setNotifyUrl(jhNotifyUrl);
                                    Log.d("payParam: " + String.valueOf(payParam));
                                    mSingleSDKApi.buy(activity, payParam, new IDispatcherCb() {
                                        public void onFinished(int retCode, JSONObject data) {
                                            // Delegate's pay result is forwarded with null data,
                                            // so any detail the delegate returns is dropped.
                                            channelActionCallback(activity, 3, retCode, dispatcherCb, null);
                                        }
                                    });
                                }
                            } else {
                                errorJson = new JSONObject();
                                errorJson.put("msg", "server return code error, ret=" + ret);
                                errorJson.put("content", "");
                                // Any ret other than 1, including a missing ret (optInt default
                                // 0), fails the order with an empty content message.
                                channelActionCallback(activity, 3, 11, dispatcherCb, errorJson);
                            }
                        } catch (JSONException e) {
                            // errorJson may still be null or half-filled here, depending on where
                            // the JSONException arose.
                            channelActionCallback(activity, 3, 11, dispatcherCb, errorJson);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                        Log.w("ChannelAPI buy fail, network error statusCode: " + statusCode);
                        Log.w("ChannelAPI buy fail, response: " + responseBody);
                        progressDialog.dismiss();
                        JSONObject errorJson = new JSONObject();
                        try {
                            errorJson.put("msg", "");
                            errorJson.put("content", "connect server fail");
                        } catch (JSONException exp) {
                            Log.e(exp.getMessage());
                            exp.printStackTrace();
                        }
                        channelActionCallback(activity, 3, 11, dispatcherCb, errorJson);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        // Routes the JSON failure variant to the string variant. A null error body
                        // becomes the text "null".
                        onFailure(statusCode, headers, String.valueOf(errorResponse), e);
                    }
                });
            }
        });
    }

    @Deprecated
    @Override
    public void uploadUserData(Activity activity, final JSONObject data) {
        Log.d("ChannelAPI uploadUserData old");
        UserUploadParam userParam = new UserUploadParam();
        userParam.setActionType(data.optInt("action"));
        userParam.setServerId(data.optString("serverID"));
        userParam.setServerName(data.optString("serverName"));
        userParam.setRoleId(data.optString("roleID"));
        userParam.setRoleName(data.optString("roleName"));
        userParam.setRoleLevel(data.optInt("roleLevel"));
        userParam.setPartyName(data.optString("partyName"));
        userParam.setVipLevel(data.optInt("vipLevel"));
        userParam.setBalance(data.optInt("balance"));
        userParam.setCareer_level(data.optInt("career_level", 0));
        userParam.setRoleCreateTime(data.optLong("role_create_time"));
        userParam.setRoleUpdateTime(data.optLong("role_update_time"));
        uploadUserData(activity, userParam);
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam userParam) {
        // Action type 4 returns before anything else, including the init check, so it never throws
        // even before init.
        if(userParam.getActionType() == 4){
            Log.d("ChannelAPI ignore BUY_ITEM");
            return;
        }
        // Login event is reported before the init check, so it is sent even when the call then
        // throws.
        if (userParam.getActionType() == 1) {
            mCertificationAction.reportLoginEvent(activity);
        }
        Log.d("ChannelAPI uploadUserData new");
        Log.e("ChannelAPI uploadUserData UserUploadParam: " + userParam);
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke uploadUserData, sdk not init");
        }
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.uploadUserData(activity, userParam);
    }

    @Override
    @Deprecated
    public void charge(Activity activity, String orderId, String roleUid, String roleName, String serverId, String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl, IDispatcherCb cb) {
        // Only logs; no charge is performed and cb is not called.
        Log.d("ChannelAPI charge");
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        // Without a delegate the call returns silently and cb is never called. Otherwise the
        // result goes to cb with action code 4. There is no init check here.
        if (mSingleSDKApi == null) {
            return;
        }
        Log.d("ChannelAPI exit");
        mSingleSDKApi.exit(activity, new IDispatcherCb() {
            public void onFinished(int retCode, JSONObject data) {
                channelActionCallback(activity, 4, retCode, cb, data);
            }
        });
    }

    @Override
    public void getPlayerInfo(Activity activity, final IDispatcherCb cb) {
        Log.d("ChannelAPI getPlayerInfo");
        Log.d("current thread is ++ " + Thread.currentThread());
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke getPlayerInfo, sdk not init");
        }
        mSingleSDKApi.getPlayerInfo(activity, new IDispatcherCb() {
            public void onFinished(int retCode, JSONObject data) {
                channelActionCallback(activity, 5, retCode, cb, data);
            }
        });
    }

    @Override
    public String hasUserCenter() {
        // Queries the delegate twice, once for the log and once for the return value.
        Log.d("ChannelAPI hasUserCenter = " + mSingleSDKApi.hasUserCenter());
        return mSingleSDKApi.hasUserCenter();
    }

    @Override
    public void openUserCenter(Activity activity, final IDispatcherCb cb) {
        Log.d("ChannelAPI openUserCenter");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.openUserCenter(activity, new IDispatcherCb() {
            public void onFinished(int retCode, JSONObject data) {
                channelActionCallback(activity, 6, retCode, cb, data);
            }
        });
    }

    @Override
    public void showPrivacy(Activity activity) {
        Log.d("ChannelAPI showPrivacy");
        mSingleSDKApi.showPrivacy(activity);
    }

    @Override
    public void callImmersiveIconApi() {
        Log.d("ChannelAPI callImmersiveIconApi");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.callImmersiveIconApi();
    }

    @Override
    public void callVplayerImmersiveIconApi() {
        Log.d("ChannelAPI callVplayerImmersiveIconApi");
        Log.d("current thread is ++ " + Thread.currentThread());
        mSingleSDKApi.callVplayerImmersiveIconApi();
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("onCreate +++" + Thread.currentThread());
        // Delegate runs first; getInstance then creates the shared handler, tied to this activity
        // and the current thread's looper, if it does not exist yet.
        mSingleSDKApi.onCreate(activity);
        SafetyHandler.getInstance(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d("onStart +++");
        mSingleSDKApi.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("onRestart +++");
        mSingleSDKApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("onResume new +++");
        mSingleSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("onPause +++");
        mSingleSDKApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("onStop +++");
        mSingleSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("onDestroy +++");
        mSingleSDKApi.onDestroy(activity);
        // Drops all queued messages, which removes pending device-accept retries and any
        // undelivered result callbacks.
        SafetyHandler.getInstance(activity).removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("onNewIntent +++");
        mSingleSDKApi.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult +++");
        mSingleSDKApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
        Log.d("onWindowFocusChanged old +++");
        mSingleSDKApi.onWindowFocusChanged(activity, hasFocus, cb);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d("onWindowFocusChanged new +++");
        mSingleSDKApi.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d("onConfigurationChanged +++");
        mSingleSDKApi.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d("onSaveInstanceState +++");
        mSingleSDKApi.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("onRequestPermissionsResult +++");
        mSingleSDKApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void initCfg() {
        mSingleSDKApi.initCfg();
    }

    @Override
    public void setChannelId(String channelId) {
        mSingleSDKApi.setChannelId(channelId);
    }

    @Override
    public void setGameChannelId(String gameChannelId) {
        mSingleSDKApi.setGameChannelId(gameChannelId);
    }

    @Override
    public void setSpecialGameChannelId(String specialGameChannelId) {
        mSingleSDKApi.setSpecialGameChannelId(specialGameChannelId);
    }

    @Override
    public String getChannelId() {
        return mSingleSDKApi.getChannelId();
    }

    @Override
    public String getGameChannelId() {
        return mSingleSDKApi.getGameChannelId();
    }

    @Override
    public String getSpecialGameChannelId() {
        return mSingleSDKApi.getSpecialGameChannelId();
    }

    @Override
    public String getUid() {
        return mSingleSDKApi.getUid();
    }

    @Override
    public UserInfo getUserInfo() {
        return mSingleSDKApi.getUserInfo();
    }

    @Override
    public boolean isLogined() {
        Log.d("ChannelAPI isLogined");
        if (!isInit) {
            throw new JunhaiRuntimeException("invoke isLogined, sdk not init");
        }
        return mSingleSDKApi.isLogined();
    }

    @Override
    public void setScreenCapturer(IScreenCaptureCallback screenCapturer) {
        mSingleSDKApi.setScreenCapturer(screenCapturer);
    }

    @Override
    public void setScreenImageBack(Bitmap bitmap) {
        mSingleSDKApi.setScreenImageBack(bitmap);
    }

    /**
     * Hands the action result to the callback through the shared handler.
     */
    private void channelActionCallback(final Activity activity, final int channelAction, final int actionResult, final IDispatcherCb cb, final JSONObject data) {
        // Action code goes in arg1, result code in arg2, data in obj. Delivery runs on the
        // handler's looper thread, not the caller's.
        Log.d("channelActionCallback channelAction >>> " + channelAction + " , actionResult >>> " + actionResult + " , data >>> " + data);
        Message message = Message.obtain();
        message.what = SafetyHandler.CHANNEL_ACTION_CALLBACK;
        message.arg1 = channelAction;
        message.arg2 = actionResult;
        message.obj = data;
        Bundle bundle = new Bundle();
        // putSerializable means the IDispatcherCb type must be Serializable for this to compile.
        // The callback object itself goes into the bundle so it can be fetched on delivery.
        bundle.putSerializable(SafetyHandler.CALLBACK_PERSON, cb);
        message.setData(bundle);
        SafetyHandler.getInstance(activity).sendMessage(message);
    }

    /**
     * Schedules one device-accept retry in 5000 ms with the shared handler as payload; it sends
     * whatever stringEntity holds when the delay ends.
     */
    private void resendLoginResponse() {
        Message message = Message.obtain();
        message.what = SafetyHandler.LOGIN_RESPONSE_CALLBACK;
        message.obj = jsonHttpResponseHandler;
        SafetyHandler.getInstance(mActivity).sendMessageDelayed(message, 5000);
    }


    /**
     * Process-wide static handler that delivers action results and performs delayed device-accept
     * retries. It holds its activity only weakly.
     */
    private static class SafetyHandler extends Handler {
        static final int CHANNEL_ACTION_CALLBACK = 0;
        static final int LOGIN_RESPONSE_CALLBACK = 1;
        static final String CALLBACK_PERSON = "callback_person";
        private WeakReference<Activity> mWeakReference;
        private static SafetyHandler instance = null;

        private SafetyHandler() {
        }

        /**
         * First call creates the instance with its activity and the calling thread's looper, since
         * the Handler default constructor binds to Looper.myLooper(). Later calls return that same
         * instance and ignore their activity argument.
         */
        public synchronized static SafetyHandler getInstance(Activity activity) {
            if (instance == null) {
                synchronized (SafetyHandler.class) {
                    instance = new SafetyHandler(activity);
                }
            }
            return instance;
        }

        private SafetyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANNEL_ACTION_CALLBACK:
                    callbackToMainThread(msg);
                    break;
                case LOGIN_RESPONSE_CALLBACK:
                    JsonHttpResponseHandler httpResponseHandler = (JsonHttpResponseHandler) msg.obj;
                    // Re-posts the stored body with the handler it carries, which is
                    // jsonHttpResponseHandler, so a further failure queues yet another retry.
                    AsyncHttpClientInstance.post(mWeakReference.get(), UrlInfo.getDeviceAcceptUrl(), stringEntity, "application/json", httpResponseHandler);
                    break;
            }
        }

        private void callbackToMainThread(Message msg) {
            // Missing callbacks are logged and skipped. Only the result code (arg2) and data reach
            // the callback; the action code in arg1 is not passed on.
            IDispatcherCb cb = (IDispatcherCb) msg.getData().getSerializable(CALLBACK_PERSON);
            if (cb == null) {
                Log.e("callbackToMainThread == IDispatcherCb is null , review please");
                return;
            }
            JSONObject data = (JSONObject) msg.obj;
            Log.d("action ==  " + msg.arg2 + ", callback data == " + data);
            cb.onFinished(msg.arg2, data);
        }
    }
}
