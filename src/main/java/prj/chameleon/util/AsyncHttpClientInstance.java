package prj.chameleon.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * The one shared AsyncHttpClient.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        sClient.post(url, params, handler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            ResponseHandlerInterface handler) {
        sClient.post(context, url, entity, contentType, handler);
    }
}
