/*
 * Passes cloud events inside the app's own package as "org.neptune.action.cloud" broadcasts. Each
 * broadcast names its kind in extra_action_name and carries its payload in extra_action_data. The
 * static send methods build these intents, and register installs a receiver for that action and
 * for "action.fantasy.agree". onReceive dispatches by kind. A remote file reloads a properties
 * file and may report activity again. Agree runs analytics reporting and module loading. The other
 * kinds read their payload and queue work on the bolts background executor.
 */
package unnamed;

import bolts.Task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fates.af.AppsFlyerMain;
import org.neptune.extention.PlanetNeptune;

public final class CloudActionReceiver extends BroadcastReceiver {
   /**
    * Instances are created only by register.
    */
   private CloudActionReceiver() {
   }

   public static void register(Context context) {
      // Any registration failure is swallowed, so the caller goes on without a receiver. Each call
      // registers a further instance, so calling twice delivers every broadcast twice.
      try {
         IntentFilter filter = new IntentFilter("org.neptune.action.cloud");
         filter.addAction("action.fantasy.agree");
         // From Android 13 a runtime receiver must declare whether it is exported.
         // RECEIVER_NOT_EXPORTED stops other apps from reaching it.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new CloudActionReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
         } else {
            context.registerReceiver(new CloudActionReceiver(), filter);
         }
      } catch (Exception e) {
      }

   }

   public static void sendRemoteFile(Context context, String path) {
      Intent intent = new Intent("org.neptune.action.cloud");
      // Setting the package keeps delivery inside this app.
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_file");
      intent.putExtra("extra_action_data", path);
      context.sendBroadcast(intent);
   }

   public static void sendGlobalConfig(Context context, ArrayList<String> globalConfigs) {
      Intent intent = new Intent("org.neptune.action.cloud");
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_global_config");
      intent.putStringArrayListExtra("extra_action_data", globalConfigs);
      context.sendBroadcast(intent);
   }

   public static void sendActivation(Context context, ResponseData response) {
      Intent intent = new Intent("org.neptune.action.cloud");
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "activation");
      // The receiver reads this back with getParcelableExtra and casts it to ResponseData.
      intent.putExtra("extra_action_data", response);
      intent.putExtra("extra_action_type", response.type);
      context.sendBroadcast(intent);
   }

   public static void sendRemoteConfig(Context context, Catalog config) {
      Intent intent = new Intent("org.neptune.action.cloud");
      intent.setPackage(context.getPackageName());
      intent.putExtra("extra_action_name", "remote_config");
      intent.putExtra("extra_action_data", config);
      context.sendBroadcast(intent);
   }

   /**
    * The version report and the AppsFlyer report run only when analytics are enabled.
    * ModuleLoader.load runs either way.
    */
   private void handleAgree(final Context context) {
      PlanetNeptune planet = PlanetNeptune.getInstance();
      if (planet.config.isAnalyticsEnabled()) {
         Task.callInBackground(new Callable<Object>() {
            @Override
            public final Object call() {
               // Runs on a bolts background thread, off the broadcast's main thread.
               ModuleManager.reportVersion(PlanetNeptune.getContext(), InstallTimeUtil.getInstallVersion(PlanetNeptune.getContext()));
               return null;
            }
         });
         AppsFlyerMain.reportActive(context, false);
      }

      ModuleLoader.load(context);
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // A null intent, a null action or an empty action name is ignored without error.
      if (intent != null) {
         String action = intent.getAction();
         if (action != null) {
            if ("org.neptune.action.cloud".equals(action)) {
               String name = intent.getStringExtra("extra_action_name");
               if (!TextUtils.isEmpty(name)) {
                  if (name.equals("remote_config")) {
                     Catalog config = (Catalog)intent.getParcelableExtra("extra_action_data");
                     Task.call(new Callable<Object>() {
                        @Override
                        public final Object call() {
                           for (Object module : PlanetNeptune.getModules()) {
                           }

                           return null;
                        }
                     }, Task.BACKGROUND_EXECUTOR);
                  } else if (name.equals("activation")) {
                     ResponseData data = (ResponseData)intent.getParcelableExtra("extra_action_data");
                     Task.call(new Callable<Object>() {
                        @Override
                        public final Object call() {
                           for (Object module : PlanetNeptune.getModules()) {
                           }

                           return null;
                        }
                     }, Task.BACKGROUND_EXECUTOR);
                  } else if (name.equals("remote_file")) {
                     String path = intent.getStringExtra("extra_action_data");
                     // Only the last path segment is used: "/a/b/c.prop" becomes "c.prop".
                     String fileName = (new File(path)).getName();
                     PropertiesFile.reloadInstance(fileName);
                     // Activity is reported again, with true, only when the reloaded file is the
                     // AppsFlyer properties file and analytics are enabled.
                     if (fileName.equals(AppsFlyerMain.AF_PROP_FILE_NAME) && PlanetNeptune.getInstance().config.isAnalyticsEnabled()) {
                        AppsFlyerMain.reportActive(PlanetNeptune.getContext(), true);
                     }

                     Task.call(new Callable<Object>() {
                        @Override
                        public final Object call() {
                           for (Object module : PlanetNeptune.getModules()) {
                           }

                           return null;
                        }
                     }, Task.BACKGROUND_EXECUTOR);
                  } else if (name.equals("remote_global_config")) {
                     List<String> globalConfigs = intent.getStringArrayListExtra("extra_action_data");
                     Task.call(new Callable<Object>() {
                        @Override
                        public final Object call() {
                           for (Object module : PlanetNeptune.getModules()) {
                           }

                           return null;
                        }
                     }, Task.BACKGROUND_EXECUTOR);
                  } else if (name.equals("uncoupled_f_agree")) {
                     // The kind "uncoupled_f_agree" sent on the cloud action has the same effect
                     // as the separate agree action.
                     this.handleAgree(context);
                  }
               }
            } else if ("action.fantasy.agree".equals(action)) {
               this.handleAgree(context);
            }
         }
      }
   }
}
