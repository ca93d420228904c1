/*
 * Gives the current time in whole seconds since the epoch, dropping the milliseconds, so 1999 ms
 * becomes 1.
 */
package com.ijunhai.sdk.common.util;

public class TimeUtil {

    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
