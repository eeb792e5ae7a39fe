package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Process-wide queue. Pending tasks keep insertion order, and at most three tasks are active at
 * once.
 */
public final class DownloadQueue {
    private static final DownloadQueue instance = new DownloadQueue();
    private final LinkedHashMap<Long, DownloadTask2> pendingTasks = new LinkedHashMap();
    private final TaskArray<DownloadTask2> activeTasks = new TaskArray();

    static DownloadQueue getInstance() {
        return instance;
    }

    /**
     * Every task visited here moves to active, including one that failed the network check and was
     * posted as 495. It holds a slot until removeTask. IDs are removed from pending only after the
     * loop, because removing during key iteration would throw ConcurrentModificationException.
     */
    private synchronized void startPendingTasks() {
        Iterator it = this.pendingTasks.keySet().iterator();
        ArrayList arrayList = new ArrayList();
        while (this.activeTasks.size() < 3 && it.hasNext()) {
            Long taskId = (Long) it.next();
            DownloadTask2 downloadTask2 = (DownloadTask2) this.pendingTasks.get(taskId);
            // A task that cannot start for lack of network is reported and not marked as running
            start:
            {
                // A task with no thread segments is probed first. A task that has segments resumes
                // them directly.
                if (downloadTask2.threads == null || downloadTask2.threads.size() == 0) {
                    if (downloadTask2.checkNetworkState() != DownloadTask2.ConnectionStatus.OK) {
                        downloadTask2.postResult(495, -1, "network unavailable");
                        break start;
                    } else {
                        downloadTask2.inProgress = true;
                        new DownloadProbeThread(downloadTask2.context, downloadTask2, HttpClientFactory.create(downloadTask2.context)).start();
                    }
                } else {
                    downloadTask2.startThreads();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("threads_msg", ThreadSegments.serialize(downloadTask2.threads));
                // Status 192 and the thread segments are written to the provider together. The
                // cached downloadInfo is updated so it matches.
                downloadTask2.status = 192;
                contentValues.put("status", Integer.valueOf(downloadTask2.status));
                downloadTask2.context.getContentResolver().update(downloadTask2.getDownloadUri(), contentValues, null, null);
                if (downloadTask2.downloadInfo != null) {
                    downloadTask2.downloadInfo.status = downloadTask2.status;
                }
                downloadTask2.broadcast("download_start");
            }
            arrayList.add(taskId);
            this.activeTasks.put(taskId.longValue(), this.pendingTasks.get(taskId));
        }
        Iterator startedIds = arrayList.iterator();
        while (startedIds.hasNext()) {
            this.pendingTasks.remove((Long) startedIds.next());
        }
    }

    /**
     * Freeing a slot promotes pending tasks. notifyAll wakes threads waiting on this queue only
     * once both collections are empty.
     */
    final synchronized void removeTask(long downloadId) {
        this.activeTasks.remove(downloadId);
        startPendingTasks();
        if (this.activeTasks.size() == 0 && this.pendingTasks.size() == 0) {
            notifyAll();
        }
    }

    final synchronized void addTask(DownloadTask2 downloadTask2) {
        // An ID that is already pending is ignored. Active tasks are not checked here.
        if (!this.pendingTasks.containsKey(Long.valueOf(downloadTask2.downloadId))) {
            this.pendingTasks.put(Long.valueOf(downloadTask2.downloadId), downloadTask2);
            startPendingTasks();
        }
    }

    final synchronized boolean containsTask(long downloadId) {
        if (!this.pendingTasks.containsKey(Long.valueOf(downloadId))) {
            TaskArray<DownloadTask2> taskArray = this.activeTasks;
            // Flagged garbage is compacted first, so the binary search runs over live keys only.
            if (taskArray.garbage) {
                taskArray.compact();
            }
            if (ArrayUtils.binarySearch(taskArray.keys, taskArray.size, downloadId) < 0) {
                return false;
            }
        }
        return true;
    }
}
