/*
 * Broadcast receiver that logs a launcher activation event when the intent's packagename extra
 * names one of two launcher packages. It first returns unless AdOptOutStore.readAdFlag returns
 * true for the context. On an exact package match it logs, under event id 67244405, a bundle with
 * event name, type and package. Empty or other package names log nothing.
 */
package com.lanvavik.theme.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.AdOptOutStore;
import unnamed.Checks;
import unnamed.EventPriority;

@SuppressLint("LongLogTag")
public final class ActivateRegisterReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion((byte) 0);

    @Override
    public final void onReceive(Context context, Intent intent) {
        Checks.checkParameterNotNull(context, "context");
        Checks.checkParameterNotNull(intent, "intent");
        if (!AdOptOutStore.readAdFlag(context)) {
            return;
        }
        String packageName = intent.getStringExtra("packagename");
        if (!TextUtils.isEmpty(packageName)) {
            // Both branches send the same event id and name_s. Only type_s (apus_pro or apus) and
            // package_s differ.
            if (Checks.areEqual("com.lanvavik.launcher.pro", (Object) packageName)) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "launcher_activate");
                bundle.putString("type_s", "apus_pro");
                bundle.putString("package_s", "com.lanvavik.launcher.pro");
                EventPriority.getInstance().logEvent(67244405, bundle);
            } else if (Checks.areEqual("com.lanvavik.launcher", (Object) packageName)) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "launcher_activate");
                bundle.putString("type_s", "apus");
                bundle.putString("package_s", "com.lanvavik.launcher");
                EventPriority.getInstance().logEvent(67244405, bundle);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored. This constructor only lets outside code reach the private
         * one, as the companion field does with 0.
         */
        public Companion(byte b) {
            this();
        }
    }
}
