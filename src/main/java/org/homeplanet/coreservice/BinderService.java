/*
 * Answers every bind request with the binder that BinderFinderRegistry returns for this service's
 * context, whatever the Intent contains.
 */
package org.homeplanet.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.BinderFinderRegistry;

/**
 * Binds to the in-process service manager.
 */
public class BinderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return BinderFinderRegistry.getLocalManager(this);
    }
}
