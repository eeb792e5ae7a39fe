/*
 * Loads the given module classes into the manager on whatever thread runs it, then empties the
 * set, so the caller's own set ends up empty.
 */
package unnamed;

import java.util.Set;

import org.neptune.extention.PlanetNeptune;

final class ModuleLoadTask implements Runnable {
   final ModuleManager manager;
   final Set classes;

   ModuleLoadTask(ModuleManager manager, Set classes) {
      this.manager = manager;
      this.classes = classes;
   }

   @Override
   public final void run() {
      ModuleManager.loadModules(this.manager, PlanetNeptune.getContext(), this.classes);
      this.classes.clear();
   }
}
