// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the game's receiver of the login result.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
