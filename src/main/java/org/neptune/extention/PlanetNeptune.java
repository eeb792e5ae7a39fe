/*
 * Keeps a process-wide Application and NeptuneConfig in statics set by init. Every cloud request
 * goes through one private send method, which builds a RequestExecutor that reuses a single lazily
 * built HTTP client. On success, requestModules turns each folder of the returned catalog into a
 * stored string map plus time and interval entries, then broadcasts the catalog. init must run
 * before any request, since requests build their tasks from the stored Application.
 */
package org.neptune.extention;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import unnamed.AbstractHelper;
import unnamed.AdOptOutStore;
import unnamed.AutoReportParams;
import unnamed.Catalog;
import unnamed.CloudActionReceiver;
import unnamed.CloudResponseParser;
import unnamed.CoreUploadTask;
import unnamed.Launcher;
import unnamed.ModuleManager;
import unnamed.NeptuneConfig;
import unnamed.PrefsCache;
import unnamed.Record;
import unnamed.RequestExecutor;
import unnamed.Response;
import unnamed.ResponseData;
import unnamed.SharedPrefsHelper;
import unnamed.TypedCallback;

/**
 * The app's cloud SDK: it keeps the app and its settings, starts the module manager and the
 * cloud broadcasts, and sends the module sync, auto report and referrer requests to the cloud
 * server (the setting "cloud.url").
 */
public final class PlanetNeptune {
    public static final String ACTION_MAIN_ACTIVITY_START = "org.neptune.action.MAIN_ACTIVITY_START";
    /**
     * Eager singleton: getInstance never returns null, but config stays null until init runs.
     */
    private static final PlanetNeptune instance = new PlanetNeptune();
    /**
     * The shared holder whose lazily built OkHttpClient every send call reuses.
     */
    private static final AbstractHelper clients = new AbstractHelper() { };
    /**
     * volatile, so an Application set on one thread is seen by request code running on another.
     */
    private static volatile Application application;
    public NeptuneConfig config;

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void init(Application app, NeptuneConfig config) {
        application = app;
        instance.config = config;
        CloudActionReceiver.register(app);
        ModuleManager.start(app);
    }

    /**
     * Tells the app's own receivers that the main page has started.
     */
    public static void sendMainActivityStartBroadcast() {
        if (application != null) {
            // setPackage limits delivery to receivers in this app's own package.
            application.sendBroadcast(new Intent(ACTION_MAIN_ACTIVITY_START).setPackage(application.getPackageName()));
        }
    }

    public static Iterable<Object> getModules() {
        return ModuleManager.getInstance().getModules();
    }

    /**
     * When the app's install version last changed.
     */
    public static long getLastInsVcUpdate(Context context) {
        return Launcher.getVersionUpdateTime(context);
    }

    /**
     * The user has agreed to the privacy policy.
     */
    public boolean isLicensed(Context context) {
        return AdOptOutStore.readAdFlag(context);
    }

    /**
     * Sends the due module records; the catalog answered becomes each module's preferences and a
     * remote-config broadcast.
     */
    public Response<Catalog> requestModules(List<Record> records) {
        CoreUploadTask task = new CoreUploadTask(application);
        task.setAction("modules", records, null);
        Response<ResponseData> answer = send(task);
        Response<Catalog> response = new Response<>();
        response.resultCode = answer.resultCode;
        // Preferences are touched only for a zero result that carries a catalog. Any other outcome
        // returns just the result code with null data.
        if (answer.resultCode == 0 && answer.data.catalog != null) {
            Catalog catalog = answer.data.catalog;
            // One editor collects the time and interval entries of every folder and is applied
            // once after the loop. The tag maps are written separately through SharedPrefsHelper,
            // under a name read from PrefsCache for the folder label.
            SharedPreferences.Editor editor = PrefsCache.getPrefs(application).edit();
            for (Catalog.Folder folder : catalog.folders) {
                // Tags with the same name overwrite each other, so the last such tag in a folder
                // wins.
                Map<String, String> values = new HashMap<>();
                for (Catalog.Tag tag : folder.tags) {
                    values.put(tag.name, tag.value);
                }
                SharedPrefsHelper.putStringMap(application, PrefsCache.getString(application, folder.label), values);
                PrefsCache.putTime(editor, folder.label, folder.timestamp);
                PrefsCache.putInterval(editor, folder.label, folder.size);
            }
            editor.apply();
            CloudActionReceiver.sendRemoteConfig(application, catalog);
            response.data = catalog;
        }
        return response;
    }

    public Response<ResponseData> request(CoreUploadTask task, AutoReportParams params, boolean instant) {
        task.setAction("report", null, params);
        return send(task);
    }

    public void requestReferrer(String action, String referrer, TypedCallback<ResponseData> callback) {
        CoreUploadTask task = new CoreUploadTask(application);
        task.setAction(action, null, null);
        task.setParam("referrer_s", referrer);
        callback.onValue(send(task));
    }

    private static Response<ResponseData> send(CoreUploadTask task) {
        RequestExecutor<ResponseData> executor = new RequestExecutor<>(application, task, new CloudResponseParser(application));
        executor.helper = clients;
        Response<ResponseData> response = executor.execute();
        // A transport success with a nonzero code in the body is reported as that code, so callers
        // can check resultCode alone. For example, result 0 with body code 3 comes back as 3.
        if (response.resultCode == 0 && response.data.code != 0) {
            response.resultCode = response.data.code;
        }
        return response;
    }
}
