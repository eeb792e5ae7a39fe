/*
 * Copies the registered classes under the set's lock and passes the copy to a ModuleLoadTask for
 * the ModuleManager singleton, running it on the calling thread.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the module classes registered with it (the app registers none of its own).
 */
public final class ModuleLoader {
    static final Set<Class<?>> classes = new HashSet<>();

    public static void load(Context context) {
        Set<Class<?>> toLoad;
        synchronized (classes) {
            // Copying first means the task runs without holding the lock, and registrations made
            // later do not change the set it sees.
            toLoad = new HashSet<>(classes);
        }
        new ModuleLoadTask(ModuleManager.getInstance(), toLoad).run();
    }
}
