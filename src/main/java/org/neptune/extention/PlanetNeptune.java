package org.neptune.extention;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import unnamed.NeptuneConfig;

/**
 * The app's cloud SDK.
 */
public final class PlanetNeptune {
    public static final String ACTION_MAIN_ACTIVITY_START = "org.neptune.action.MAIN_ACTIVITY_START";
    private static final PlanetNeptune instance = new PlanetNeptune();
    private static volatile Application application;
    public NeptuneConfig config;

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return application;
    }

    public static void a(Application app) {
        application = app;
    }

    public static void a(Application app, NeptuneConfig config) {
        application = app;
        instance.config = config;
    }

    /**
     * Tells the app's own receivers that the main page has started.
     */
    public static void sendMainActivityStartBroadcast() {
        if (application != null) {
            application.sendBroadcast(new Intent(ACTION_MAIN_ACTIVITY_START).setPackage(application.getPackageName()));
        }
    }
}
