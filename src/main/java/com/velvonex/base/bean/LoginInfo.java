package com.velvonex.base.bean;

import org.json.JSONObject;

/**
 * The channel's login result. The authorize code is the channel's login params as JSON text.
 */
public class LoginInfo {
    private JSONObject loginParams;

    public void setLoginParams(JSONObject loginParams) {
        this.loginParams = loginParams;
    }

    public String getAuthorizeCode() {
        return String.valueOf(loginParams);
    }
}
