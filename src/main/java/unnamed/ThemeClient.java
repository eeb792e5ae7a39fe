/*
 * Client calls to a theme service in another process, chosen by a launcher string. getService
 * resolves a binder through ServiceLocator, wraps it as ThemeExternal and caches it by launcher in
 * soft references, reusing it while its binder is alive. Each public call catches any exception
 * from the remote call and returns a fallback: 0 from waitForApply, false from isThemeApplied, -1
 * from queryThemeState and true from isThemeEnabled, while setTheme and pushTheme just return.
 */
package unnamed;

import android.os.Looper;

import com.lanvavik.core.app.App;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * appTheme 一系列操作appTheme 的方法
 *
 */
@SuppressWarnings("WeakerAccess")
public final class ThemeClient {
    /**
     * Keyed by launcher and touched only by the static initializer and the synchronized
     * getService; soft references let the collector drop idle proxies, which getService then
     * rebuilds.
     */
    private static Map<String, SoftReference<ThemeExternal>> clientCache; 
    static {
        clientCache = new HashMap<String, SoftReference<ThemeExternal>>(2);
    }

    /**
     * 应用某个appTheme
     */
    public static int waitForApply(String launcher) {
        // The remote apply call blocks, so calling from the main thread throws instead.
        if (Looper.getMainLooper()==Looper.myLooper()){
            throw new RuntimeException(
                    "waitForApplyThisTheme not be call in main thread!");
        }
        ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                // Sends this app's package, wrapped as ThemeKey JSON, to be applied and returns
                // the service's int result, or 0 when there is no service or the call throws.
                final String json = ThemeKey.ofPackage(
                        App.appContext.getPackageName()).toJson();
                return service.applyTheme(json);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * 获取ThemeExternal Service
     *
     * @return ThemeExternal Service
     */
    private static synchronized ThemeExternal getService(String launcher) {
        ThemeExternal service;
        SoftReference<ThemeExternal> softReference;
        // A proxy whose launcher process has died is looked up again.
        if ((softReference = clientCache.get(launcher)) != null && 
                (service = softReference.get()) != null && service.asBinder().isBinderAlive()) {
            return service;
        }
        // A null binder gives a null service, which is cached as well; its soft reference yields
        // null, so each later call looks the binder up again.
        service = ThemeExternal.ThemeExternalStub.asInterface(ServiceLocator.getBinder(App.appContext, launcher));
        softReference = new SoftReference<ThemeExternal>(service);
        clientCache.put(launcher, softReference);
        return service;
    }

    public static void setTheme(String launcher, ThemeKey key) {
        final ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                service.saveThemeInfo(key.toJson());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 
     * 判断个appTheme 是否被应用
     * 
     * @return boolean
     */
    public static boolean isThemeApplied(String launcher) {
        ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                final String json = service.getThemeInfo();
                final ThemeKey key = ThemeKey.fromJson(json);
                // Counts as applied only when the returned info parses, has type 0 and names this
                // app's package.
                if (key != null && key.type == 0 &&
                        App.appContext.getPackageName().equals(key.packageName)) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 
     * 查询某个appTheme 的状态
     * 
     * @return 查询appTheme 状态
     */
    public static int queryThemeState(String launcher) {
        ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                return service.getThemeState();
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    public static void pushTheme(String launcher, ThemeKey key) {
        final ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                service.updateTheme(key.toJson());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True when the service reports status 1, or when it cannot be reached.
     */
    public static boolean isThemeEnabled(String launcher) {
        ThemeExternal service = getService(launcher);
        if (service != null) {
            try {
                final int themeStatus = service.getThemeStatus();
                return themeStatus == 1;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }
}
