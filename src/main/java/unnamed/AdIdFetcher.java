/*
 * Obtains the device advertising id and limit-ad-tracking flag and keeps them in static fields
 * that every instance shares. loadAdInfo first tries a cached copy through AdInfoCache. If that
 * gives no id, and InstallTimeUtil.isInstalledFrom accepts com.android.vending and the Google Play
 * services package is enabled, it binds to the advertising id service with this object as the
 * connection. The answer arrives later in onServiceConnected, which reads both values over raw
 * binder transactions and then unbinds, so adId is filled only after that callback runs.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

public final class AdIdFetcher implements ServiceConnection {
    /**
     * Static, so one fetch serves the whole process; a null or empty value means nothing is known
     * yet, and loadAdInfo will try again.
     */
    public static String adId;
    public static boolean limitAdTracking;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; volatile, so a write is
     * visible to any thread that reads it later.
     */
    volatile IBinder binder;
    final Context context;

    public AdIdFetcher(Context context) {
        this.context = context;
    }

    // Transaction 1 of the advertising id service returns the id string.
    private String readAdId() {
        // Returns null when not connected, or when the transaction throws, including a remote
        // exception rethrown by readException; the finally block always recycles both parcels.
        if (binder == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = null;
        try {
            parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, parcel, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Exception e) {
        } finally {
            reply.recycle();
            parcel.recycle();
        }
        return result;
    }

    // Transaction 2 of the advertising id service returns the limit-ad-tracking flag.
    private boolean isLimitAdTracking() {
        if (binder == null) {
            return false;
        }

        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try {
            parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Writes an int 1 after the interface token as the request argument; any non-zero
            // reply int means tracking is limited, and a missing binder or a failure gives false.
            parcel.writeInt(1);
            binder.transact(2, parcel, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } catch (Exception e) {
        } finally {
            reply.recycle();
            parcel.recycle();
        }
        return result;
    }

    /**
     * A package that isn't installed makes getApplicationInfo throw, which becomes false, so true
     * means the package is both installed and enabled.
     */
    private static boolean isPackageEnabled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public final void loadAdInfo() {
        // Does nothing once adId holds a value. On a cache hit with an empty id, the cached limit
        // flag is still copied before the service lookup runs.
        if (TextUtils.isEmpty(adId)) {
            AdInfoCache cache = new AdInfoCache();
            if (cache.load(context)) {
                adId = cache.adId;
                limitAdTracking = cache.limitAdTracking;
                if (!TextUtils.isEmpty(adId)) {
                    return;
                }
            }
            // If either check fails, no bind is attempted and the id becomes "N/A", which is
            // non-empty and so stops later calls from retrying.
            if (!InstallTimeUtil.isInstalledFrom(context, "com.android.vending") || !isPackageEnabled(context, "com.google.android.gms")) {
                adId = "N/A";
            } else {
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE. The boolean result of bindService isn't
                    // checked, so a refused bind leaves adId unchanged.
                    context.getApplicationContext().bindService(intent, this, 1);
                } catch (Exception e) {
                    adId = "Error";
                }
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        // Both reads run inside this callback because they need binder, and the connection is
        // dropped right after.
        binder = service;
        adId = readAdId();
        limitAdTracking = isLimitAdTracking();
        try {
            // Unbinding at once makes each bind a one-shot query; any exception here is ignored.
            context.getApplicationContext().unbindService(this);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        binder = null;
    }
}
