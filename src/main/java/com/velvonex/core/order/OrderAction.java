/*
 * Tracks orders in memory for the life of the process, keyed by the velvonex order id that
 * ChannelApi.pay sets. addOrder stores an order, onPayFail removes it and getOrder looks it up.
 */
package com.velvonex.core.order;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the paid orders by velvonex order id. A failed order is not kept.
 */
public class OrderAction {
    private static OrderAction sInstance;
    /**
     * Keeps insertion order. A second order with the same id replaces the first, and an order
     * whose id is still null goes under the null key.
     */
    private final Map<String, Order> mOrders = new LinkedHashMap<>();

    public static synchronized OrderAction getInstance() {
        if (sInstance == null) {
            sInstance = new OrderAction();
        }
        return sInstance;
    }

    public void addOrder(Context context, Order order) {
        Log.d("OrderAction addOrder " + order);
        mOrders.put(order.getVelvonexOrderId(), order);
    }

    public void onPayFail(Context context, Order order) {
        Log.d("OrderAction onPayFail " + order);
        mOrders.remove(order.getVelvonexOrderId());
    }

    public Order getOrder(String velvonexOrderId) {
        // Null when the id was never added or was removed by onPayFail.
        return mOrders.get(velvonexOrderId);
    }
}
