/*
 * Loads velvonex_config.json from assets into one cached JSONObject that InitManager reads for
 * class names.
 */
package com.velvonex.base.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the assets config velvonex_config.json: the channel and project class names, the plugins
 * and the channel params.
 */
public class ChannelConfigUtil {
    private static final String CONFIG_FILE = "velvonex_config.json";
    /**
     * Cached once parsed, and stays null after a failed read, so the next call tries again.
     */
    private static JSONObject sConfig;

    public static synchronized JSONObject getConfig(Context context) {
        if (sConfig == null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1, so the whole file is read before
                // parsing.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                sConfig = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Log.e("read " + CONFIG_FILE + " fail: " + e);
                // Each failure returns a new empty object that is not cached.
                return new JSONObject();
            }
        }
        return sConfig;
    }

    public static JSONObject getParamsConfig(Context context) {
        // optJSONObject gives null both when params is absent and when it is not an object; either
        // way an empty object comes back.
        JSONObject params = getConfig(context).optJSONObject("params");
        return params == null ? new JSONObject() : params;
    }
}
