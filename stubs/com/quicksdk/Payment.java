// Stand-in for the QuickSDK channel SDK (sign-in and billing service), which can't be had here:
// billing: answers unpaid unless a test's own call setPaid(true) was made; keeps the last order
// and its role.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

public class Payment {

    private static Payment sInstance;

    private boolean mPaid;
    private OrderInfo mOrderInfo;
    private GameRoleInfo mGameRoleInfo;

    public static Payment getInstance() {
        if (sInstance == null) {
            sInstance = new Payment();
        }
        return sInstance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        mOrderInfo = orderInfo;
        mGameRoleInfo = gameRoleInfo;
        final PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (mPaid) {
            final String sdkOrderId = UUID.randomUUID().toString();
            QuickSDK.post(() -> notifier.onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams()));
        } else {
            QuickSDK.post(() -> notifier.onFailed(orderInfo.getCpOrderID(), "unpaid", ""));
        }
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return mGameRoleInfo;
    }

    /** For tests only: makes the next payments succeed (true) or answer unpaid (false). */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }
}
