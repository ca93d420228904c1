// Replacement: the code imports android-async-http's JSON response handler under this name;
// this subclass hands everything on to com.loopj.android.http.JsonHttpResponseHandler (1.4.11).
package asynchttp;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
