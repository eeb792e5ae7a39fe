/*
 * Central analytics state shared by the app: the session ID, config, event manager, reporter,
 * remote callbacks, and the screen-on and background timestamps. createEvent stamps new AppEvent
 * objects with session and network data. decorateEvents later fills in version and channel and
 * turns the parameters into a JSON string that carries a 4-bit log_switch flag. The inner
 * ScreenReceiver turns screen, connectivity and time-tick broadcasts into upload and heartbeat
 * scheduling on mEventManager, and into reports through mEventReporter. mConfig is never assigned
 * here, yet decorateEvents and the receiver read it, so it must be set before either runs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.Display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.alex.analytics.biz.core.domain.AppEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics manager.
 */
public final class AnalyticsManager {
    /**
     * Created in the constructor; InitTask and ScreenReceiver post messages 7, 8 and 9 to its
     * handler.
     */
    public EventManager mEventManager;
    public ConfigProvider mConfig;
    public long mStartTime;
    /**
     * Set to true at the end of InitTask.run, which returns at once when it is already true.
     */
    public volatile boolean mStarted;
    /**
     * Copied into every event by createEvent; it stays an empty string until something assigns it.
     */
    public String mSessionID = "";
    public volatile boolean mEnabled = false;
    public int mUploadedEventCount = 0;
    public SparseIntArray mEventCountArr = new SparseIntArray();

    public EventReporter mEventReporter;

    /**
     * Filled by RegisterTask and emptied by UnregisterTask; collectBundles walks it between
     * beginBroadcast and finishBroadcast.
     */
    final RemoteCallbackList<IAlexCallback> mCallbackList = new RemoteCallbackList<IAlexCallback>();
    /**
     * Filled by InitTask with the values of public String fields whose names start with
     * EVENT_PARAM.
     */
    Set<String> eventParamKeys = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The elapsedRealtime value recorded by InitTask when the screen is on at start-up; 0 means
     * unset. It is used only when the first screen-off finds no screen-on timestamp.
     */
    AtomicLong mBackgroundTime = new AtomicLong(0);
    /**
     * Set on screen-on when duration tracking is enabled, and reset to 0 at the next screen-off,
     * so each start time is consumed once.
     */
    AtomicLong mScreenOnTime = new AtomicLong(0);

    /**
     * Private, so the only instance is the one created by InstanceHolder.
     */
    private AnalyticsManager() {
        mEventManager = EventManager.createInstance();
        mEventReporter = new EventReporter(this);
    }

    /**
     * Check if the log flag is on.
     * @return True if the debug switch is on.
     */
    public static boolean isLogSwitchOn() {
        // When "s_k_h_s_s_m" is true, the stored "s_k_s_m" value decides, defaulting to true;
        // otherwise the build's debug flag decides.
        if (Prefs.getBoolean("s_k_h_s_s_m", false)) {
            return Prefs.getBoolean("s_k_s_m", true);
        }
        return DebugFlags.isDebug();
    }

    /**
     * Check if screen status is "on".
     * @param context The application context.
     * @return True if "ScreenOn".
     */
    static boolean isScreenOn(Context context) {
        try {
            // Below API 20, PowerManager.isScreenOn is used. From API 20 on, the screen counts as
            // on if any display's state is anything other than STATE_OFF, so doze states also
            // count as on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return pm.isScreenOn();
            } else {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                boolean rez = false;
                for (Display d : dm.getDisplays()) {
                    if (d.getState() != Display.STATE_OFF) {
                        rez = true;
                        break;
                    }
                }
                return rez;
            }
        } catch (Exception e) {
            // Any failure, such as a missing system service, is reported as screen off.
            return false;
        }

    }

    /**
     * Collect the bundles filled by all registered callbacks into one bundle.
     * @return The collected params.
     */
    public final Bundle collectBundles() {
        // beginBroadcast must be paired with finishBroadcast, which the finally block guarantees;
        // an unfinished broadcast makes the next beginBroadcast throw.
        int size = mCallbackList.beginBroadcast();
        List<Bundle> results = new ArrayList<Bundle>(size);

        try {
            for (int i = 0; i < size; i++) {
                try {
                    // Each callback gets its own Bundle. It is added to the list before the call,
                    // so keys written before a checked exception are still merged.
                    Bundle result = new Bundle(20);
                    results.add(result);
                    mCallbackList.getBroadcastItem(i).onCallback(result);
                } catch (Exception re) {
                    // Checked exceptions from one callback are ignored; runtime exceptions
                    // propagate to the caller, once the broadcast is finished.
                    if (re instanceof RuntimeException) {
                        throw (RuntimeException) re;
                    }
                }
            }
        } finally {
            mCallbackList.finishBroadcast();
        }

        // Bundles are merged in broadcast order, so on duplicate keys the later callback wins:
        // "a"=1 from item 0 and "a"=2 from item 1 give "a"=2.
        Bundle outputArg = new Bundle();
        for (Bundle result : results) {
            outputArg.putAll(result);
        }
        return outputArg;
    }

    /**
     * Create an event.
     *
     * @param eventName Name of the events.
     * @param moduleName Name of the module which the event belongs to.
     * @param eventValue The parameters of the event.
     * @param fromId The source id of the event.
     * @param uploadType The upload type of the event.
     * @param time The event time.
     * @param encrypt Whether the event is encrypted.
     * @param secondaryProperties Whether the event carries secondary properties.
     * @return the AppEvent
     */
    public final AppEvent createEvent(int eventName, String moduleName, Bundle eventValue, int fromId,
        int uploadType, long time, boolean encrypt, boolean secondaryProperties) {
        AppEvent appEvent = new AppEvent();
        appEvent.setEventName(eventName);
        appEvent.setModuleName(moduleName);
        appEvent.setUploadType(uploadType);
        appEvent.setFromId(fromId);
        appEvent.setTime(time);
        appEvent.setSessionID(mSessionID);
        // The network type is read when the event is created, not when it is uploaded.
        appEvent.setNetworkType(NetworkUtils.getNetworkType(ServiceBridge.getContext()));
        appEvent.setUsed(0);
        appEvent.setParameters(eventValue);
        appEvent.setEncrypt(encrypt);
        appEvent.setSecondaryProperties(secondaryProperties);
        return appEvent;
    }

    /**
     * Add some basic parameters to the events.
     *
     * @param events Events will be reported.
     */
    final void decorateEvents(List<AppEvent> events) {
        // Mutates the given events in place. An event with null parameters gets an empty Bundle,
        // so its JSON value still holds log_switch.
        for (AppEvent event : events) {
            event.setVersionCode(mConfig.getVersionCode());
            event.setVersionName(mConfig.getVersionName());
            event.setChannel(mConfig.getChannel());

            Bundle values = event.getParameters();
            if (values == null) {
                values = new Bundle();
                event.setParameters(values);
            }

            JSONObject jsonValue = new JSONObject();
            for (String key : values.keySet()) {
                try {
                    Object obj = values.get(key);
                    // JSONObject.put with a null value removes the key, so nulls are stored as the
                    // string "NULL" to keep them visible.
                    if (obj == null) {
                        jsonValue.put(key, "NULL");
                    } else {
                        jsonValue.put(key, obj);
                    }
                } catch (JSONException railedE) {
                }
            }

            // Builds four bits in a fixed order: "s_k_u_e" (default true), isLogSwitchOn, the ad
            // opt-out flag, then "s_k_h_s_s_m". For example, "1010" parses in base 2 to 10, so the
            // value ranges from 0 to 15.
            StringBuilder builder = new StringBuilder();
            builder.append(Prefs.getBoolean("s_k_u_e", true) ? "1" : "0");
            builder.append(isLogSwitchOn() ? "1" : "0");
            builder.append(AdOptOutStore.readAdFlag(ServiceBridge.getContext()) ? "1" : "0");
            builder.append(Prefs.getBoolean("s_k_h_s_s_m", false) ? "1" : "0");
            try {
                // This is put after the parameters are copied, so it overwrites any parameter also
                // named log_switch.
                jsonValue.put("log_switch", Integer.valueOf(builder.toString(), 2));
            } catch (Exception jExcep) {
            }
            event.setEventValue(jsonValue.toString());
        }

    }

    /**
     * Receives the screen off/on, connectivity and time tick intents.
     */
    final class ScreenReceiver extends BroadcastReceiver {
        /**
         * Registered once by InitTask for several actions. Intents with no action are ignored, and
         * each handled action sets off its own scheduling.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // With both inner-event flags on, screen-on is logged either as a named event or as a
            // numeric dot, depending on the count flag. Otherwise any pending message 9 is removed
            // and posted again after the policy delay, so repeated screen-ons leave only one
            // pending.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // process screen on event
                if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT)
                        && ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT)) {
                      if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT)) {
                      Analytics.get().logEvent("xalex_screen_on");
                  } else {
                      Analytics.get().getDotLogger().newDot().record(67260789);
                  }
                } else {
                    EventManager eventManager = mEventManager;
                    eventManager.handler.removeMessages(9);
                    long delay = DelayPolicy.getScreenOnUploadDelay();
                    eventManager.handler.sendMessageDelayed(eventManager.handler.obtainMessage(9), delay);
                }

                // The trigger argument is 1 for screen-on, 3 for connectivity and 0 in InitTask.
                mEventManager.scheduleAlexUpload(1);

                mEventManager.scheduleNameReport();

                Bundle report = new Bundle();
                report.putInt("a_bg_cad_key", 128);
                mEventReporter.report(report);
                // set the start time of screen on
                if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    // Start time for the duration that the screen-off branch computes.
                    mScreenOnTime.set(SystemClock.elapsedRealtime());
                }

                // Heartbeats use sampling bucket 2 here, 3 on screen-off and 1 on time ticks, and
                // each also needs the device to be online.
                if (SamplingStrategy.isSampled(2) && NetworkUtils.isOnline(context)) {
                    mEventManager.scheduleHeartbeat();
                }
                // schedule the upload at screen on
                ShuMEventReporter.reportEvent(context, mConfig, "screen_on");
                // check the upload schedule.
                UploadScheduler.scheduleUpload(context, mConfig);

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // process screen off event.
                if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT)
                        && ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT)) {
                    if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT)) {
                        Analytics.get().logEvent("xalex_screen_off");
                    } else {
                        Analytics.get().getDotLogger().newDot().record(67295861);
                    }
                }

                if (SamplingStrategy.isSampled(3) && NetworkUtils.isOnline(context)) {
                    mEventManager.scheduleHeartbeat();
                }

                // process screen on duration
                if (ServiceBridge.isFeatureEnabled(AlexThreshold.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    long duration;
                    long screenOnStartTime = mScreenOnTime.get();
                    // Duration since the last screen-on: on at 1,000 ms and off at 61,000 ms gives
                    // 60,000. Without a screen-on timestamp it falls back to the start-up time,
                    // and if both are 0 the duration is 0.
                    if (screenOnStartTime > 0) {
                        // Screen off, so get screen on duration first
                        duration = SystemClock.elapsedRealtime() - screenOnStartTime;
                        mScreenOnTime.set(0);
                    } else {
                        // Otherwise measure from the time recorded at start-up
                        long screenOffStartTime = mBackgroundTime.get();
                        duration = screenOffStartTime > 0 ? SystemClock.elapsedRealtime() - screenOffStartTime : 0;
                        mBackgroundTime.set(0);
                    }

                    // report for screen duration
                    Bundle report = new Bundle();
                    report.putInt("a_bg_cad_key", 1024);
                    report.putLong("b_k_s_o_d_t", duration);
                    mEventReporter.report(report);
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Process network status change event.
                if (context == null) {
                    return;
                }

                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr == null) {
                    return;
                }
                NetworkInfo netInfo = null;
                // A failure here is treated the same as having no active network.
                try {
                    netInfo = connMgr.getActiveNetworkInfo();
                } catch (Exception e) {
                }

                // Only a gain of an available network schedules work; losing connectivity does
                // nothing.
                if (netInfo != null && netInfo.isAvailable()) {
                    mEventManager.scheduleAlexUpload(3);

                    mEventManager.scheduleHeartbeat();

                    // schedule the upload at network changed
                    ShuMEventReporter.reportEvent(context, mConfig, "network_changed");
                    // check the upload schedule.
                    UploadScheduler.scheduleUpload(context, mConfig);
                }
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                // Time ticks arrive only when InitTask registered for them, which checks the same
                // flag.
                if (AlexThreshold.ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS.isEnabled()
                        && SamplingStrategy.isSampled(1) && NetworkUtils.isOnline(context)) {
                    mEventManager.scheduleHeartbeat();
                }
            }
        }
    }

    /**
     * Holder-class idiom: the instance is built when getInstance first loads this class, and JVM
     * class initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        private static final AnalyticsManager instance = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return instance;
        }
    }
}
