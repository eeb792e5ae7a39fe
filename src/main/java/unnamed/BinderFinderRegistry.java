/*
 * Keeps a process-wide, ordered list of finders that map a service name to a binder, plus one
 * local service manager that caches the binders they find. A caller registers finders with
 * addFinder, then asks the manager's requestService to look a name up, and getService later
 * returns the cached binder. Entries stay cached until the binder's process dies, when a death
 * recipient removes them. The finder list and the cache are static, so every caller in the process
 * shares them.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BinderFinderRegistry
{
    /**
     * Only ever appended to; no code here removes a finder once it has been added.
     */
    private static final List<ServiceLocator.BinderFinder> finders = new ArrayList<ServiceLocator.BinderFinder>();

    BinderFinderRegistry()
    {
    }

    static IBinder findBinder(Context context, String serviceName)
    {
        IBinder binder = null;

        // Finders are asked in registration order. The first non-null binder wins, and null comes
        // back when none finds one. They are asked from a copy, so a finder registered meanwhile
        // does not disturb the walk.
        List<ServiceLocator.BinderFinder> registered;
        synchronized(finders)
        {
            registered = new ArrayList<ServiceLocator.BinderFinder>(finders);
        }
        for(ServiceLocator.BinderFinder finder : registered)
        {
            binder = finder.findBinder(context, serviceName);
            if(binder != null)
            {
                break;
            }
        }

        return binder;
    }

    static void addFinder(ServiceLocator.BinderFinder finder)
    {
        synchronized(finders)
        {
            finders.add(finder);
        }
    }

    private static LocalServiceManager localManager;

    /**
     * Returns the service manager that works within this process only, creating it on first use.
     *
     * @param context The context passed to the registered finders
     * @return The shared local service manager
     */
    public static LocalServiceManager getLocalManager(Context context)
    {
        // Only the first call's context is kept, so later calls get the same manager whatever
        // context they pass.
        synchronized(LocalServiceManager.class)
        {
            if(localManager == null)
            {
                localManager = new LocalServiceManager(context);
            }
        }

        return localManager;
    }

    public static class LocalServiceManager
        extends ServiceManagerInterface.ServiceManagerStub
    {
        private Context context;
        /**
         * Static, so it is shared across instances; its monitor also serializes lookups with death
         * removals.
         */
        private static final CacheMap<String, IBinder> serviceCache = new CacheMap<String, IBinder>();

        private LocalServiceManager(Context context)
        {
            this.context = context;
        }

        @Override
        public final void requestService(String serviceName)
        {
            // A null or empty name returns without any lookup, so nothing is cached for it.
            if(TextUtils.isEmpty(serviceName))
            {
                return;
            }

            IBinder binder = null;

            // Lookup, death registration and insertion run under the cache lock, so a death notice
            // waits until the entry is in place; a repeat request looks the name up again and
            // replaces the entry.
            synchronized(serviceCache)
            {
                binder = findBinder(context, serviceName);

                if(binder != null)
                {
                    try
                    {
                        // linkToDeath throws when the binder is already dead, and the catch then
                        // skips caching it, so only binders alive at registration enter the cache.
                        binder.linkToDeath(new ServiceDeathRecipient(serviceName), 0);
                        serviceCache.put(serviceName, binder);
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
        }

        @Override
        public final IBinder getService(String serviceName)
        {
            return serviceCache.get(serviceName);
        }

        final static class ServiceDeathRecipient
            implements IBinder.DeathRecipient
        {
            private String serviceName = null;

            public ServiceDeathRecipient(String name)
            {
                serviceName = name;
            }

            @Override
            public final void binderDied()
            {
                // Takes the same lock as requestService, so a removal cannot interleave with an
                // insertion.
                synchronized(serviceCache)
                {
                    serviceCache.remove(serviceName);
                }
            }
        }
    }
}
