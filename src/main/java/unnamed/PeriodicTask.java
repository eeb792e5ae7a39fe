/*
 * Base for the tasks scheduled by id. Subclasses supply the interval, the work and the run
 * condition. keyFor appends the id, so "last" with id 1001 gives "last_1001".
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("LongLogTag")
abstract class PeriodicTask {
   private int taskId;

   public PeriodicTask(int taskId) {
      this.taskId = taskId;
   }

   public abstract long getInterval();

   public abstract boolean execute();

   public abstract boolean canRun();

   static String formatKey(String key, int taskId) {
      return key + "_" + taskId;
   }

   final String keyFor(String key) {
      return formatKey(key, this.taskId);
   }
}
