// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the signed-in account.
package com.quicksdk.entity;

public class UserInfo {

    private final String mUid;
    private final String mToken;

    public UserInfo(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    public String getUID() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}
