package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * All work runs in order on one HandlerThread, "a_h", driven by message codes 1 to 16. Until
 * config exists and has started, only code 1 is handled and every other code is dropped.
 */
public final class EventManager {
    public AnalyticsManager config;
    public EventStore eventStore;
    private List<AppEvent> pendingEvents;
    public Handler handler;
    public EventUploader uploader;
    /**
     * Volatile, so a value set on one thread is seen by readers on others.
     */
    private static volatile long sessionTime;

    public static long getSessionTime() {
        return sessionTime;
    }

    static EventManager createInstance() {
        return new EventManager();
    }

    private EventManager() {
        // The synchronized wrapper makes each add, remove or clear atomic. Compound steps such as
        // checking size and then removing stay consistent only while they run on the handler
        // thread.
        this.pendingEvents = Collections.synchronizedList(new ArrayList<AppEvent>());
        HandlerThread handlerThread = new HandlerThread("a_h");
        // Must be started first: getLooper returns null for a thread that has not been started.
        handlerThread.start();
        Looper myLooper = handlerThread.getLooper();
        this.handler = new Handler(myLooper) {
            @Override
            public final void handleMessage(final Message message) {
                // Only new events are accepted before the manager has started
                if (message.what != 1) {
                    if (config == null || !config.mStarted) {
                        return;
                    }
                }
                switch (message.what) {
                    case 1:
                        final Bundle data = message.getData();
                        final EventParcel eventParcel = data
                                .getParcelable("b_k_e_d");
                        if (eventParcel != null) {
                            // Drops the oldest event once more than 1000 are held. At 1001, one is
                            // removed and one added, so the list never exceeds 1001.
                            if (pendingEvents.size() > 1000) {
                                pendingEvents.remove(0);
                            }
                            final AppEvent event = eventParcel.event;
                            pendingEvents.add(event);
                            EventManager.saveEncryptState(event.getModuleName(),
                                    event.isEncrypt());
                            EventManager.saveSecondaryState(event.getModuleName(),
                                    event.isSecondaryProperties());
                        }
                        // Before start the event is only buffered. It is flushed by the first
                        // flush scheduled after start.
                        if (config != null && config.mStarted && eventParcel != null) {
                            if (eventParcel.extras.isImmediate()) {
                                // Code 2 is for immediate events and code 3 for the rest. Both end
                                // in processEvents, and only the delay differs.
                                EventManager.this.scheduleMessage(data, 2);
                                return;
                            }
                            EventManager.this.scheduleMessage(data, 3);
                            return;
                        }
                        break;
                    case 2:
                    case 3:
                        EventManager.this.processEvents(message.getData());
                        break;
                    case 4:
                        final Bundle data2 = message.getData();
                        if (data2 != null) {
                            new EventPersister().persist(data2, EventManager.this);
                            return;
                        }
                        break;
                    case 5:
                        new UploadHandler().triggerUploadIfNeeded(EventManager.this);
                        break;
                    case 6:
                        final UploadCounter counter = new UploadCounter();
                        final Bundle data3 = message.getData();
                        final EventManager eventManager = EventManager.this;
                        if (NetworkUtil.isNetworkAvailable(ServiceBridge.getContext())
                                && data3 != null && data3.containsKey("b_k_s_d")) {
                            // When blocked, only code 7 is reported. The last-upload time is not
                            // changed.
                            if (EventValidator.isBlocked(eventManager.config.mConfig)) {
                                Analytics.reportCode(7);
                                return;
                            }
                            final ConfigHolder configHolder = data3.getParcelable("b_k_s_d");
                            final SharedPreferences preferences = Prefs.getPreferences();
                            final int int1 = preferences.getInt("u_s_f_c",
                                    0);
                            final int int2 = preferences.getInt("u_s_s_c",
                                    0);
                            final ConfigProvider config = eventManager.config.mConfig;
                            if (configHolder != null) {
                                // Elapsed time since the last upload. With no stored time, the
                                // default 0 makes this the full epoch time, so a first upload is
                                // likely.
                                final long n = System.currentTimeMillis()
                                        - preferences.getLong("l_s_u_t",
                                        0L);
                                if (configHolder.config.shouldUpload(n, int1,
                                        int2)) {
                                    final SharedPreferences.Editor edit = preferences.edit();
                                    // The time is stamped whenever shouldUpload agrees, even when
                                    // the bundle is empty or an upload is already running.
                                    edit.putLong("l_s_u_t",
                                            System.currentTimeMillis());
                                    Bundle bundle = eventManager.config.collectBundles();
                                    if (bundle.size() > 0) {
                                        if (config != null
                                                && SamplingStrategy.isLimitOne(ServiceBridge.getContext())) {
                                            bundle.putString("adv_url", config.getUrl());
                                            bundle.putString("product_url", config.getTag());
                                        }
                                        bundle.putString("alex_version", "1.5.18.3-release");
                                        if (SamplingStrategy.isLimitHundred(ServiceBridge.getContext())) {
                                            try {
                                                final PackageManager packageManager = ServiceBridge.getContext()
                                                        .getPackageManager();
                                                // Both lookups come before the first put. If either
                                                // package is missing, neither version is added.
                                                final PackageInfo packageInfo = packageManager
                                                        .getPackageInfo("com.google.android.gms", 0);
                                                final PackageInfo packageInfo2 = packageManager
                                                        .getPackageInfo("com.android.vending", 0);
                                                bundle.putString("gms_version", packageInfo.versionName);
                                                bundle.putString("gp_version", packageInfo2.versionName);
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                        bundle.putBoolean("strict_mode", ServiceBridge.isAvailable());
                                        bundle.putBoolean("license_agr", AdOptOutStore.readAdFlag
                                                (ServiceBridge.getContext()));
                                        bundle.putBoolean("exp_plan", ServiceBridge.isActive());
                                        bundle.putBoolean("strict_mode_external",
                                                Prefs.getBoolean("s_k_h_s_s_m",
                                                        false));
                                        final EventUploader eventUploader = eventManager.uploader;
                                        final UploadResultCallback uploadResultCallback = new UploadResultCallback(
                                                counter, edit, preferences, int1);
                                        // No second UploadTask starts while pending is true. The
                                        // check and the set are separate steps, so this holds only
                                        // on this single thread.
                                        if (!eventUploader.pending.get()) {
                                            eventUploader.pending.set(true);
                                            ThreadPool.executor.execute(
                                                    new UploadTask(eventUploader, bundle, config,
                                                            uploadResultCallback));
                                        }
                                    }
                                    edit.apply();
                                }
                            }
                        }
                        return;
                    case 7:
                        final EventStore eventStore = EventManager.this.eventStore;
                        try {
                            // Cutoff is the start of today minus the threshold. For a 7-day
                            // threshold, rows in t_e whose e_t is older than midnight seven days
                            // ago are deleted.
                            final long n2 = TimeUtils.getTodayStartMillis()
                                    - AlexThreshold.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT
                                    .getEffectiveValue();
                            final SQLiteDatabase database = eventStore.getDatabase();
                            if (database != null) {
                                final int delete = database.delete("t_e", "e_t<?",
                                        new String[]{String.valueOf(n2)});
                                if (delete > 0) {
                                    final Bundle bundle2 = new Bundle();
                                    bundle2.putInt("overdue_count_l", delete);
                                    Analytics.getInstance()
                                            .send(67251829, bundle2);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // Runs even if cleanup threw, so upload scheduling is never skipped.
                        final AnalyticsManager config2 = EventManager.this.config;
                        if (config2 != null) {
                            UploadScheduler.schedule(ServiceBridge.getContext(),
                                    config2.mConfig);
                            return;
                        }
                        break;
                    case 8:
                        new SessionStarter().start(EventManager.this);
                        break;
                    case 9:
                        new StartupReporter().report(EventManager.this);
                        return;
                    case 10:
                        final Bundle data4 = message.getData();
                        final String string = data4.getString("b_k_e_n");
                        final SharedPreferences.Editor edit2 = Prefs.edit();
                        edit2.putInt("count_" + string,
                                Prefs.getInt("count_" + string) + 1);
                        // The stored set is copied and the copy written back. Android preferences
                        // need a new set instance for a changed string set to be saved.
                        final HashSet<String> eventNames = new HashSet<String>(Prefs.getStringSet(
                                "_e_n_s", Collections.synchronizedSet(
                                        new HashSet<String>())));
                        eventNames.add(string);
                        edit2.putStringSet("_e_n_s", eventNames);
                        edit2.apply();
                        return;
                    case 11:
                        final long n3 = System.currentTimeMillis()
                                - Prefs.getLong("l_w_t_f_c_e");
                        // 7,200,000 ms is 2 hours. A negative gap, with the clock set back, also
                        // runs. This case never writes l_w_t_f_c_e itself.
                        if (n3 >= 7200000L || n3 < 0L) {
                            for (final String s : Prefs.getStringSet("_e_n_s",
                                    Collections.synchronizedSet(
                                            new HashSet<String>()))) {
                                final int int3 = Prefs.getInt("count_" + s);
                                if (int3 > 0) {
                                    final Bundle bundle3 = new Bundle();
                                    bundle3.putString("event_name_s", s);
                                    bundle3.putInt("event_count_l", int3);
                                    Analytics.getInstance()
                                            .getTracker()
                                            .getSender()
                                            .send(67297397,
                                                    bundle3);
                                }
                            }
                            return;
                        }
                        break;
                    case 12:
                        final Bundle data5 = message.getData();
                        final String string2 = data5.getString("b_k_p_n");
                        final long long1 = data5.getLong("b_k_p_u_t");
                        final SharedPreferences.Editor edit3 = Prefs.edit();
                        // Adds the reported time to the page's running total.
                        edit3.putLong(string2 + "_p_t_c_s",
                                Prefs.getLong(string2 + "_p_t_c_s") + long1);
                        final HashSet<String> pageNames = new HashSet<String>(Prefs.getStringSet("_p_n_s",
                                Collections.synchronizedSet(
                                        new HashSet<String>())));
                        pageNames.add(string2);
                        edit3.putStringSet("_p_n_s", pageNames);
                        edit3.apply();
                        return;
                    case 13:
                        final Bundle data6 = message.getData();
                        final EventParcel eventParcel2 = data6
                                .getParcelable("b_k_e_d");
                        // Sends one event at once as a one-element list. It bypasses pendingEvents
                        // and the local store.
                        if (config != null && config.mStarted && eventParcel2 != null) {
                            final AppEvent event2 = eventParcel2.event;
                            EventManager.saveEncryptState(event2.getModuleName(),
                                    event2.isEncrypt());
                            EventManager.saveSecondaryState(event2.getModuleName(),
                                    event2.isSecondaryProperties());
                            final ArrayList<AppEvent> eventList = new ArrayList<AppEvent>();
                            eventList.add(event2);
                            config.decorateEvents(eventList);
                            final EventUploader eventUploader2 = EventManager.this.uploader;
                            final ConfigProvider config3 = config.mConfig;
                            final EventFlushCallback eventFlushCallback = new EventFlushCallback(
                                    EventManager.this);
                            // Checked after decorating. A blocked event is dropped, and only code
                            // 7 is reported.
                            if (EventValidator.isBlocked(config3)) {
                                Analytics.reportCode(7);
                                return;
                            }
                            ThreadPool.executor.execute(
                                    new UploadListTask(eventUploader2, eventList, config3, eventFlushCallback));
                            return;
                        }
                        break;
                    case 14:
                        // At most three heartbeats per day, counted in GMT+8
                        Calendar instance;
                        try {
                            instance = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT+08:00"));
                        } catch (Exception t) {
                            return;
                        }
                        // Fields 11, 13, 12 and 14 are hour of day, second, minute and
                        // millisecond. Zeroing them gives today's midnight in GMT+8. A different
                        // midnight from the stored one means a new day, and the count restarts.
                        instance.set(11, 0);
                        instance.set(13, 0);
                        instance.set(12, 0);
                        instance.set(14, 0);
                        final long timeInMillis = instance.getTimeInMillis();
                        final long long2 = Prefs.getLong("_c_date_hb_t");
                        int n5 = Prefs.getInt("_count_hb_t");
                        if (timeInMillis != long2) {
                            Prefs.setLong("_c_date_hb_t", timeInMillis);
                            n5 = 0;
                        }
                        // From the fourth call of a day nothing happens, and the stored count
                        // stays at 3.
                        if (++n5 <= 3) {
                            Prefs.setInt("_count_hb_t", n5);
                            // In the first half hour a counter is recorded. Otherwise pending data
                            // is flushed.
                            if (TimeUtils.isFirstHalfHour()) {
                                Analytics.getInstance()
                                        .getTracker()
                                        .getCounter()
                                        .record(67301493);
                                return;
                            }
                            Analytics.getInstance().flush();
                            return;
                        }
                        break;
                    case 15:
                        final Bundle data7 = message.getData();
                        final String string3 = data7.getString("b_k_p_n");
                        final long long3 = data7.getLong("b_k_s_t_p");
                        final long long4 = data7.getLong("b_k_e_t_p");
                        final SharedPreferences.Editor edit4 = Prefs.edit();
                        final Set<String> stringSet = Prefs.getStringSet(
                                string3 + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet<String>()));
                        final HashSet<String> set = new HashSet<String>(stringSet);
                        // Stores the pair as "start;end". The same pair recorded twice is kept
                        // only once.
                        set.add(long3 + ";" + long4);
                        edit4.putStringSet(string3 + "_a_l_t_c_s", set);
                        edit4.apply();
                        return;
                    case 16:
                        final long long5 = message.getData()
                                .getLong("b_k_s_o_d_t");
                        final SharedPreferences.Editor edit5 = Prefs.edit();
                        // Adds to a running total, never replaces it.
                        edit5.putLong("s_k_s_o_t_i_m",
                                long5 + Prefs.getLong("s_k_s_o_t_i_m"));
                        edit5.apply();
                        return;
                }
            }
        };
        this.eventStore = new EventStore();
        this.uploader = EventUploader.newInstance();
    }

/**
 * For the matching upload type, strategy ids are tried in order: "4" when b is true, then "1" for
 * new installs, "2" in the hour before midnight, and "3" otherwise. Other types get "5". A null
 * event gets no id, and b picks delayed or immediate.
 */
public static EventExtras chooseStrategy(final AppEvent event, boolean b) {
    if (event != null) {
        if (event.getUploadType() == EventPriority.Level.value - 1) {
            if (b) {
                event.setStrategyId("4");
                return new DelayedStrategy();
            }
            if (AlexThreshold.ENABLE_NEW_INSTALL_STRATEGY.isEnabled()
                    && TimeUtils.isJustInstalled(ServiceBridge.getContext())
                    && SamplingStrategy.isCollectLimitTen(ServiceBridge.getContext())) {
                event.setStrategyId("1");
                return new NewInstallStrategy();
            }
            final Calendar instance = Calendar.getInstance();
            // Local time zone here, not GMT+8. Field 5 is day of month. The lenient Calendar rolls
            // day 32 into the next month.
            instance.set(11, 0);
            instance.set(12, 0);
            instance.set(13, 0);
            instance.set(14, 0);
            instance.set(5, instance.get(5) + 1);
            // Example: at 22:30 local time, midnight is 1.5 h away, under 2 h, so the night
            // strategy applies if allowed.
            if (instance.getTimeInMillis() - System.currentTimeMillis() < 7200000L
                    && SamplingStrategy.isNextDayUploadAllowed()) {
                event.setStrategyId("2");
                return new NightStrategy();
            }
            event.setStrategyId("3");
            return new DailyStrategy();
        }
        event.setStrategyId("5");
        return new ImmediateStrategy();
    }
    if (b) {
        return new DelayedStrategy();
    }
    return new ImmediateStrategy();
}

public static void setSessionTime(long sessionTime) {
    EventManager.sessionTime = sessionTime;
}

    private static void saveSecondaryState(String moduleName, boolean b) {
        // Writes only on change, to avoid redundant preference writes.
        if (b != ModuleStatus.isSecondaryPropertiesEnabled(moduleName)) {
            Prefs.setBoolean(moduleName + "_m_s_p_s", b);
        }
    }

    /**
     * Any queued code 2 flush is dropped first, so the new flush replaces it. The delay is
     * computed from the number of buffered events.
     */
    private void scheduleMessage(final Bundle bundle, final int n) {
        final Message message = this.handler.obtainMessage();
        message.what = n;
        final EventParcel eventParcel = bundle.getParcelable("b_k_e_d");
        if (eventParcel != null) {
            this.handler.removeMessages(2);
            message.setData(bundle);
            this.handler.sendMessageDelayed(message,
                    eventParcel.extras.computeDelay(this.pendingEvents.size()));
        }
    }

    /**
     * Debounced: a newer request replaces a queued one. The delay is 6000 ms, plus a random delay
     * only when n is 1.
     */
    final void scheduleAlexUpload(final int n) {
        if (!AlexThreshold.ENABLE_ALEX.isEnabled()) {
            return;
        }
        this.handler.removeMessages(6);
        final ConfigHolder create =
                ConfigHolder.create(new AlexPayloadProvider());
        final Bundle bundle = new Bundle();
        bundle.putParcelable("b_k_s_d", create);
        bundle.putInt("b_k_s_f_s", n);
        final Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 6;
        obtainMessage.setData(bundle);
        this.handler.sendMessageDelayed(obtainMessage,
                6000L
                        + (n == 1 ? TimeUtils.getRandomDelayMillis() : 0L));
    }

    /**
     * The buffer is cleared only after the store accepts it. A failed save keeps the events for
     * the next flush and persists nothing.
     */
    public final void processEvents(final Bundle bundle) {
        final List<AppEvent> pendingEvents = this.pendingEvents;
        this.config.decorateEvents(pendingEvents);
        if (this.eventStore.saveEvents(pendingEvents)) {
            pendingEvents.clear();
            if (bundle != null) {
                final EventParcel eventParcel = bundle.getParcelable("b_k_e_d");
                if (eventParcel != null && eventParcel.event != null) {
                    // A delayed event schedules code 4 after a random delay and replaces any
                    // queued code 4. Other events are persisted right away.
                    if (eventParcel.extras.isDelayed()) {
                        this.handler.removeMessages(4);
                        final Message message = this.handler.obtainMessage();
                        message.what = 4;
                        if (bundle.getParcelable("b_k_e_d") != null) {
                            message.setData(bundle);
                            this.handler.sendMessageDelayed(message,
                                    TimeUtils.getRandomDelayMillis());
                        }
                        return;
                    }
                    new EventPersister().persist(bundle, this);
                }
            }
        }
    }

    /**
     * appEvent must be non-null, because its module name is read before chooseStrategy runs. The
     * strategy is chosen on the caller's thread.
     */
    public final void postEvent(final AppEvent appEvent, final boolean b) {
        final Message obtainMessage = this.handler.obtainMessage();
        final EventParcel create = EventParcel.create(appEvent, appEvent.getModuleName(),
                EventManager.chooseStrategy(appEvent, b));
        final Bundle data = new Bundle();
        data.putParcelable("b_k_e_d", create);
        obtainMessage.what = 1;
        obtainMessage.setData(data);
        this.handler.sendMessage(obtainMessage);
    }

    public final boolean postTask(final Runnable r) {
        return this.handler.post(r);
    }

    /**
     * Debounced by 3 s, and only when at least one module is active.
     */
    final void scheduleNameReport() {
        if (ModuleStatus.getActiveModules().size() > 0) {
            this.handler.removeMessages(11);
            final Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = 11;
            this.handler.sendMessageDelayed(obtainMessage,
                    3000L);
        }
    }

    private static void saveEncryptState(String moduleName, boolean b) {
        if (b != ModuleStatus.isEncrypted(moduleName)) {
            Prefs.setBoolean(moduleName + "_m_e_s", b);
        }
    }

    /**
     * Debounced by 3 s, and only after start.
     */
    public final void scheduleHeartbeat() {
        if (this.config != null && this.config.mStarted) {
            this.handler.removeMessages(14);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(14),
                    3000L);
        }
    }
}
