/*
 * Process-wide cache that hands out loaded themes by key. loadTheme returns a cached theme while
 * it is still reachable and valid; otherwise it builds one through Theme.create outside the lock,
 * then checks the cache again. If another thread stored a valid theme in between, the new one is
 * released and the stored one returned. getCurrentTheme asks for the theme packaged in the app
 * itself.
 */
package unnamed;

import android.content.Context;

import com.lanvavik.core.app.App;

import java.lang.ref.WeakReference;

public class ThemeManager {
    private static final String TAG = "hs";
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ThemeManager instance;
    /**
     * Weak references let a theme be collected once no caller holds it; the next request then
     * loads it again.
     */
    private final KeyValueMap<ThemeKey, WeakReference<Theme>> themeCache = new KeyValueMap<ThemeKey, WeakReference<Theme>>();
    private Context appContext;

    private ThemeManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ThemeManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager(App.appContext);
            }
        }
        return instance;
    }


    private Theme loadTheme(ThemeKey key) {
        synchronized (themeCache) {
            WeakReference<Theme> ref = themeCache.get(key);
            Theme theme = ref == null ? null : ref.get();
            if (theme != null && theme.isValid()) {
                return theme;
            }

        }
        // Creation runs outside the lock so a slow load does not block lookups of other keys.
        Theme theme = Theme.create(this, appContext, key);
        if (theme == null) {
            return null;
        }
        synchronized (themeCache) {
            WeakReference<Theme> ref = themeCache.get(key);

            Theme cached = ref == null ? null : ref.get();

            if (cached != null && cached.isValid()) {
                // The duplicate built by this call is released so only the cached theme keeps open
                // assets.
                theme.release();
                return cached;
            } else {
                themeCache.put(key, new WeakReference<>(theme));
                return theme;
            }

        }

    }

    public final Theme getCurrentTheme() {
        // Uses the app's own package name, so the current theme is the one shipped in this APK.
        return loadTheme(ThemeKey.ofPackage(appContext.getPackageName()));
    }

}
