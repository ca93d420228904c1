/*
 * Sends one event and result report as a form-encoded HTTP POST to the log address from the app
 * meta-data, on a new thread for each call so the caller never waits on the network. The log URL
 * and app id are read on the calling thread before the thread starts. The body, the connection and
 * the response are all handled inside the thread, and any exception there is caught and only
 * logged.
 */
package com.velvonex.core.utils;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts an event and its result to the middleware's log address (meta-data velvonex_log_url), off
 * the main thread. A failure is only logged.
 */
public class TemporaryLogUtil {

    public static void uploadLog(final Context context, final String event, final int result) {
        final String logUrl = MetaInfo.getLogUrl(context);
        final String appId = MetaInfo.getAppId(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For event "login" and result 0 the body is
                    // event=login&result=0&app_id=<encoded id>; result is an int, so it is
                    // appended without encoding.
                    String body = "event=" + URLEncoder.encode(event, "UTF-8") + "&result=" + result
                            + "&app_id=" + URLEncoder.encode(appId, "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(logUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Reading the response code waits for the server's answer, so the log line
                    // shows the HTTP status before the connection is released.
                    Log.d("uploadLog " + event + " " + result + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("uploadLog fail: " + e);
                }
            }
        }).start();
    }
}
