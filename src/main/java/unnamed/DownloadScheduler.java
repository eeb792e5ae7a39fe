/*
 * Keeps one scheduler per process that loads download rows from the provider into a map of
 * DownloadTask objects keyed by id, and hands due tasks to a three-thread pool through
 * DownloadTask.schedule. Every public call posts its work to the main looper, and the broadcast
 * receiver also runs there, so the task map, the retry set and the lazily built notifier are only
 * touched on that thread. load must run before any broadcast is handled, because it creates the
 * notifier and registers the receiver on first use.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Turns download rows into DownloadTasks on the main thread and schedules them on its workers;
 * the tasks' broadcasts drive their notifications, finished media files go to the scanner, and a
 * task that ends waiting is scheduled again at its retry time.
 */
public final class DownloadScheduler {
    /**
     * The process-wide instance; getInstance is synchronized, so concurrent first calls still
     * build only one.
     */
    private static DownloadScheduler instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by segment jobs and retry timers; with three core threads, at most three of these
     * jobs run at once.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(3);
    private final NetworkInfoProvider networkInfo;
    private final DownloadHelper helper = new DownloadHelper();
    /**
     * Tasks keyed by download id. An entry lives from its first load until the task reaches a
     * status of 200 or above, or is cancelled.
     */
    private final TaskArray<DownloadTask> tasks = new TaskArray<>();
    /**
     * Ids that have a retry timer pending, so retryLater never stacks two timers for one task.
     */
    private final Set<Long> retrying = new HashSet<>();
    /**
     * Created together with scanner and the receiver on the first load, so both stay null until
     * then.
     */
    private DownloadNotifier notifier;
    private MediaScanner scanner;

    private DownloadScheduler(Context context) {
        this.context = context;
        this.networkInfo = new NetworkInfoProvider(context);
    }

    public static synchronized DownloadScheduler getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when available, so the singleton does not hold on to
            // the caller's Context.
            instance = new DownloadScheduler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Loads the row and schedules its task, on the main thread.
     */
    public void start(final long downloadId) {
        // Posting keeps the task map and the retry set on the main thread, whatever thread start
        // is called from.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                load(downloadId);
            }
        });
    }

    /**
     * Schedules again the rows an earlier run left unfinished (status below 200).
     */
    public void resume() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = context.getContentResolver().query(ProviderConstants.Downloads.contentUri(context),
                        new String[]{"_id"}, "status < ?", new String[]{"200"}, null);
                if (cursor == null) {
                    return;
                }
                try {
                    while (cursor.moveToNext()) {
                        load(cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Cancels the task of a deleted row: as 490 it ends at once and its workers stop reading.
     */
    public void cancel(final long downloadId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An id that is not in the map is ignored, and the row itself is not touched here.
                DownloadTask task = tasks.get(downloadId);
                if (task != null) {
                    task.status = 490;
                    task.hasStarted = true;
                    tasks.remove(downloadId);
                }
            }
        });
    }

    private void load(long downloadId) {
        // First-load setup: the notifier, the scanner and a receiver for the five task actions are
        // created once and then reused.
        if (notifier == null) {
            notifier = new DownloadNotifier(context, networkInfo, FreeSpaceQuery.getInstance(context).receiverSettings);
            scanner = new MediaScanner(context);
            IntentFilter filter = new IntentFilter("download_start");
            filter.addAction("download_progress_changed");
            filter.addAction("download_completed");
            filter.addAction("download_failed");
            filter.addAction("download_waiting");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onTaskChanged(intent.getAction());
                }
            };
            // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // broadcasts from other apps cannot reach onTaskChanged.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        Cursor cursor = context.getContentResolver().query(
                android.content.ContentUris.withAppendedId(ProviderConstants.Downloads.contentUri(context), downloadId),
                null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            DownloadTask task = tasks.get(downloadId);
            // A task that is queued or running keeps its live state.
            if (task != null && (DownloadQueue.getInstance().containsTask(downloadId) || task.inProgress)) {
                return;
            }
            // An idle existing task is reused, so it keeps its downloadInfo and any fields that
            // are not read below.
            if (task == null) {
                task = new DownloadTask(context, networkInfo, helper);
                task.downloadInfo = new DownloadInfo();
                tasks.put(downloadId, task);
            }
            DownloadTask.DownloadHeaderReader reader = new DownloadTask.DownloadHeaderReader(context.getContentResolver(), cursor);
            task.downloadId = downloadId;
            task.uri = reader.readString("uri");
            task.uriLocation = reader.readString("uri_location");
            task.fileHint = reader.readString("hint");
            task.filePath = reader.readString("_data");
            task.mimeType = reader.readString("mimetype");
            task.etag = reader.readString("etag");
            task.supportsRange = reader.readInt("is_support_range") == 1;
            task.totalBytes = reader.readLong("total_bytes");
            task.currentBytes = reader.readLong("current_bytes");
            task.status = reader.readInt("status");
            task.failCount = reader.readInt("numfailed");
            // The row's method column holds the retry wait and lastmod holds the base it counts
            // from, matching what DownloadTask saves.
            task.retryAfter = reader.readLong("method");
            task.retryTimeBase = reader.readLong("lastmod");
            task.threads = ThreadSegments.parse(reader.readString("threads_msg"));
            task.allowedNetworkMask = reader.readInt("destination");
            task.visibility = reader.readInt("visibility");
            task.control = reader.readInt("control");
            // The deleted column becomes hasStarted, which makes the segment rebuild drop the task
            // from the queue.
            task.hasStarted = reader.readInt("deleted") == 1;
            task.mediaScanned = reader.readInt("scanned");
            task.roamingAllowed = reader.readInt("allow_roaming") == 1;
            task.roamingRestricted = reader.readInt("is_public_api") == 1;
            task.allowedTypeMask = reader.readInt("allowed_network_types");
            task.title = reader.readString("title");
            task.notificationTitle = task.title;
            task.description = reader.readString("description");
            task.userAgent = reader.readString("useragent");
            task.cookies = reader.readString("cookiedata");
            task.referer = reader.readString("referer");
            // The clock for the elapsed time reported on completion restarts at every load.
            task.startTime = System.currentTimeMillis();
            // Headers are loaded after cookies and referer are set, because loadHeaders appends
            // them from those fields.
            reader.loadHeaders(task);
            // A task that is not due yet gets a retry timer; retryLater ignores statuses that are
            // not waiting.
            if (!task.schedule(executor)) {
                retryLater(task);
            }
        } finally {
            cursor.close();
        }
    }

    private void onTaskChanged(String action) {
        // Start and progress only refresh the progress notifications; the other three actions also
        // settle finished tasks.
        if ("download_start".equals(action) || "download_progress_changed".equals(action)) {
            notifier.showProgressNotifications(tasks);
            return;
        }
        notifier.showCompletionNotifications(tasks);
        for (int i = tasks.size() - 1; i >= 0; i--) {
            DownloadTask task = tasks.valueAt(i);
            // Statuses of 200 and above are final here: the task goes to the scanner check and is
            // dropped from the map, while lower statuses may get a retry timer.
            if (task.status >= 200) {
                task.sendToService(scanner);
                tasks.remove(task.downloadId);
            } else {
                retryLater(task);
            }
        }
    }

    /**
     * A waiting task (194, 195, 196, 199) is offered to schedule again at its retry time, and then
     * every default timeout (s) until schedule takes it.
     */
    private void retryLater(final DownloadTask task) {
        int status = task.status;
        // This also returns when retrying already holds the id, because add then returns false.
        if ((status != 194 && status != 195 && status != 196 && status != 199) || !retrying.add(task.downloadId)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a task with failCount 0 is due now, so delay is 0 and the timer falls back to
        // the default timeout; a due time that has already passed does the same.
        long delay = task.computeRetryTime(now) - now;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        retrying.remove(task.downloadId);
                        // The retry runs only if the same task object is still in the map, so a
                        // cancelled or replaced task is not revived.
                        if (tasks.get(task.downloadId) == task && !task.schedule(executor)) {
                            retryLater(task);
                        }
                    }
                });
            }
        }, delay > 0 ? delay : DownloadConfig.getDefaultTimeout() * 1000L, TimeUnit.MILLISECONDS);
    }
}
