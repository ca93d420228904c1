/*
 * Wraps one static AsyncHttpClient shared by the whole process. The two post overloads send
 * through it, one with form RequestParams and one with a raw entity and content type. sendRequest
 * is overridden to wrap the shared HttpContext in a fresh BasicHttpContext for each request. Each
 * request's own attributes then go into the child context, while lookups still fall back to the
 * shared parent.
 */
package prj.chameleon.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The one shared AsyncHttpClient.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient sClient = new AsyncHttpClient() {
        // Requests run at once: each gets its own context, or one reads another's released connection.
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
                                            HttpUriRequest uriRequest, String contentType,
                                            ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        sClient.post(url, params, handler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            ResponseHandlerInterface handler) {
        sClient.post(context, url, entity, contentType, handler);
    }
}
