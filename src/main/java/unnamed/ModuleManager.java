/*
 * Singleton registry of loaded modules and of the process names to sync, plus the start-up
 * sequence. start registers the two periodic tasks and starts the trigger worker. After one second
 * it runs launcher setup, the upgrade report, the service launch, the daily file cleanup and an
 * install-referrer connection on a background executor, and when licensed it reports the version
 * after two seconds. loadModules instantiates module classes, migrates their stored values under
 * the shared SyncState lock, and indexes them by lower-cased name. The static flags syncStarted
 * and pingStarted let only the first run of each periodic task skip its random delay.
 */
package unnamed;

import bolts.Continuation;
import bolts.Task;

import com.android.installreferrer.api.InstallReferrerClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.neptune.extention.PlanetNeptune;

public final class ModuleManager {
   /**
    * Seeded with four names, so ModuleSyncTask checks these even when no module is loaded for
    * them.
    */
   final Set<String> processNames = new HashSet<>(10);
   /**
    * Keyed by lower-cased name. A module with several names sits under several keys, so getModules
    * can return the same entry more than once.
    */
   final Map<String, ModuleEntry> modules = new CacheMap<>(10);
   private static ModuleManager instance;
   /**
    * Set by the first ModuleSyncTask run that finds records to send.
    */
   static boolean syncStarted;
   /**
    * Set by the first AutoReportTask run.
    */
   static boolean pingStarted;

   private ModuleManager() {
      this.processNames.add("core");
      this.processNames.add("main");
      this.processNames.add("ads");
      this.processNames.add("x_neptune");
   }

   /**
    * The lookup is by exact key, so callers must pass the lower-cased name to find a loaded
    * module.
    */
   ModuleEntry getModule(String name) {
      synchronized(this.modules) {
         return this.modules.get(name);
      }
   }

   /**
    * Created lazily on the first call, using PlanetNeptune.class as the lock.
    */
   public static ModuleManager getInstance() {
      if (instance == null) {
         synchronized(PlanetNeptune.class) {
            if (instance == null) {
               instance = new ModuleManager();
            }
         }
      }

      return instance;
   }

   /**
    * The loaded module entries.
    */
   public List<Object> getModules() {
      synchronized(this.modules) {
         // Returns a copy, so callers can iterate without holding the lock.
         return new ArrayList<Object>(this.modules.values());
      }
   }

   final List<String> getProcessNames() {
      synchronized(this.processNames) {
         return new ArrayList<>(this.processNames);
      }
   }

   // Instantiates the given module classes, migrates their stored values and registers their names.
   static void loadModules(ModuleManager manager, Context context, Set classes) {
      // Null entries are skipped. A class that cannot be instantiated through a no-arg constructor
      // is skipped silently.
      for (Class<?> moduleClass : (Set<Class<?>>) classes) {
         if (moduleClass != null) {
            ModuleEntry module = null;

            try {
               module = (ModuleEntry)moduleClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
            }

            if (module != null) {
               // The module joins the shared task list before its values are migrated.
               SyncState state = SyncStateHolder.getState();
               synchronized(state.tasks) {
                  state.tasks.add(module);
               }

               synchronized(state.lock) {
                  // While syncing is true, ModuleSyncTask.canRun returns false, so a sync does not
                  // start in the middle of a migration.
                  state.syncing = true;
                  if (module != null) {
                     String[] tags = module.getNames();
                     SharedPreferences prefs = PrefsCache.getPrefs(context);
                     SharedPreferences.Editor editor = prefs.edit();

                     for (String tag : tags) {
                        String tagLower = tag.toLowerCase(Locale.US);
                        long timestamp = PrefsCache.getTimestamp(context, tagLower, 0L);
                        long defaultValue = module.getDefaultValue();
                        // Migration runs only when the stored timestamp is older than the module's
                        // value. For example, stored 0 and value 5 migrate, and putTime below
                        // records 5 for the tag.
                        if (timestamp < defaultValue) {
                           String[] fields = module.getFieldNames();
                           String key = PrefsCache.getString(context, tagLower);
                           Map<String, String> map = new HashMap<>();

                           for (String field : fields) {
                              String value = module.getValue(field);
                              if (value != null) {
                                 map.put(field, value);
                              }
                           }

                           // Null values are dropped. If nothing remains, no map is written, but
                           // the time is still recorded.
                           if (!map.isEmpty()) {
                              SharedPrefsHelper.putStringMap(context, key, map);
                           }

                           PrefsCache.putTime(editor, tagLower, defaultValue);
                        }
                     }

                     // A single asynchronous apply covers every tag of this module.
                     editor.apply();
                  }

                  state.syncing = false;
               }

               String[] names = module.getNames();
               synchronized(manager.processNames) {
                  for (String name : names) {
                     // Empty names are kept out of processNames but are still put into modules
                     // below.
                     if (!TextUtils.isEmpty(name)) {
                        manager.processNames.add(name.toLowerCase(Locale.US));
                     }
                  }
               }

               synchronized(manager.modules) {
                  for (String name : names) {
                     manager.modules.put(name.toLowerCase(Locale.US), module);
                  }
               }
            }
         }
      }
   }

   public static void start(final Context appContext) {
      // These ids match the ids the two tasks pass to PeriodicTask.
      TriggerManager.register(1001, new ModuleSyncTask(appContext));
      TriggerManager.register(1002, new AutoReportTask(appContext));
      int triggerState = TriggerManager.state;
      TriggerManager.startWorker(appContext);
      final int installVersion = InstallTimeUtil.getInstallVersion(appContext);
      Launcher.track(appContext, installVersion);
      // The continuation runs on the background executor one second after start returns.
      Task.delay(1000L).continueWith(new Continuation<Void, Object>() {
         @Override
         public Object then(Task<Void> task) {
            Launcher.init(appContext);
            ModuleManager.reportUpgrade(appContext, installVersion);
            ServiceLauncher.launch(appContext);
            ModuleManager.clearExpiredFiles(appContext);
            if (BootstrapTask.shouldRun(appContext)) {
               BootstrapTask referrerTask = new BootstrapTask();
               InstallReferrerClient.Builder builder = InstallReferrerClient.newBuilder(appContext);
               referrerTask.client = builder.build();

               try {
                  // referrerTask serves as the connection listener. Any failure to connect is
                  // swallowed.
                  referrerTask.client.startConnection(referrerTask);
               } catch (Exception e) {
               }
            }

            return null;
         }
      }, Task.BACKGROUND_EXECUTOR);
      if (PlanetNeptune.getInstance().isLicensed(appContext)) {
         // The version report is scheduled only for a licensed app, two seconds after start.
         Task.delay(2000L).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) {
               ModuleManager.reportVersion(appContext, installVersion);
               return null;
            }
         });
      }

   }

   static void reportVersion(final Context context, final int version) {
      // When the install version differs from the stored "v" (for example stored 0 and version
      // 12), a "start" request is sent. The version is stored only on result 0, so a failed
      // request retries on the next start. When the versions match, only a referrer upload is
      // scheduled.
      if (version != SharedPrefsBridge.getInt(context, "neptune", "v", 0)) {
         PlanetNeptune.getInstance().requestReferrer("start", null, new TypedCallback<ResponseData>() {
            @Override
            public final void onValue(Response<ResponseData> response) {
               if (response.resultCode == 0) {
                  SharedPrefsBridge.putInt(context, "neptune", "v", version);
               }
            }
         });
      } else {
         ReferrerTracker.scheduleUpload(context);
      }
   }

   private static void clearExpiredFiles(Context context) {
      long lastExpired = PrefsHelper.readLong(context, "pref_file_expired_time", 0L);
      // Runs at most once a day: a last run 30 hours ago passes, one 5 hours ago does not. The
      // time is saved only when a file manager exists, so with none the check repeats on every
      // start.
      if (System.currentTimeMillis() - lastExpired > TimeUnit.DAYS.toMillis(1L)) {
         FileCache fileCache = PlanetNeptune.getInstance().config.getFileManager();
         if (fileCache != null) {
            fileCache.clearUnUsedFiles(context);
            PrefsHelper.writeLong(context, "pref_file_expired_time", System.currentTimeMillis());
         }
      }
   }

   private static void reportUpgrade(Context context, int installVersion) {
      String packageName = context.getPackageName();
      // A flags value of -1 skips the whole report.
      if (UpdateStore.getFlags(context, packageName) != -1) {
         int minVersion = UpdateStore.getVersionCode(context, packageName);
         // Logs only when a positive stored version code is present and the installed version has
         // reached it.
         if (minVersion > 0 && installVersion >= minVersion) {
            String channel = AppInfoUtil.readChannelFromApk(context);
            String installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
            long installTime = InstallTimeUtil.getInstallTime(context, packageName);
            // Info for an install more than an hour old is cleared without logging. Because the
            // info is also cleared after logging, each stored record yields at most one event.
            if (System.currentTimeMillis() - installTime > 3600000L) {
               UpdateStore.clearInfo(context, packageName);
               return;
            }

            EventLogger.log(67285109, EventFormatter.format("user_upgrade", channel, installerPackageName, PlanetNeptune.getLastInsVcUpdate(context), installVersion, packageName), false);
            UpdateStore.clearInfo(context, packageName);
         }
      }
   }
}
