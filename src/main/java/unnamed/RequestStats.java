/*
 * A plain mutable holder with no behavior of its own: every field starts at zero or null until the
 * code that times a request fills it in.
 */
package unnamed;

import android.content.Context;

/**
 * Timings of one request: when it was queued and sent (elapsedRealtime and wall clock), and the
 * network type it went out on.
 */
public final class RequestStats {
    public long requestTime;
    public long enqueueTime;
    public long waitTime;
    public int networkType;
    public Context context;
}
