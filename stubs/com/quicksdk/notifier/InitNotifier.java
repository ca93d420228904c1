// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the game's receiver of the init result.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
