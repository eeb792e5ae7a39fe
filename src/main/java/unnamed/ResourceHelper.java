/*
 * Process-wide singleton that resolves resource ids by name and type for the package captured from
 * the first Context given. getIdentifier returns 0 when nothing matches, so callers get 0 rather
 * than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * A helper that looks up resource identifiers by name.
 */
public class ResourceHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ResourceHelper instance;
    Resources resources;
    String packageName;

    private ResourceHelper(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Get the string resource id with the specified alias.
     * @param alias the alias.
     * @return the specified id of resource.
     */
    public final int getStringId(String alias) {
        return resources.getIdentifier(alias, "string", packageName);
    }

    public final int getLayoutId(String alias) {
        return resources.getIdentifier(alias, "layout", packageName);
    }

    public final int getIdId(String alias) {
        return resources.getIdentifier(alias, "id", packageName);
    }

    public final int getDrawableId(String alias) {
        return resources.getIdentifier(alias, "drawable", packageName);
    }

    public final int getStyleId(String alias) {
        return resources.getIdentifier(alias, "style", packageName);
    }

    public final int getColorId(String alias) {
        return resources.getIdentifier(alias, "color", packageName);
    }

    public final int getAnimId(String alias) {
        return resources.getIdentifier(alias, "anim", packageName);
    }

    public static ResourceHelper getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (null == instance) {
            synchronized (ResourceHelper.class) {
                if (null == instance) {
                    instance = new ResourceHelper(context);
                }
            }
        }
        return instance;
    }
}
