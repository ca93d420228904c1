/*
 * Gathers hardware and identity values of the device through one process-wide instance bound to
 * the application context. Lookups through the telephony service are wrapped, so a refused
 * permission or an unsupported feature yields an empty string instead of an exception. The install
 * identifier is a random UUID kept in the private preferences file agent_file.
 */
package com.ijunhai.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Values of this device; "" where Android refuses one.
 */
public class DeviceInfo {
    /**
     * Created on the first getInstance call; contexts passed to later calls are ignored.
     */
    private static DeviceInfo mInstance;
    private final Context mContext;

    private DeviceInfo(Context context) {
        // The application context outlives any Activity, so holding it keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceInfo(context);
        }
        return mInstance;
    }

    public String getScreenSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width then height in pixels of the current display metrics, e.g. 1080x2340.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String getDeviceUUID() {
        SharedPreferences sp = mContext.getSharedPreferences("agent_file", Context.MODE_PRIVATE);
        // The same value comes back on every call until the app's data is cleared, since it is
        // written once and then only read.
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply saves in the background, but the value is already visible to the next read in
            // this process.
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getMacAddress() {
        // Always empty.
        return "";
    }

    public String getIMSI() {
        try {
            String imsi = telephony().getSubscriberId();
            // A null id also becomes empty, so callers never see null.
            return imsi == null ? "" : imsi;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public String getIMEI() {
        try {
            String imei = telephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public String getCpuModel() {
        return Build.HARDWARE;
    }

    public int getCpuAmount() {
        // Counts the processors the runtime can use now.
        return Runtime.getRuntime().availableProcessors();
    }

    public long getRomSize() {
        // Total size in bytes of the file system that holds this app's files directory, not its
        // free space.
        return new StatFs(mContext.getFilesDir().getAbsolutePath()).getTotalBytes();
    }

    public long getRamSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total memory in bytes as ActivityManager reports it.
        return info.totalMem;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
