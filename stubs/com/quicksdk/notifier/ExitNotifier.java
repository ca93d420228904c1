// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the game's receiver of the channel exit dialog's answer.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
