/*
 * Process-wide singleton that lets at most 3 downloads run at once. addTask queues new ids in
 * insertion order, and startPendingTasks promotes pending tasks into activeTasks while fewer than
 * 3 are active. removeTask frees a slot and promotes the next task, then calls notifyAll once both
 * collections are empty, which wakes any thread waiting on this instance. Every method that
 * touches the two collections is synchronized on the instance.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class DownloadQueue {
    private static final DownloadQueue instance = new DownloadQueue();
    private final LinkedHashMap<Long, DownloadTask> pendingTasks = new LinkedHashMap();
    private final TaskArray<DownloadTask> activeTasks = new TaskArray();

    static DownloadQueue getInstance() {
        return instance;
    }

    private synchronized void startPendingTasks() {
        Iterator<Long> it = this.pendingTasks.keySet().iterator();
        ArrayList<Long> started = new ArrayList<Long>();
        while (this.activeTasks.size() < 3 && it.hasNext()) {
            Long taskId = it.next();
            DownloadTask task = this.pendingTasks.get(taskId);
            // A task that cannot start for lack of network is reported and not marked as running
            start:
            {
                // A task with no thread segments first gets a probe thread; one that already has
                // segments resumes them directly.
                if (task.threads == null || task.threads.size() == 0) {
                    if (task.checkNetworkState() != DownloadTask.ConnectionStatus.OK) {
                        // The break skips the status update and broadcast, but the task is still
                        // moved into activeTasks below and holds a slot until removeTask is
                        // called.
                        task.postResult(495, -1, "network unavailable");
                        break start;
                    } else {
                        task.inProgress = true;
                        new DownloadProbeThread(task.context, task, HttpClientFactory.create(task.context)).start();
                    }
                } else {
                    task.startThreads();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("threads_msg", ThreadSegments.serialize(task.threads));
                // Status 192 is written to the provider row and mirrored in the cached
                // downloadInfo so that both agree.
                task.status = 192;
                contentValues.put("status", task.status);
                task.context.getContentResolver().update(task.getDownloadUri(), contentValues, null, null);
                if (task.downloadInfo != null) {
                    task.downloadInfo.status = task.status;
                }
                task.broadcast("download_start");
            }
            started.add(taskId);
            this.activeTasks.put(taskId, this.pendingTasks.get(taskId));
        }
        // Started ids are removed after the loop, because removing them during key iteration would
        // break the iterator.
        Iterator<Long> startedIds = started.iterator();
        while (startedIds.hasNext()) {
            this.pendingTasks.remove(startedIds.next());
        }
    }

    final synchronized void removeTask(long downloadId) {
        this.activeTasks.remove(downloadId);
        startPendingTasks();
        if (this.activeTasks.size() == 0 && this.pendingTasks.size() == 0) {
            notifyAll();
        }
    }

    final synchronized void addTask(DownloadTask task) {
        // A duplicate id is ignored, so re-adding a queued task does not restart it.
        if (!this.pendingTasks.containsKey(task.downloadId)) {
            this.pendingTasks.put(task.downloadId, task);
            startPendingTasks();
        }
    }

    final synchronized boolean containsTask(long downloadId) {
        if (!this.pendingTasks.containsKey(downloadId)) {
            TaskArray<DownloadTask> taskArray = this.activeTasks;
            // Deleted entries are compacted first, so that the binary search over the sorted keys
            // sees only live ids; a negative result means the id is absent.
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
