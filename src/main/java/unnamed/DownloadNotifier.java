/*
 * Builds system notifications for the download tasks in a TaskArray and hands them to the
 * NetworkInfoProvider, which posts or cancels them using the task's downloadId as the key.
 * showProgressNotifications covers tasks that are still running (status 100..199) and shows a
 * progress bar or a wifi warning. showCompletionNotifications covers finished tasks (status 200
 * and up) and attaches open and hide broadcasts aimed at DownloadReceiver. When ReceiverSettings
 * is present, it decides whether a tap opens an activity or the download list.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.apollo.downloadlibrary.DownloadReceiver;

public final class DownloadNotifier {
    Context context;
    /**
     * Sink that actually shows or cancels each notification, keyed by download id.
     */
    private NetworkInfoProvider notifier;
    /**
     * May be null; when present, its activityClass and mode pick what a tap on a notification
     * does.
     */
    FreeSpaceQuery.ReceiverSettings receiverConfig;

    public DownloadNotifier(Context context, NetworkInfoProvider networkInfoProvider, FreeSpaceQuery.ReceiverSettings receiverSettings) {
        this.context = context;
        this.notifier = networkInfoProvider;
        this.receiverConfig = receiverSettings;
    }

    /**
     * Scans every task and posts one ongoing notification per running, visible task; tasks that
     * are not running are skipped here and left to showCompletionNotifications.
     */
    public final void showProgressNotifications(TaskArray<DownloadTask> taskArray) {
        boolean running;
        for (int i = 0; i < taskArray.size(); i++) {
            DownloadTask task = taskArray.valueAt(i);
            // A task counts as running only when its status is in 100..199 and visibility is not 2.
            if (100 > task.status || task.status >= 200 || task.visibility == 2) {
                running = false;
            } else {
                running = true;
            }
            if (running) {
                long totalBytes = task.totalBytes;
                long currentBytes = task.currentBytes;
                long downloadId = task.downloadId;
                String title = task.notificationTitle;
                // A null or empty title falls back to the localized unknown-title string.
                if (title == null || title.length() == 0) {
                    title = this.context.getResources().getString(ResourceIds.StringIds.download_unknown_title);
                }
                Notification.Builder builder = new Notification.Builder(this.context);
                // Grouping is set only on API 20 and up, and any exception from it is swallowed so
                // that the notification is still posted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    try {
                        builder.setGroup("download");
                    } catch (Exception e) {
                    }
                }
                int icon = ResourceIds.DrawableIds.stat_sys_download_anim;
                String contentText = "";
                // Status 196 shows a warning icon and the wifi-required text instead of progress;
                // every other running status keeps the empty content text and shows a progress
                // bar.
                if (task.status == 196) {
                    icon = ResourceIds.DrawableIds.stat_sys_warning;
                    contentText = this.context.getResources().getString(ResourceIds.StringIds.notification_need_wifi_for_size);
                } else {
                    // The byte counts are cast to int, so they are truncated above
                    // Integer.MAX_VALUE; a totalBytes of -1 makes the bar indeterminate.
                    Notification.Builder progressBuilder = builder.setProgress((int) totalBytes, (int) currentBytes, totalBytes == -1);
                    if (!TextUtils.isEmpty(task.extra)) {
                        // Percent is computed in long before the cast: 250 of 1000 bytes gives 25.
                        // It is null when the total is 0 or less, which avoids dividing by zero,
                        // and it is only set when task.extra is non-empty.
                        progressBuilder.setContentInfo(totalBytes <= 0 ? null : this.context.getString(ResourceIds.StringIds.download_percent, new Object[]{Integer.valueOf((int) ((100 * currentBytes) / totalBytes))}));
                    }
                }
                builder.setContentText(contentText);
                builder.setSmallIcon(icon);
                builder.setOngoing(true);
                builder.setContentTitle(title);
                builder.setWhen(task.retryTimeBase);
                // A tap target is added only when an activity class is configured.
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
                // the newest extras are used.
                if (this.receiverConfig != null && this.receiverConfig.activityClass != null) {
                    Intent intent = new Intent(this.context, this.receiverConfig.activityClass);
                    intent.setAction("com.apollo.download_ACTION_NOTIFY_DOWNLOAD");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setPackage(this.context.getPackageName());
                    intent.putExtra("extra_download_status", 2);
                    builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                }
                // getNotification is the builder's pre-API-16 build call; the download id is the
                // notification key, so reposting updates the same entry.
                this.notifier.showNotification(downloadId, builder.getNotification());
            }
        }
    }

    /**
     * Shows finished notifications for tasks with status 200 or above and visibility 1. For visibility
     * 3 the notification is cancelled instead.
     */
    public final void showCompletionNotifications(TaskArray<DownloadTask> taskArray) {
        boolean finished;
        for (int i = 0; i < taskArray.size(); i++) {
            DownloadTask task = taskArray.valueAt(i);
            if (task.status >= 200 && task.visibility == 1) {
                finished = true;
            } else {
                finished = false;
            }
            if (finished) {
                long downloadId = task.downloadId;
                String title = task.notificationTitle;
                long when = task.retryTimeBase;
                Notification.Builder builder = new Notification.Builder(this.context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    try {
                        builder.setGroup("download");
                    } catch (Exception e) {
                    }
                }
                builder.setSmallIcon(ResourceIds.DrawableIds.stat_sys_download_anim);
                if (title == null || title.length() == 0) {
                    title = this.context.getResources().getString(ResourceIds.StringIds.download_unknown_title);
                }
                // The content URI of this download's row is set as data on both intents, so the
                // receiver can tell which download was tapped or dismissed and their
                // PendingIntents stay distinct.
                Uri withAppendedId = ContentUris.withAppendedId(ProviderConstants.Downloads.contentUri(this.context), downloadId);
                if (ProviderConstants.Downloads.isStatusFailure(task.status)) {
                    builder.setContentText(this.context.getResources().getString(ResourceIds.StringIds.notification_download_failed));
                } else {
                    builder.setContentText(this.context.getResources().getString(ResourceIds.StringIds.notification_download_complete));
                }
                builder.setWhen(when);
                builder.setContentTitle(title);
                String action = "com.apollo.downloadlibrary.DOWNLOAD_OPEN";
                // Mode 2 always sends the list action. Otherwise the list action is used only for
                // failed downloads when an activity class is configured, and every other case
                // keeps the open action.
                if (this.receiverConfig == null || this.receiverConfig.mode != 2) {
                    if (ProviderConstants.Downloads.isStatusFailure(task.status) && this.receiverConfig != null && this.receiverConfig.activityClass != null) {
                        action = "com.apollo.downloadlibrary.DOWNLOAD_LIST";
                    }
                } else {
                    action = "com.apollo.downloadlibrary.DOWNLOAD_LIST";
                }
                Intent openIntent = new Intent(action);
                // The explicit component and package limit the broadcast to this app's
                // DownloadReceiver.
                openIntent.setClassName(this.context.getPackageName(), DownloadReceiver.class.getName());
                openIntent.setPackage(this.context.getPackageName());
                openIntent.setData(withAppendedId);
                builder.setContentIntent(PendingIntent.getBroadcast(this.context, 0, openIntent, 0));
                Intent hideIntent = new Intent("com.apollo.downloadlibrary.DOWNLOAD_HIDE");
                hideIntent.setClassName(this.context.getPackageName(), DownloadReceiver.class.getName());
                hideIntent.setData(withAppendedId);
                hideIntent.setPackage(this.context.getPackageName());
                // The hide broadcast fires when the user dismisses the completion notification.
                builder.setDeleteIntent(PendingIntent.getBroadcast(this.context, 0, hideIntent, 0));
                this.notifier.showNotification(downloadId, builder.getNotification());
            } else {
                // A finished task with visibility 3 has its notification removed instead of
                // replaced.
                if (task.status >= 200 && task.visibility == 3) {
                    finished = true;
                } else {
                    finished = false;
                }
                if (finished) {
                    this.notifier.cancelNotification(task.downloadId);
                }
            }
        }
    }
}
