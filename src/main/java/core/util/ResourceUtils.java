/*
 * Looks resources up by name in the app's own package. id() asks Resources for the identifier, and
 * each getter returns its default when that id is 0, meaning no resource of that name and type
 * exists. The one-argument getString uses the ApiContext context with an empty default.
 */
package core.util;

import android.content.Context;
import android.content.res.Resources;

import com.alralin.nounsdk.api.utils.ApiContext;

/**
 * Reads this package's resources by name, with a default where a name is not defined.
 */
public class ResourceUtils {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        return getString(ApiContext.getContext(), name, "");
    }

    public static String getString(Context context, String name, String def) {
        int id = id(context, name, "string");
        return id == 0 ? def : context.getString(id);
    }

    public static boolean getBoolean(String name, boolean def) {
        Context context = ApiContext.getContext();
        int id = id(context, name, "bool");
        return id == 0 ? def : context.getResources().getBoolean(id);
    }

    public static int[] getIntArray(String name, int[] def) {
        Context context = ApiContext.getContext();
        int id = id(context, name, "array");
        if (id == 0) return def;
        // Even with an id found, a NotFoundException while reading the array also falls back to
        // the default.
        try {
            return context.getResources().getIntArray(id);
        } catch (Resources.NotFoundException e) {
            return def;
        }
    }
}
