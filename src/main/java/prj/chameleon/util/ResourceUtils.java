/*
 * Looks up resource ids by name and type in the app's own package at run time, so code can find
 * views, layouts and styles without compiled references. A name that does not exist gives 0.
 */
package prj.chameleon.util;

import android.content.Context;

public class ResourceUtils {

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
