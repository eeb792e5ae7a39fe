/*
 * Periodic task 1001, run every 1800 seconds, that collects every process name due for sync and
 * sends them in one requestModules call. On success it records the same sync time for each name
 * sent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.neptune.extention.PlanetNeptune;

final class ModuleSyncTask extends PeriodicTask {
   final Context context;

   ModuleSyncTask(Context context) {
      super(1001);
      this.context = context;
   }

   @Override
   public final long getInterval() {
      return 1800L;
   }

   @Override
   public final boolean execute() {
      ModuleManager manager = ModuleManager.getInstance();
      List<String> names = manager.getProcessNames();
      List<Record> records = new ArrayList<>();
      Iterator iterator = names.iterator();

      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         ModuleEntry entry = manager.getModule(name);
         // Names with no loaded module use 3600 as the interval and 0 as the value.
         int defaultInterval = 3600;
         int defaultValue = 0;
         if (entry != null) {
            defaultInterval = entry.getInterval();
            defaultValue = entry.getDefaultValue();
         }

         // A stored interval overrides the module's own.
         int interval = PrefsCache.getInt(this.context, name, defaultInterval);
         long defaultTimestamp = (long)defaultValue;
         // While TriggerManager.registered is set, the module's value is sent instead of the
         // stored timestamp.
         if (!TriggerManager.registered) {
            defaultTimestamp = PrefsCache.getTimestamp(this.context, name, (long)defaultValue);
         }

         long timestamp;
         // With timestamp 0 (before the first sync, or while registered), every name is due,
         // because the elapsed time exceeds any interval.
         if (ModuleManager.syncStarted && !TriggerManager.registered) {
            timestamp = PrefsCache.getLastSyncTime(this.context, name);
         } else {
            timestamp = 0L;
         }

         // A name is due when the clock is earlier than its last sync or when more than interval
         // seconds have passed. For example, with interval 3600 a sync 50 minutes ago gives
         // 3,000,000 ms, below 3,600,000, so the name is not yet due.
         if (System.currentTimeMillis() < timestamp || System.currentTimeMillis() - timestamp > (long)(interval * 1000)) {
            records.add(new Record(name, defaultTimestamp, interval));
         }
      }

      if (records.isEmpty()) {
         return false;
      } else {
         // The first sending run may skip the random wait when Launcher.skipDelay is set. Later
         // runs always wait.
         if (!ModuleManager.syncStarted) {
            if (!Launcher.skipDelay) {
               RandomDelay.sleepInWindow();
            }

            ModuleManager.syncStarted = true;
         } else {
            RandomDelay.sleepInWindow();
         }

         PlanetNeptune planet = PlanetNeptune.getInstance();
         Response<?> response = planet.requestModules(records);
         boolean result = response.resultCode == -4 || response.resultCode == 0;
         if (result) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences prefs = PrefsCache.getPrefs(this.context);
            SharedPreferences.Editor editor = prefs.edit();
            Iterator recordIterator = records.iterator();

            while(recordIterator.hasNext()) {
               Record record = (Record)recordIterator.next();
               PrefsCache.putLastSync(editor, record.label, currentTime);
            }

            editor.apply();
            // Clearing the flag makes later runs use stored timestamps and last-sync times.
            TriggerManager.registered = false;
         }

         return result;
      }
   }

   @Override
   public final boolean canRun() {
      // Also blocked while loadModules is migrating stored values.
      return PlanetNeptune.getInstance().config.moduleSyncEnabled && !TextUtils.isEmpty(AppInfoUtil.getClientIdOrDefault(this.context)) && !SyncStateHolder.getState().syncing;
   }
}
