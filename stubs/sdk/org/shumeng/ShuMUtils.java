/*
 * Stand-in for the ShuMeng device-statistics SDK, outside code that no registry serves. It keeps
 * the data it is given and the events reported to it in memory, and tells the listener nothing.
 */
package org.shumeng;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShuMUtils {
    public static final Map<String, String> data = new ConcurrentHashMap<>();
    /** Each reported event as "label|version|id". */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setData(String key, String value) {
        data.put(key, value);
    }

    public static void onEvent(Context context, String label, String version, String id, DUListener listener) {
        events.add(label + "|" + version + "|" + id);
    }
}
