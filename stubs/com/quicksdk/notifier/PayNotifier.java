// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// the game's receiver of the payment result.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
