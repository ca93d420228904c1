// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the game's receiver of an account switch made in the channel.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
