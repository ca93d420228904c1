/*
 * Holds the logged-in user that ChannelApi.onLoginResponse stores and getUserInfo returns;
 * extraData can be set but has no getter.
 */
package com.velvonex.base.bean;

public class UserInfo {
    private String accessToken;
    private String userId;
    private String extraData;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
