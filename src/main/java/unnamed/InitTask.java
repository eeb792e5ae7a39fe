/*
 * One-time start-up routine for AnalyticsManager. It loads thresholds first, because the time-tick
 * registration reads them, and then registers a single ScreenReceiver for screen, connectivity and
 * optionally time-tick broadcasts. Next it gathers event-param keys by reflection, resets the
 * stored upload counters after an app upgrade, and records the initial screen-on time. Last it
 * sets mStarted and posts delayed work to the event manager's handler. manager.mConfig must
 * already be set, since its version code is read here.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import java.lang.reflect.Field;

/**
 * The task that initializes the components.
 */
public final class InitTask implements Runnable {
    final AnalyticsManager manager;

    public InitTask(AnalyticsManager analyticsManager) {
        this.manager = analyticsManager;
    }

    /**
     * Reads public fields, inherited ones included, with a null receiver, as static constants;
     * only String fields named EVENT_PARAM* contribute.
     */
    private void collectParamKeys(Class<?> clazz) {
        for (Field field : clazz.getFields()) {
            if (!(field.getType() == String.class)) {
                continue;
            }
            try {
                String val = (String) field.get(null);
                if (field.getName().startsWith("EVENT_PARAM")) {
                    manager.eventParamKeys.add(val);
                }
            } catch (IllegalAccessException e) {
            }
        }
    }

    @Override
    public final void run() {
        if (manager.mStarted) {
            return;
        }

        // load thresholds.
        AlexThreshold.loadFromPreferences();

        // Register screen/network receiver.
        Context context = ServiceBridge.getContext();
        // One receiver instance handles all actions, so its onReceive must branch on the action.
        BroadcastReceiver bc = manager.new ScreenReceiver();
        context.registerReceiver(bc, new IntentFilter(Intent.ACTION_SCREEN_ON));
        context.registerReceiver(bc, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // A failure to register for connectivity is ignored; screen events still work.
        try {
            context.registerReceiver(bc,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {}

        if (AlexThreshold.ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS.isEnabled()) {
            try {
                context.registerReceiver(bc, new IntentFilter(Intent.ACTION_TIME_TICK));
            } catch(Exception e) {}
        }
        // Collect the values of the EVENT_PARAM* constants.
        collectParamKeys(EventParams.class);
        collectParamKeys(ModuleParams.class);
        // reset the stored upload times and counter when the version code grows
        int versionCode = manager.mConfig.getVersionCode();
        int localVersionCode = Prefs.getInt("l_v_c");
        // Resets only when the version code grows. For example, a stored 5 and a current 6 zero
        // both upload times and the heartbeat count, then store 6; a downgrade resets nothing.
        if (localVersionCode < versionCode) {
            Prefs.putInt("l_v_c", versionCode);
            SharedPreferences.Editor spEditor = Prefs.edit();
            spEditor.putLong("l_s_u_t", 0l);
            spEditor.putLong("l_e_u_t", 0l);
            spEditor.putInt("_count_hb_t", 0);
            spEditor.apply();
        }
        // save the initial screen on time
        if (AnalyticsManager.isScreenOn(context)) {
            // Gives the first screen-off a start time when no screen-on broadcast has been seen
            // yet.
            manager.mBackgroundTime.set(SystemClock.elapsedRealtime());
        }
        Analytics.get().logEvent("xalex_res_process");
        manager.mStarted = true;

        // Post delayed messages to the event manager's handler.
        EventManager eventManager = manager.mEventManager;
        // Message 8 fires after 3 s. Message 7 is removed and posted again after 10 s, so only one
        // stays pending.
        eventManager.handler.sendMessageDelayed(eventManager.handler.obtainMessage(8), 3000L);
        manager.mEventManager.scheduleAlexUpload(0);
        eventManager = manager.mEventManager;
        eventManager.handler.removeMessages(7);
        eventManager.handler.sendEmptyMessageDelayed(7, 10000L);
    }
}
