/*
 * Collects app events, buffers them in memory, saves them to an event store and schedules their
 * upload, while keeping counters and timing totals in shared preferences. postEvent wraps an event
 * with the strategy from chooseStrategy and posts code 1. The handler adds the event to
 * pendingEvents and reschedules it as code 2 or 3, which run processEvents to decorate and save
 * the whole buffer. The event is then persisted through EventPersister, either at once or after a
 * random delay via code 4. Code 6, posted by scheduleAlexUpload, gathers bundles from the manager
 * and starts an UploadTask on the shared thread pool, skipped while the uploader's pending flag is
 * set. The manager field must be set and started from outside before any code but 1 has an effect.
 */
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
 * manager exists and has started, only code 1 is handled and every other code is dropped.
 */
public final class EventManager {
    /**
     * Until this is non-null with mStarted true, code 1 only buffers events and every other
     * message code returns at the handler's gate.
     */
    public AnalyticsManager manager;
    public EventStore eventStore;
    /**
     * Synchronized buffer of events not yet saved. Code 1 caps it at 1001 entries: at 1001 it
     * removes one and adds one, and at 1000 it just adds. processEvents clears it only after
     * saveEvents succeeds.
     */
    private List<AppEvent> pendingEvents;
    public Handler handler;
    public EventUploader uploader;
    /**
     * Volatile, so a value stored by setSessionTime on one thread is seen by getSessionTime on
     * another; this class only stores and returns it.
     */
    private static volatile long sessionTime;

    public static long getSessionTime() {
        return sessionTime;
    }

    /**
     * Each call builds a separate manager with its own handler thread.
     */
    static EventManager createInstance() {
        return new EventManager();
    }

    private EventManager() {
        this.pendingEvents = Collections.synchronizedList(new ArrayList<AppEvent>());
        // The thread is started before its looper is requested; HandlerThread.getLooper blocks
        // until the thread has created its looper.
        HandlerThread handlerThread = new HandlerThread("a_h");
        handlerThread.start();
        Looper myLooper = handlerThread.getLooper();
        this.handler = new Handler(myLooper) {
            @Override
            public final void handleMessage(final Message message) {
                // Only new events are accepted before the manager has started
                if (message.what != 1) {
                    if (manager == null || !manager.mStarted) {
                        return;
                    }
                }
                switch (message.what) {
                    case 1:
                        // The event parcel travels under the key "b_k_e_d" in every message that
                        // carries an event.
                        final Bundle data = message.getData();
                        final EventParcel eventParcel = data
                                .getParcelable("b_k_e_d");
                        if (eventParcel != null) {
                            // Drops the oldest buffered event (index 0) once the buffer holds more
                            // than 1000, before the new one is added.
                            if (pendingEvents.size() > 1000) {
                                pendingEvents.remove(0);
                            }
                            final AppEvent event = eventParcel.event;
                            pendingEvents.add(event);
                            // The module's encrypt and secondary-properties flags are stored as
                            // each event arrives, even before start, and only when they differ
                            // from what ModuleStatus reports.
                            EventManager.saveEncryptState(event.getModuleName(),
                                    event.isEncrypt());
                            EventManager.saveSecondaryState(event.getModuleName(),
                                    event.isSecondaryProperties());
                        }
                        // Before start the event stays in pendingEvents with no save scheduled;
                        // the first event posted after start triggers a processEvents run that
                        // saves the whole buffer, older events included.
                        if (manager != null && manager.mStarted && eventParcel != null) {
                            // Immediate events go on as code 2 and all others as code 3; both run
                            // processEvents after the delay computed in scheduleMessage.
                            if (eventParcel.extras.isImmediate()) {
                                EventManager.this.scheduleMessage(data, 2);
                                return;
                            }
                            EventManager.this.scheduleMessage(data, 3);
                            return;
                        }
                        break;
                    // Codes 2 and 3 do the same work; they differ only in that scheduleMessage
                    // cancels pending code 2 messages and never code 3.
                    case 2:
                    case 3:
                        EventManager.this.processEvents(message.getData());
                        break;
                    case 4:
                        // Code 4 is the delayed persist posted by processEvents for delayed
                        // events.
                        final Bundle persistData = message.getData();
                        if (persistData != null) {
                            new EventPersister().persist(persistData, EventManager.this);
                            return;
                        }
                        break;
                    case 5:
                        new UploadHandler().triggerUploadIfNeeded(EventManager.this);
                        break;
                    // Upload run posted by scheduleAlexUpload. It needs a reachable network and a
                    // ConfigHolder under "b_k_s_d" in its data; otherwise it returns doing
                    // nothing.
                    case 6:
                        final UploadCounter counter = new UploadCounter();
                        final Bundle uploadData = message.getData();
                        final EventManager eventManager = EventManager.this;
                        if (NetworkUtil.isNetworkAvailable(ServiceBridge.getContext())
                                && uploadData != null && uploadData.containsKey("b_k_s_d")) {
                            // With the manager's config blocked by EventValidator.isBlocked, code
                            // 7 is passed to Analytics.reportCode and nothing is uploaded or
                            // stamped.
                            if (EventValidator.isBlocked(eventManager.manager.mConfig)) {
                                Analytics.reportCode(7);
                                return;
                            }
                            final ConfigHolder configHolder = uploadData.getParcelable("b_k_s_d");
                            final SharedPreferences preferences = Prefs.getPreferences();
                            // Failure and success counts and the last upload time, read with
                            // defaults of 0, feed configHolder's shouldUpload check below.
                            final int failCount = preferences.getInt("u_s_f_c",
                                    0);
                            final int successCount = preferences.getInt("u_s_s_c",
                                    0);
                            final ConfigProvider config = eventManager.manager.mConfig;
                            if (configHolder != null) {
                                // With no stored time the gap equals the full current epoch
                                // millis, so a first run always sees a very large gap since the
                                // last upload.
                                final long sinceLastUpload = System.currentTimeMillis()
                                        - preferences.getLong("l_s_u_t",
                                        0L);
                                if (configHolder.config.shouldUpload(sinceLastUpload, failCount,
                                        successCount)) {
                                    // The last upload time is stamped as soon as shouldUpload
                                    // passes, before knowing whether a bundle exists or an upload
                                    // starts; edit.apply below saves it in every such case.
                                    final SharedPreferences.Editor edit = preferences.edit();
                                    edit.putLong("l_s_u_t",
                                            System.currentTimeMillis());
                                    // An empty bundle skips the upload entirely, yet the new
                                    // timestamp is still applied below.
                                    Bundle bundle = eventManager.manager.collectBundles();
                                    if (bundle.size() > 0) {
                                        // The two URL overrides are added only when a config
                                        // exists and the limit-one sampling check passes.
                                        if (config != null
                                                && SamplingStrategy.isLimitOne(ServiceBridge.getContext())) {
                                            bundle.putString("adv_url", config.getUploadUrl());
                                            bundle.putString("product_url", config.getSecondaryUploadUrl());
                                        }
                                        bundle.putString("alex_version", "1.5.18.3-release");
                                        // Both package lookups come before both puts, so if either
                                        // package is missing the thrown exception is caught and
                                        // neither version is added.
                                        if (SamplingStrategy.isLimitHundred(ServiceBridge.getContext())) {
                                            try {
                                                final PackageManager packageManager = ServiceBridge.getContext()
                                                        .getPackageManager();
                                                final PackageInfo gmsInfo = packageManager
                                                        .getPackageInfo("com.google.android.gms", 0);
                                                final PackageInfo playStoreInfo = packageManager
                                                        .getPackageInfo("com.android.vending", 0);
                                                bundle.putString("gms_version", gmsInfo.versionName);
                                                bundle.putString("gp_version", playStoreInfo.versionName);
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                        // These four flags are added to every non-empty bundle,
                                        // whatever the sampling checks returned.
                                        bundle.putBoolean("strict_mode", ServiceBridge.isAvailable());
                                        bundle.putBoolean("license_agr", AdOptOutStore.readAdFlag
                                                (ServiceBridge.getContext()));
                                        bundle.putBoolean("exp_plan", ServiceBridge.isActive());
                                        bundle.putBoolean("strict_mode_external",
                                                Prefs.getBoolean("s_k_h_s_s_m",
                                                        false));
                                        final EventUploader eventUploader = eventManager.uploader;
                                        // The callback is handed the same editor, preferences and
                                        // failCount read above.
                                        final UploadResultCallback uploadResultCallback = new UploadResultCallback(
                                                counter, edit, preferences, failCount);
                                        // The pending flag is checked and set on this handler
                                        // thread before the task is queued, so a second code 6
                                        // arriving while an upload is in flight starts nothing.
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
                    // Clears overdue events, reports how many went, then reschedules uploads.
                    case 7:
                        final EventStore eventStore = EventManager.this.eventStore;
                        try {
                            // Cutoff is the start of today minus the overdue threshold; e.g. with
                            // a threshold of 172800000 ms (two days), rows stamped earlier than
                            // two days before today's start are deleted.
                            final long cutoff = TimeUtils.getTodayStartMillis()
                                    - AlexThreshold.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT
                                    .getEffectiveValue();
                            final SQLiteDatabase database = eventStore.getDatabase();
                            if (database != null) {
                                // Rows in table t_e whose e_t is earlier than the cutoff are
                                // removed, with the cutoff passed as a bound argument.
                                final int delete = database.delete("t_e", "e_t<?",
                                        new String[]{String.valueOf(cutoff)});
                                // Only a deletion of at least one row sends a report, carrying the
                                // count under "overdue_count_l".
                                if (delete > 0) {
                                    final Bundle overdue = new Bundle();
                                    overdue.putInt("overdue_count_l", delete);
                                    Analytics.getInstance()
                                            .send(67251829, overdue);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // Any exception in the cleanup is swallowed above, so this rescheduling
                        // still runs when the database is null or the delete fails.
                        final AnalyticsManager analyticsManager = EventManager.this.manager;
                        if (analyticsManager != null) {
                            UploadScheduler.schedule(ServiceBridge.getContext(),
                                    analyticsManager.mConfig);
                            return;
                        }
                        break;
                    case 8:
                        new SessionStarter().start(EventManager.this);
                        break;
                    case 9:
                        new StartupReporter().report(EventManager.this);
                        return;
                    // Adds one to the counter "count_" plus the event name and records the name in
                    // the "_e_n_s" set that code 11 walks.
                    case 10:
                        final Bundle countData = message.getData();
                        final String eventName = countData.getString("b_k_e_n");
                        final SharedPreferences.Editor countEditor = Prefs.edit();
                        countEditor.putInt("count_" + eventName,
                                Prefs.getInt("count_" + eventName) + 1);
                        // The stored set is copied into a new HashSet before adding, since a set
                        // returned by SharedPreferences must not be modified in place.
                        final HashSet<String> eventNames = new HashSet<String>(Prefs.getStringSet(
                                "_e_n_s", Collections.synchronizedSet(
                                        new HashSet<String>())));
                        eventNames.add(eventName);
                        countEditor.putStringSet("_e_n_s", eventNames);
                        countEditor.apply();
                        return;
                    // Reports each recorded event name with a count above zero, one send per name.
                    case 11:
                        final long sinceLastCount = System.currentTimeMillis()
                                - Prefs.getLong("l_w_t_f_c_e");
                        // Runs only when at least 2 hours (7200000 ms) have passed since the time
                        // under "l_w_t_f_c_e", or when the gap is negative, as after the clock
                        // moves back.
                        if (sinceLastCount >= 7200000L || sinceLastCount < 0L) {
                            for (final String name : Prefs.getStringSet("_e_n_s",
                                    Collections.synchronizedSet(
                                            new HashSet<String>()))) {
                                final int count = Prefs.getInt("count_" + name);
                                if (count > 0) {
                                    final Bundle countBundle = new Bundle();
                                    countBundle.putString("event_name_s", name);
                                    countBundle.putInt("event_count_l", count);
                                    Analytics.getInstance()
                                            .getTracker()
                                            .getSender()
                                            .send(67297397,
                                                    countBundle);
                                }
                            }
                            return;
                        }
                        break;
                    // Adds the page's time to its running total under the page name plus
                    // "_p_t_c_s", and records the name in the "_p_n_s" set; e.g. a stored 3000
                    // plus 500 gives 3500.
                    case 12:
                        final Bundle pageData = message.getData();
                        final String pageName = pageData.getString("b_k_p_n");
                        final long pageTime = pageData.getLong("b_k_p_u_t");
                        final SharedPreferences.Editor pageEditor = Prefs.edit();
                        pageEditor.putLong(pageName + "_p_t_c_s",
                                Prefs.getLong(pageName + "_p_t_c_s") + pageTime);
                        final HashSet<String> pageNames = new HashSet<String>(Prefs.getStringSet("_p_n_s",
                                Collections.synchronizedSet(
                                        new HashSet<String>())));
                        pageNames.add(pageName);
                        pageEditor.putStringSet("_p_n_s", pageNames);
                        pageEditor.apply();
                        return;
                    // Uploads one event at once, bypassing pendingEvents and the event store; the
                    // module flags are still saved and the one-item list is decorated like a
                    // buffered batch.
                    case 13:
                        final Bundle singleData = message.getData();
                        final EventParcel singleParcel = singleData
                                .getParcelable("b_k_e_d");
                        if (manager != null && manager.mStarted && singleParcel != null) {
                            final AppEvent singleEvent = singleParcel.event;
                            EventManager.saveEncryptState(singleEvent.getModuleName(),
                                    singleEvent.isEncrypt());
                            EventManager.saveSecondaryState(singleEvent.getModuleName(),
                                    singleEvent.isSecondaryProperties());
                            final ArrayList<AppEvent> eventList = new ArrayList<AppEvent>();
                            eventList.add(singleEvent);
                            manager.decorateEvents(eventList);
                            final EventUploader singleUploader = EventManager.this.uploader;
                            final ConfigProvider singleConfig = manager.mConfig;
                            final EventFlushCallback eventFlushCallback = new EventFlushCallback(
                                    EventManager.this);
                            // A blocked config passes code 7 to Analytics.reportCode and drops the
                            // event without uploading it.
                            if (EventValidator.isBlocked(singleConfig)) {
                                Analytics.reportCode(7);
                                return;
                            }
                            // The callback passed here ignores the upload result.
                            ThreadPool.executor.execute(
                                    new UploadListTask(singleUploader, eventList, singleConfig, eventFlushCallback));
                            return;
                        }
                        break;
                    case 14:
                        // At most three heartbeats per day, counted in GMT+8
                        Calendar midnight;
                        // If the calendar cannot be obtained the heartbeat is dropped without
                        // touching the stored count.
                        try {
                            midnight = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT+08:00"));
                        } catch (Exception t) {
                            return;
                        }
                        // Zeroing the time of day gives today's midnight in GMT+8. A different
                        // midnight from the stored one means a new day, and the count restarts.
                        midnight.set(Calendar.HOUR_OF_DAY, 0);
                        midnight.set(Calendar.SECOND, 0);
                        midnight.set(Calendar.MINUTE, 0);
                        midnight.set(Calendar.MILLISECOND, 0);
                        final long timeInMillis = midnight.getTimeInMillis();
                        final long storedMidnight = Prefs.getLong("_c_date_hb_t");
                        int beats = Prefs.getInt("_count_hb_t");
                        if (timeInMillis != storedMidnight) {
                            Prefs.setLong("_c_date_hb_t", timeInMillis);
                            beats = 0;
                        }
                        // The count is incremented before the check: stored counts 0, 1 and 2
                        // become 1, 2 and 3 and pass; the fourth heartbeat of the day gets 4, does
                        // nothing, and the count is not stored.
                        if (++beats <= 3) {
                            Prefs.setInt("_count_hb_t", beats);
                            // When TimeUtils.isFirstHalfHour is true a counter event is recorded;
                            // otherwise the analytics instance is flushed.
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
                    // Adds a "start;end" pair to the page's set under the page name plus
                    // "_a_l_t_c_s"; e.g. start 1000 and end 5000 add "1000;5000". As a set, the
                    // same pair recorded twice is kept once.
                    case 15:
                        final Bundle spanData = message.getData();
                        final String spanPage = spanData.getString("b_k_p_n");
                        final long spanStart = spanData.getLong("b_k_s_t_p");
                        final long spanEnd = spanData.getLong("b_k_e_t_p");
                        final SharedPreferences.Editor spanEditor = Prefs.edit();
                        final Set<String> stringSet = Prefs.getStringSet(
                                spanPage + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet<String>()));
                        final HashSet<String> set = new HashSet<String>(stringSet);
                        set.add(spanStart + ";" + spanEnd);
                        spanEditor.putStringSet(spanPage + "_a_l_t_c_s", set);
                        spanEditor.apply();
                        return;
                    // Adds the screen-off duration to the running total under "s_k_s_o_t_i_m";
                    // e.g. a stored 60000 plus 15000 gives 75000.
                    case 16:
                        final long screenOffTime = message.getData()
                                .getLong("b_k_s_o_d_t");
                        final SharedPreferences.Editor screenOffEditor = Prefs.edit();
                        screenOffEditor.putLong("s_k_s_o_t_i_m",
                                screenOffTime + Prefs.getLong("s_k_s_o_t_i_m"));
                        screenOffEditor.apply();
                        return;
                }
            }
        };
        this.eventStore = new EventStore();
        this.uploader = EventUploader.newInstance();
    }

/**
 * For the matching upload type, strategy ids are tried in order: "4" when delayed is true, then "1"
 * for new installs, "2" in the hour before midnight, and "3" otherwise. Other types get "5". A null
 * event gets no id, and delayed picks delayed or immediate.
 */
public static EventExtras chooseStrategy(final AppEvent event, boolean delayed) {
    if (event != null) {
        // The matching upload type is one less than EventPriority.Level.value; every other type
        // takes the immediate branch with id "5".
        if (event.getUploadType() == EventPriority.Level.value - 1) {
            if (delayed) {
                event.setStrategyId("4");
                return new DelayedStrategy();
            }
            // The new-install strategy needs all three: the threshold flag, a just-installed app
            // and the collect-limit-ten sampling check.
            if (AlexThreshold.ENABLE_NEW_INSTALL_STRATEGY.isEnabled()
                    && TimeUtils.isJustInstalled(ServiceBridge.getContext())
                    && SamplingStrategy.isCollectLimitTen(ServiceBridge.getContext())) {
                event.setStrategyId("1");
                return new NewInstallStrategy();
            }
            final Calendar nextMidnight = Calendar.getInstance();
            // Local time zone here, not GMT+8. The lenient Calendar rolls day 32 into the next
            // month.
            nextMidnight.set(Calendar.HOUR_OF_DAY, 0);
            nextMidnight.set(Calendar.MINUTE, 0);
            nextMidnight.set(Calendar.SECOND, 0);
            nextMidnight.set(Calendar.MILLISECOND, 0);
            // Day of month plus one, with the time of day zeroed, is the next local midnight; on a
            // month's last day the lenient Calendar rolls it into the first of the next month.
            nextMidnight.set(Calendar.DAY_OF_MONTH, nextMidnight.get(Calendar.DAY_OF_MONTH) + 1);
            // Less than 2 hours (7200000 ms) left before that midnight, with next-day upload
            // allowed, selects the night strategy; e.g. at 22:30 the gap is 5400000 ms, so it
            // qualifies.
            if (nextMidnight.getTimeInMillis() - System.currentTimeMillis() < 7200000L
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
    if (delayed) {
        return new DelayedStrategy();
    }
    return new ImmediateStrategy();
}

public static void setSessionTime(long sessionTime) {
    EventManager.sessionTime = sessionTime;
}

    /**
     * Stores the flag under the module name plus "_m_s_p_s" only when it differs from
     * ModuleStatus's current value, so an unchanged flag costs no write.
     */
    private static void saveSecondaryState(String moduleName, boolean secondary) {
        if (secondary != ModuleStatus.isSecondaryPropertiesEnabled(moduleName)) {
            Prefs.setBoolean(moduleName + "_m_s_p_s", secondary);
        }
    }

    /**
     * Posts the event bundle as message code what after the delay that the event's extras compute
     * from the current buffer size; without an event parcel the obtained message is never sent.
     */
    private void scheduleMessage(final Bundle bundle, final int what) {
        final Message message = this.handler.obtainMessage();
        message.what = what;
        final EventParcel eventParcel = bundle.getParcelable("b_k_e_d");
        if (eventParcel != null) {
            // Only code 2 is cancelled, even when what is 3; since processEvents saves the whole
            // buffer, events from a cancelled run are saved by this one.
            this.handler.removeMessages(2);
            message.setData(bundle);
            this.handler.sendMessageDelayed(message,
                    eventParcel.extras.computeDelay(this.pendingEvents.size()));
        }
    }

    /**
     * Does nothing unless the ENABLE_ALEX threshold is on. Any pending code 6 is replaced by one
     * carrying a fresh ConfigHolder and n, so repeated calls lead to a single upload run.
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
        // Delay is 6000 ms plus a random delay only when n is 1; e.g. n = 2 posts after exactly
        // 6000 ms.
        this.handler.sendMessageDelayed(obtainMessage,
                6000L
                        + (n == 1 ? TimeUtils.getRandomDelayMillis() : 0L));
    }

    /**
     * Runs on the handler thread for codes 2 and 3, where the handler's gate already ensures
     * manager is set and started.
     */
    public final void processEvents(final Bundle bundle) {
        final List<AppEvent> pendingEvents = this.pendingEvents;
        this.manager.decorateEvents(pendingEvents);
        // When saveEvents fails the buffer is kept, so the next run retries those events together
        // with any added since.
        if (this.eventStore.saveEvents(pendingEvents)) {
            pendingEvents.clear();
            if (bundle != null) {
                final EventParcel eventParcel = bundle.getParcelable("b_k_e_d");
                if (eventParcel != null && eventParcel.event != null) {
                    // Delayed events persist via code 4 after a random delay, replacing any
                    // pending code 4; all other events persist at once.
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
     * Callable from any thread, since it only posts to the handler; appEvent must not be null, as
     * getModuleName is called on it directly.
     */
    public final void postEvent(final AppEvent appEvent, final boolean delayed) {
        final Message message = this.handler.obtainMessage();
        final EventParcel parcel = EventParcel.create(appEvent, appEvent.getModuleName(),
                EventManager.chooseStrategy(appEvent, delayed));
        final Bundle data = new Bundle();
        data.putParcelable("b_k_e_d", parcel);
        message.what = 1;
        message.setData(data);
        this.handler.sendMessage(message);
    }

    /**
     * Runs r on the handler thread, in order with the event messages; returns what Handler.post
     * returns, which is false when the looper is exiting.
     */
    public final boolean postTask(final Runnable r) {
        return this.handler.post(r);
    }

    /**
     * Only with at least one active module, any pending code 11 is replaced by one sent in 3
     * seconds, so a burst of calls leads to one report.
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

    /**
     * Stores the flag under the module name plus "_m_e_s" only when it differs from ModuleStatus's
     * current value.
     */
    private static void saveEncryptState(String moduleName, boolean encrypted) {
        if (encrypted != ModuleStatus.isEncrypted(moduleName)) {
            Prefs.setBoolean(moduleName + "_m_e_s", encrypted);
        }
    }

    /**
     * Only after start, any pending code 14 is replaced, so repeated calls within 3 seconds send
     * one heartbeat.
     */
    public final void scheduleHeartbeat() {
        if (this.manager != null && this.manager.mStarted) {
            this.handler.removeMessages(14);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(14),
                    3000L);
        }
    }
}
