/*
 * Builds each request address by joining SdkInfo's server URL with a fixed path, using plain
 * string concatenation with no separator added.
 */
package com.ijunhai.sdk.common.util;

/**
 * The agent server's address (setting jh_server_url) plus one path per request.
 */
public class UrlInfo {

    private static String url(String path) {
        // For a base of X/ the auth address is X/auth, while a base without the trailing slash
        // gives Xauth. Before SdkInfo.init the base is null, so the result starts with the text
        // null.
        return SdkInfo.getInstance().getServerUrl() + path;
    }

    public static String getActiveAcceptUrl() {
        return url("activeAccept");
    }

    public static String getParamsUrl() {
        return url("params");
    }

    public static String getDeviceAcceptUrl() {
        return url("deviceAccept");
    }

    public static String getOrderApiUrl() {
        return url("orderApi");
    }

    public static String getPayCheckUrl() {
        return url("payCheck");
    }

    public static String getUserDetailUrl() {
        return url("userDetail");
    }

    public static String getStreamUrl() {
        return url("stream");
    }

    public static String getAuthUrl() {
        return url("auth");
    }

    public static String getOnlineUrl() {
        return url("online");
    }

    public static String getcheckPrivacySwitch() {
        return url("checkPrivacySwitch");
    }

    public static String getApkUpdateUrlV2() {
        return url("apkUpdateV2");
    }
}
