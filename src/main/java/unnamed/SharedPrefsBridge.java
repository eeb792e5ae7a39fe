/*
 * Static front end over an ISharedPrefsStore that ServiceLocator finds under the name
 * "_shared_pref". register installs binderHook there, which answers that name with a lazily built
 * SharedPrefsProvider. Reads ask the remote interface first and use an in-process
 * LocalSharedPrefsStore when none is found or the call throws RemoteException or
 * SecurityException. If that also fails, they return the caller's default. Writes, removes, clears
 * and contains go only to the remote interface; without it they do nothing, and the try variants
 * report this by returning false. getAll takes a whole file either directly or as a parcelled
 * Bundle inside a CursorWindow.
 */
package unnamed;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SharedPrefsBridge {

    /**
     * Answers only "_shared_pref"; every other name gets null.
     */
    private static final ServiceLocator.BinderFinder binderHook = new ServiceLocator.BinderFinder() {

        @Override
        public final IBinder findBinder(Context context, String name) {
            if ("_shared_pref".equals(name)) {
                return getProvider(context);
            } else {
                return null;
            }
        }

    };

    /**
     * Hands binderHook to ServiceLocator, whose hook answers the "_shared_pref" name that
     * getRemoteInterface asks for.
     */
    public static void register() {
        ServiceLocator.registerFinder(binderHook);
    }

    /**
     * Declared volatile so that the double-checked locking in getProvider publishes a fully built
     * provider to other threads.
     */
    private static volatile SharedPrefsProvider provider;

    private static final SharedPrefsProvider getProvider(Context context) {
        if (provider == null) {
            synchronized (SharedPrefsBridge.class) {
                if (provider == null) {
                    // The application context is preferred because the provider stays in a static
                    // field for the life of the process.
                    Context appContext = context.getApplicationContext();
                    if (appContext == null) {
                        appContext = context;
                    }
                    provider = new SharedPrefsProvider(appContext);
                }
            }
        }
        return provider;
    }

    private static LocalSharedPrefsStore localStore;

    /**
     * Lazy creation is synchronized. The context from the first call is kept for the process, and
     * later contexts are ignored.
     */
    private static synchronized LocalSharedPrefsStore getLocalStore(Context context) {
        if (localStore == null) {
            localStore = new LocalSharedPrefsStore(context);
        }
        return localStore;
    }

    /**
     * ######################## 在sp 方向的操作API
     */
    public static int getInt(Context context, String prefName, String key, int defaultValue) {
        try {
            // A null interface means no remote store was found, so the local store answers
            // directly. A RemoteException or SecurityException from the remote call repeats the
            // read locally.
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store == null) {
                store = getLocalStore(context);
            }
            return store.getInt(prefName, key, defaultValue);
        } catch (RemoteException | SecurityException e) {
            ISharedPrefsStore localStore = getLocalStore(context);
            if (localStore != null) {
                try {
                    return localStore.getInt(prefName, key, defaultValue);
                } catch (Exception e1) {
                }
            }
        }
        // Any failure of the local retry is swallowed, and the caller's default comes back.
        // getLong, getString and getBoolean follow the same path.
        return defaultValue;
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store == null) {
                store = getLocalStore(context);
            }
            return store.getLong(prefName, key, defaultValue);
        } catch (RemoteException | SecurityException e) {
            ISharedPrefsStore localStore = getLocalStore(context);
            if (localStore != null) {
                try {
                    return localStore.getLong(prefName, key, defaultValue);
                } catch (Exception e1) {
                }
            }
        }
        return defaultValue;
    }


    public static String getString(Context context, String prefName, String key, String defaultValue) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store == null) {
                store = getLocalStore(context);
            }
            return store.getString(prefName, key, defaultValue);
        } catch (RemoteException | SecurityException e) {
            ISharedPrefsStore localStore = getLocalStore(context);
            if (localStore != null) {
                try {
                    return localStore.getString(prefName, key, defaultValue);
                } catch (Exception e1) {
                }
            }
        }
        return defaultValue;
    }

    public static List<String> getStringList(Context context, String prefName, String key) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store == null) {
                // This path builds a new LocalSharedPrefsStore on each call instead of the cached
                // one; both read the same preference files.
                store = new LocalSharedPrefsStore(context);
            }
            return store.getStringList(prefName, key);
        } catch (RemoteException | SecurityException e) {
            ISharedPrefsStore localStore = getLocalStore(context);
            if (localStore != null) {
                try {
                    return localStore.getStringList(prefName, key);
                } catch (Exception e1) {
                }
            }
        }
        // null means the key is missing, the stored set is empty, or both stores failed.
        return null;
    }

    /**
     * ######################## 在sp 方向的操作API
     */
    public static void removeValue(Context context, String prefName, String key) {
        // Without a remote store this silently does nothing. RemoteException is swallowed, while
        // other exceptions reach the caller.
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store != null) {
                store.remove(prefName, key);
            }
        } catch (RemoteException e) {
        }
    }

    public static boolean contains(Context context, String prefName, String key) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store != null) {
                // false comes back both for an absent key and when no remote store answers.
                return store.contains(prefName, key);
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static boolean getBoolean(Context context, String prefName, String key) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store == null) {
                store = getLocalStore(context);
            }
            // A missing key reads as false; there is no caller-supplied default.
            return store.getBoolean(prefName, key, false);
        } catch (RemoteException | SecurityException e) {
            ISharedPrefsStore localStore = getLocalStore(context);
            if (localStore != null) {
                try {
                    return localStore.getBoolean(prefName, key, false);
                } catch (Exception e1) {
                }
            }
        }
        return false;
    }

    public static void clear(Context context, String prefName) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store != null) {
                store.clear(prefName);
            }
        } catch (RemoteException e) {
        }
    }

    public static Map<String, ?> getAll(Context context, String prefName) {
        // With directAccess set, the file is read in this process with MODE_PRIVATE, and the
        // remote store is skipped entirely.
        if (SharedPrefsProvider.directAccess) {
            return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
        }
        ISharedPrefsStore store = getRemoteInterface(context);
        if (store != null) {
            CursorWindow c = null;
            try {
                // The whole file arrives as one blob. A missing store, a null window or a null
                // blob all end in null rather than an empty map.
                c = store.getWindow(prefName);
                if (c != null) {
                    // 第一个单元格里是序列化后的 Bundle
                    byte[] blob = c.getBlob(0, 0);
                    if (blob != null) {
                        Parcel parcel = Parcel.obtain();
                        // unmarshall leaves the parcel's position at the end of the copied bytes,
                        // so it has to be rewound to 0 before the Bundle can be read.
                        parcel.unmarshall(blob, 0, blob.length);
                        parcel.setDataPosition(0);
                        Bundle readBundle = Bundle.CREATOR.createFromParcel(parcel);
                        // The parcel goes back to the pool as soon as the Bundle is read. Values
                        // are then copied into a plain HashMap.
                        parcel.recycle();
                        Map<String, Object> hashMap = new HashMap<String, Object>();
                        Set<String> keys = readBundle.keySet();
                        if (keys != null) {
                            for (String key : keys) {
                                hashMap.put(key, readBundle.get(key));
                            }
                            return hashMap;
                        }
                    }
                }
            } catch (RemoteException e) {
            } finally {
                // Once obtained, the window is closed on every exit, including a null blob or a
                // swallowed RemoteException.
                if (c != null) {
                    c.close();
                }
            }
        }
        return null;
    }

    public static void putBundle(Context context, String prefName, Bundle bundle) {
        try {
            ISharedPrefsStore store = getRemoteInterface(context);
            if (store != null) {
                store.putBundle(prefName, bundle);
            }
        } catch (RemoteException e) {
        }
    }

    @Deprecated
    public static void putTrue(Context context, String prefName, String key) {
        // The flag from putFlagTrue is dropped, so callers cannot tell whether the value was
        // stored.
        putFlagTrue(context, prefName, key);
    }

    private static boolean putFlagTrue(Context context, String prefName, String key) {
        ISharedPrefsStore store = null;
        try {
            // There is no local fallback for writes, because LocalSharedPrefsStore rejects every
            // put.
            store = getRemoteStore(context);
            if (store != null) {
                store.putBoolean(prefName, key, true);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * true means the call reached a remote store without a RemoteException. false means no store
     * was found or the call failed, and the value is never written locally.
     */
    public static boolean tryPutString(Context context, String prefName, String key, String value) {
        try {
            ISharedPrefsStore store = getRemoteStore(context);
            if (store != null) {
                store.putString(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * @see #tryPutInt(Context, String, String, int)
     */
    @Deprecated
    public static void putInt(Context context, String prefName, String key, int value) {
        // Forwards to tryPutInt and discards its result; putString, putLong and putStringList
        // below do the same.
        tryPutInt(context, prefName, key, value);
    }

    public static boolean tryPutInt(Context context, String prefName, String key, int value) {
        try {
            ISharedPrefsStore store = getRemoteStore(context);
            if (store != null) {
                store.putInt(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static boolean tryPutLong(Context context, String prefName, String key, long value) {
        try {
            ISharedPrefsStore store = getRemoteStore(context);
            if (store != null) {
                store.putLong(prefName, key, value);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    public static boolean tryPutStringList(Context context, String prefName, String key, List<String> list) {
        try {
            ISharedPrefsStore store = getRemoteStore(context);
            if (store != null) {
                store.putStringList(prefName, key, list);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    @Deprecated
    public static void putString(Context context, String prefName, String key, String value) {
        tryPutString(context, prefName, key, value);
    }

    @Deprecated
    public static void putLong(Context context, String prefName, String key, long value) {
        tryPutLong(context, prefName, key, value);
    }

    @Deprecated
    public static void putStringList(Context context, String prefName, String key, List<String> value) {
        tryPutStringList(context, prefName, key, value);
    }

    private static ISharedPrefsStore getRemoteStore(Context context) {
        // The lookup is made a second time when the first returns null, whereas reads look up once
        // and then fall back locally.
        ISharedPrefsStore iSharedPrefsStore = getRemoteInterface(context);
        if (iSharedPrefsStore == null) {
            iSharedPrefsStore = getRemoteInterface(context);
        }
        return iSharedPrefsStore;
    }

    private static ISharedPrefsStore getRemoteInterface(Context context) {
        // The converter turns the binder found for "_shared_pref" into an ISharedPrefsStore
        // through SharedPrefsProvider.asInterface.
        return (ISharedPrefsStore) ServiceLocator.getInterface(context, "_shared_pref", new ServiceLocator.InterfaceConverter() {
            @Override
            public final IInterface cast(IBinder binder) {
                return SharedPrefsProvider.asInterface(binder);
            }
        });
    }
}
