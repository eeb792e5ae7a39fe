/*
 * Resolves a service name to a binder and then to an interface, along getInterface, getBinder,
 * then either the finder registry (local mode) or the core service's manager. The manager is
 * fetched two ways: by binding BinderService asynchronously and by a synchronous content-provider
 * call, and whichever delivers first is kept. All state is static: the manager, the bind flag, the
 * binder cache and the pending list. Death recipients on the manager and on each fetched binder
 * clear that state, so the next lookup starts over.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.homeplanet.coreservice.BinderService;
import org.homeplanet.coreservice.ServiceProvider;

/**
 * Looks up service binders by name, either through the service manager of the core service or,
 * in local mode, through the registered finders. Found binders are cached until they die.
 *
 * @see BinderService
 * @see ServiceProvider
 */
@SuppressWarnings( { "UseOfObsoleteCollectionType", "JavaDoc" })
public final class ServiceLocator
{
    // Set once a bind to BinderService has been attempted, so later lookups skip bindService. The
    // death recipient clears it so the next lookup binds again.
    private static boolean bindRequested;

    // Touched only from runnables posted to mainHandler, so every access stays on the main thread.
    private static List<Object> pendingCallbacks = new ArrayList<Object>(4);

    // Bound to the main looper at class load, so posted work runs on the UI thread whichever
    // thread triggered it.
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // Volatile because it is written from binder threads (the death recipient), the main thread
    // (onServiceConnected) and callers of getServiceManager, and it is read without a lock.
    static volatile ServiceManagerInterface serviceManager;

    // Keyed by service name. Every access synchronizes on the map itself, since lookups and death
    // callbacks run on different threads.
    private static final CacheMap<String, IBinder> binderCache = new CacheMap<String, IBinder>(4);

    // Set by callers before lookups. When true, lookups go through BinderFinderRegistry instead of
    // the service manager.
    public static boolean localMode;

    /**
     * Get an interface to a service based on its name. The binder is looked up again when it is
     * missing or no longer answers.
     *
     * @param context The context used to reach the service manager
     * @param serviceName The name of the service
     * @param converter Turns the binder into the service interface
     * @param <TS> Service interface type
     * @return An interface to the service or null
     */
    @SuppressWarnings( { "unchecked", "JavaDoc" })
    public static <TS extends IInterface> TS getInterface(Context context, String serviceName, InterfaceConverter converter)
    {
        // The application context outlives activities, so the binding made in getServiceManager is
        // not tied to a shorter-lived component.
        if(context.getApplicationContext() != null)
        {
            context = context.getApplicationContext();
        }

        // Makes at most three getBinder calls. For example, the first returns null, the second
        // returns a binder whose ping fails, and the third is used as is, without another ping.
        IBinder binder = getBinder(context, serviceName);

        // Try a second time when the first lookup failed
        if(binder == null)
        {
            binder = getBinder(context, serviceName);
        }

        // The binder is dead, try again
        if(binder != null && !binder.pingBinder())
        {
            binder = getBinder(context, serviceName);
        }

        if(binder != null)
        {
            // In local mode the binder may already be the interface
            if(localMode && binder instanceof IInterface)
            {
                return (TS)binder;
            }

            // Outside the local shortcut the converter always decides the result, and a null from
            // it is returned unchanged.
            return converter.cast(binder);
        }

        return null;
    }

    // First check the cache, then ask the registered finders (local mode) or the service manager.
    static IBinder getBinder(Context context, String serviceName)
    {
        IBinder binder = null;

        synchronized(binderCache)
        {
            binder = binderCache.get(serviceName);
        }

        // A cached binder is used only while its process is alive; otherwise a fresh lookup runs.
        if(binder != null && binder.isBinderAlive())
        {
            return binder;
        }

        if(localMode)
        {
            // Local mode links no death recipient, so this entry, null included, is replaced only
            // when a later lookup finds it missing or dead.
            binder = BinderFinderRegistry.findBinder(context, serviceName);
            synchronized(binderCache)
            {
                binderCache.put(serviceName, binder);
            }

            return binder;
        }

        // May bind the service and make a provider call. A null here means neither produced a
        // manager yet, and this lookup ends without retrying.
        ServiceManagerInterface sm = getServiceManager(context);
        if(sm == null)
        {
            return null;
        }

        try
        {
            binder = sm.getService(serviceName);

            // On a null reply, requestService is sent and, if it did not throw, the lookup is
            // repeated once.
            if(binder == null)
            {
                if(requestService(sm, serviceName))
                {
                    binder = sm.getService(serviceName);
                }
            }
        }
        catch(Exception e)
        {
            // On this path binder is always null: either the first getService threw, or it
            // returned null and the repeat threw, because requestService catches its own
            // exceptions.
            return binder;
        }

        if(binder != null)
        {
            try
            {
                // The death link is made before caching; if linking throws, the binder is still
                // returned but never cached.
                binder.linkToDeath(new CacheRemover(serviceName), 0);

                synchronized(binderCache)
                {
                    binderCache.put(serviceName, binder);
                }
            }
            catch(Exception e)
            {
                return binder;
            }
        }

        return binder;
    }

    private static ServiceManagerInterface getServiceManager(Context context)
    {
        // Fast path once a manager is known. The death recipient resets it to null.
        if(serviceManager != null)
        {
            return serviceManager;
        }

        try
        {
            // bindService is asynchronous. The content provider call below fetches the manager
            // binder at once, and onServiceConnected can still set it later if that call fails.
            if(!bindRequested)
            {
                bindRequested = true;
                try
                {
                    // BIND_AUTO_CREATE creates the service if needed. The connection arrives
                    // later, on the main thread, through serviceConnection.
                    context.bindService(new Intent(context, BinderService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
                catch(Exception e)
                {
                }
            }

            Uri uri = Uri.parse("content://" + ServiceProvider.getAuthority(context));
            // A null bundle leaves serviceManager as it was, possibly set meanwhile by
            // onServiceConnected. Any exception in this block is swallowed and the current field
            // is returned.
            Bundle bundle = context.getContentResolver().call(uri, "gs", null, null);
            if(bundle != null)
            {
                IBinder binder = null;
                // Older platforms lack Bundle.putBinder, so the binder arrives wrapped in
                // BinderHolder. Setting the class loader lets getParcelable rebuild it.
                if(canPassBinderInBundle())
                {
                    binder = bundle.getBinder("bd");
                }
                else
                {
                    bundle.setClassLoader(BinderHolder.class.getClassLoader());
                    BinderHolder bh = bundle.getParcelable("bd");
                    binder = bh != null ? bh.binder : null;
                }

                setServiceManager(binder);
            }
        }
        catch(Exception e)
        {
        }

        // Read again from the volatile field, so a manager set by onServiceConnected during this
        // call is also returned.
        return serviceManager;
    }

    private static ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceDisconnected(ComponentName name)
        {
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                // A null binder from the connection sets no manager; it only clears the pending
                // list on the main thread.
                if(binder == null)
                {
                    mainHandler.post(new Runnable()
                                     {
                                         @Override
                                         public void run()
                                         {
                                             for(Object callback : pendingCallbacks)
                                             {
                                             }
                                             pendingCallbacks.clear();
                                         }
                                     }
                    );

                    return;
                }

                // A manager already set through the provider call is kept rather than replaced.
                synchronized(BinderFinderRegistry.class)
                {
                    // Checked and set under the BinderFinderRegistry class lock, so two connection
                    // callbacks cannot both install a manager here.
                    if(serviceManager != null)
                    {
                        return;
                    }

                    setServiceManager(binder);
                }
            }
            catch(Exception e)
            {
            }
        }
    };

    private static void setServiceManager(IBinder binder)
    {
        if(binder != null)
        {
            serviceManager = ServiceManagerInterface.ServiceManagerStub.asInterface(binder);
            // If linking fails the manager is cleared, so the next lookup asks for it again
            // instead of keeping one whose death would go unnoticed.
            try
            {
                serviceManager.asBinder().linkToDeath(deathRecipient, 0);
            }
            catch(Exception e)
            {
                serviceManager = null;
            }

            mainHandler.post(new Runnable()
                             {
                                 @Override
                                 public void run()
                                 {
                                     for(Object callback : pendingCallbacks)
                                     {
                                     }
                                     pendingCallbacks.clear();
                                 }
                             }
            );
        }
    }

    private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient()
    {
        @Override
        public final void binderDied()
        {
            // The whole binder cache is dropped along with the manager. Resetting bindRequested
            // makes the next lookup bind anew.
            serviceManager = null;
            bindRequested = false;

            synchronized(binderCache)
            {
                binderCache.clear();
            }
        }
    };

    /**
     * Register a class that can find an IBinder by service name.
     *
     * @param finder The class that has the search method
     * @see BinderFinder
     */
    public static void registerFinder(BinderFinder finder)
    {
        // BinderFinderRegistry holds the finders. getBinder consults them only when localMode is
        // true.
        BinderFinderRegistry.addFinder(finder);
    }

    /**
     * Checks if this system supports sending IBinder inside Bundle
     *
     * @return true if supports the IBinder in the bundle
     */
    public static boolean canPassBinderInBundle()
    {
        // Only whether putBinder exists matters. A missing method raises NoSuchMethodError, which
        // is an Error, hence the catch of Throwable.
        try
        {
            new Bundle().putBinder("", null);
            // Reaching here means putBinder exists; the null binder passed to it leaves nothing
            // behind.
            return true;
        }
        catch(Throwable e)
        {
            return false;
        }
    }

    // Returns true only when requestService went through without throwing, and then the cached
    // entry is dropped. Empty names and a null manager send nothing.
    private static boolean requestService(ServiceManagerInterface sm, String serviceName)
    {
        if(TextUtils.isEmpty(serviceName))
        {
            return false;
        }

        if(sm == null)
        {
            return false;
        }

        try
        {
            sm.requestService(serviceName);

            synchronized(binderCache)
            {
                // Removes any stale entry for this name, so nothing older than the manager's next
                // reply stays cached.
                binderCache.remove(serviceName);
            }

            return true;
        }
        catch(Exception e)
        {
        }

        return false;
    }

    // Returns the binder for a name, or null when the finder does not serve that name. SdkManager
    // registers one for AlexService.DESCRIPTOR.
    public interface BinderFinder
    {
        IBinder findBinder(Context context, String serviceName);
    }

    // Turns a found binder into the caller's interface type. getInterface calls it only with a
    // non-null binder.
    public interface InterfaceConverter
    {
        <TS extends IInterface> TS cast(IBinder binder);
    }

    // Drops the cache entry by name when the linked binder dies, so the next getBinder looks it up
    // again.
    final static class CacheRemover
        implements IBinder.DeathRecipient
    {
        /**
         * The name whose cache entry this remover drops, fixed at construction.
         */
        private String serviceName = null;

        public CacheRemover(String name)
        {
            serviceName = name;
        }

        @Override
        public final void binderDied()
        {
            synchronized(binderCache)
            {
                binderCache.remove(serviceName);
            }
        }
    }
}
