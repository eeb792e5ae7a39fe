/*
 * Application subclass that starts several libraries in two stages against the application object
 * held by AppHolder. attachBaseContext runs BaseContextInit and attaches SdkManager and
 * PlanetNeptune. onCreate then publishes the static context and initializes Lausanne and
 * SdkManager. It also sets EventPriority thresholds and an SdkManager flag, builds an
 * AppCloudConfig and starts PlanetNeptune with it, and ends with LateInit.
 */
package com.lanvavik.core.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import org.tellatix.Lausanne;
import org.neptune.extention.PlanetNeptune;

import unnamed.AlexThreshold;
import unnamed.AppHolder;
import unnamed.AppCloudConfig;
import unnamed.BaseContextInit;
import unnamed.EventPriority;
import unnamed.InstallTimeUtil;
import unnamed.LateInit;
import unnamed.NeptuneConfig;
import unnamed.SdkConfig;
import unnamed.SdkManager;

public class App extends Application {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;
    private final AppHolder delegate = new AppHolder(this);

    /**
     * Appends a fixed suffix to the install time read through appContext, so it needs onCreate to
     * have run first.
     */
    public static String getVersionName() {
        return InstallTimeUtil.getInstallTime(appContext) + ".0.0.5001";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppHolder holder = this.delegate;
        BaseContextInit.init();
        SdkManager.attach(holder.application);
        PlanetNeptune.setApplication(holder.application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library setup, so getVersionName has a context from here on.
        appContext = this;
        AppHolder holder = this.delegate;
        Lausanne.init(holder.application);
        EventPriority.setValue(AlexThreshold.ENABLE_DEBUG_LOGGER, 0);
        SdkManager.init(holder.application, SdkConfig.class);
        // The interval passed is 3600, but the unit is not shown here.
        EventPriority.setValue(AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED, 3600);
        AlexThreshold monitorOption = AlexThreshold.ENABLE_ALEX_MONITOR;
        int value = monitorOption.ordinal() == AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT.ordinal() ? 1 : 0;
        boolean defaultEnabled = monitorOption.switchMode;
        SdkManager.setFlag(monitorOption, value);
        Application application = holder.application;
        String packageName = application.getPackageName();
        NeptuneConfig config = new AppCloudConfig(packageName, application);
        // Both switches are turned off before PlanetNeptune.init, so it starts with this config
        // already set.
        config.enabled = false;
        config.verbose = false;
        PlanetNeptune.init(application, config);
        LateInit.init(holder.application);
    }
}
