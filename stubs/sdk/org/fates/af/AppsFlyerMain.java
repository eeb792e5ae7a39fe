/*
 * Stand-in for the AppsFlyer attribution SDK's entry, outside code that no registry serves. It
 * records each activity report in memory instead of sending it.
 */
package org.fates.af;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerMain {
    /** The property file whose remote update triggers a report. */
    public static final String AF_PROP_FILE_NAME = "af.prop";
    /** One entry per report: "remote" when a remote file triggered it, else "agree". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    public static void reportActive(Context context, boolean fromRemoteFile) {
        reports.add(fromRemoteFile ? "remote" : "agree");
    }
}
