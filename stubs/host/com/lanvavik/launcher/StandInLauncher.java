/*
 * Stand-in for the launcher apps com.lanvavik.launcher and com.lanvavik.launcher.pro: another
 * program, not part of this app. It answers the theme calls from its own state and is installed
 * into Robolectric's package manager for the start and the tests.
 */
package com.lanvavik.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import unnamed.ServiceLocator;
import unnamed.ThemeExternal;

public final class StandInLauncher extends ThemeExternal.ThemeExternalStub {
    public static final String LAUNCHER = "com.lanvavik.launcher";
    public static final String PRO = "com.lanvavik.launcher.pro";
    private static final Map<String, StandInLauncher> installed = new HashMap<>();
    private static boolean finderRegistered;

    public final String packageName;
    /** The theme key JSON it holds as applied, or null. */
    public volatile String appliedTheme;
    /** getThemeStatus: 1 when the applied theme may be pushed straight away. */
    public volatile int themeStatus;
    /** getThemeState: the newest theme layout and version it supports. */
    public volatile int themeState = 10;
    /** What applyTheme answers: 1 applies the theme, anything else fails. */
    public volatile int applyResult = 1;
    public volatile int updates;

    private StandInLauncher(String packageName) {
        this.packageName = packageName;
    }

    public static String serviceName(String packageName) {
        return PRO.equals(packageName) ? "ipc_power_theme_apply" : "theme_mgr_ext";
    }

    /** Installs the launcher with the given version code, fresh, and makes its service findable. */
    public static synchronized StandInLauncher install(Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        StandInLauncher launcher = installed.get(packageName);
        if (launcher == null) {
            launcher = new StandInLauncher(packageName);
            installed.put(packageName, launcher);
        }
        launcher.appliedTheme = null;
        launcher.themeStatus = 0;
        launcher.themeState = 10;
        launcher.applyResult = 1;
        launcher.updates = 0;
        if (!finderRegistered) {
            finderRegistered = true;
            ServiceLocator.registerFinder(new ServiceLocator.BinderFinder() {
                @Override
                public IBinder findBinder(Context c, String serviceName) {
                    synchronized (StandInLauncher.class) {
                        for (StandInLauncher l : installed.values()) {
                            if (serviceName.equals(serviceName(l.packageName))) {
                                return l;
                            }
                        }
                        return null;
                    }
                }
            });
        }
        return launcher;
    }

    public static synchronized void uninstall(Context context, String packageName) {
        shadowOf(context.getPackageManager()).deletePackage(packageName);
        installed.remove(packageName);
    }

    /** Tells the theme app that this launcher was activated. */
    public void sendActivated(Context context) {
        context.sendBroadcast(new Intent().setComponent(new ComponentName(context.getPackageName(),
                "com.lanvavik.theme.receiver.ActivateRegisterReceiver")).putExtra("packagename", packageName));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int getThemeState() {
        return themeState;
    }

    @Override
    public int applyTheme(String themeKey) {
        if (applyResult == 1) {
            appliedTheme = themeKey;
        }
        return applyResult;
    }

    @Override
    public String getThemeInfo() {
        return appliedTheme;
    }

    @Override
    public int getThemeStatus() {
        return themeStatus;
    }

    @Override
    public int updateTheme(String themeKey) {
        updates++;
        appliedTheme = themeKey;
        return 1;
    }

    @Override
    public int saveThemeInfo(String themeKey) {
        appliedTheme = themeKey;
        return 1;
    }
}
