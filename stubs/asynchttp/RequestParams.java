// Replacement: the code imports android-async-http's request params under this name;
// this subclass hands everything on to com.loopj.android.http.RequestParams (1.4.11).
package asynchttp;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
