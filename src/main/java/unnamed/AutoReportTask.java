/*
 * Periodic task 1002 that, once a client id is present, waits about a second plus a random delay,
 * then runs a synchronous "auto" upload through PlanetNeptune and logs a start event and, on
 * result -1, a failure event with the elapsed time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.neptune.extention.PlanetNeptune;

final class AutoReportTask extends PeriodicTask {
   final Context context;

   AutoReportTask(Context context) {
      super(1002);
      this.context = context;
   }

   @Override
   public final long getInterval() {
      // Stored values above 86400 fall back to 3600, not to the cap: a stored 90000 yields 3600.
      // Zero or negative values pass through as they are.
      long interval = (long)SharedPrefsBridge.getInt(this.context, "neptune", "up_intv", 3600);
      if (interval > 86400L) {
         interval = 3600L;
      }

      return interval;
   }

   @Override
   public final boolean execute() {
      long sleepTime;
      // pingStarted is a static flag shared through ModuleManager, so only the first run in the
      // process may drop the random part when Launcher.skipDelay is set. Every later run always
      // adds it.
      if (!ModuleManager.pingStarted) {
         if (!Launcher.skipDelay) {
            sleepTime = 1000L + RandomDelay.getDelayMillis();
         } else {
            sleepTime = 1000L;
         }

         ModuleManager.pingStarted = true;
      } else {
         sleepTime = 1000L + RandomDelay.getDelayMillis();
      }

      try {
         Thread.sleep(sleepTime);
      } catch (InterruptedException e) {
         // A cancelled run keeps its interrupt and does not upload.
         Thread.currentThread().interrupt();
         return false;
      }

      PlanetNeptune planet = PlanetNeptune.getInstance();
      Bundle bundle = new Bundle();
      bundle.putString("action_s", "start");
      bundle.putString("type_s", "auto");
      EventLogger.log(67297653, bundle, true);
      long startTime = System.currentTimeMillis();
      // The request blocks this thread, so duration covers the whole upload.
      Response<?> response = planet.request(new CoreUploadTask(PlanetNeptune.getContext()), new AutoReportParams(PlanetNeptune.getContext(), "auto"), false);
      long duration = System.currentTimeMillis() - startTime;
      if (response.resultCode == -1) {
         EventLogger.log(67297653, EventFormatter.format("auto", response.resultCode, duration, 0, false, 0), true);
      }

      // Result -4 counts as success like 0. Any other code makes the run report false.
      return response.resultCode == -4 || response.resultCode == 0;
   }

   @Override
   public final boolean canRun() {
      // Without a non-empty client id the task never runs.
      return !TextUtils.isEmpty(AppInfoUtil.getClientIdOrDefault(this.context));
   }
}
