/*
 * The only step here is registering SharedPrefsBridge.
 */
package unnamed;

/**
 * The static set-up App runs from attachBaseContext, before any context is handed on.
 */
public final class BaseContextInit {
    public static void init() {
        SharedPrefsBridge.register();
    }
}
