/*
 * Holds one download's row state and drives it through its life. schedule decides whether the
 * status is due and queues the task as 190. Message 3 of messageHandler splits the remaining bytes
 * into segments and submits them to the executor. Segment reports come back as messages 1
 * (status), 2 (progress) and 4 (result), which update the status, byte counts and segment list on
 * the handler's thread. Each change is written back to the provider row and announced by
 * package-limited broadcasts carrying downloadInfo. schedule must run before startThreads, since
 * it supplies the executor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class DownloadTask {
	Context context;
	private NetworkInfoProvider networkProvider;
	private DownloadHelper taskHelper;
	public long downloadId;
	public int priority;
	public String uri;
	public String uriLocation;
	public String extra;
	/**
	 * The status code, kept in step with the row's status column. schedule sets 190 when it queues
	 * the task, 192 means segments are running, 200 is success, and any code outside
	 * isFailureStatus's list counts as a failure.
	 */
	public int status;
	public String filePath;
	public String fileHint;
	public String mimeType;
	public boolean supportsRange = false;
	/**
	 * The expected size in bytes. A value of 0 or less is treated as unknown, and the size is the
	 * upper end of the last segment when the file is split.
	 */
	public long totalBytes;
	/**
	 * The bytes done so far. While segments run it is recomputed as baseBytes plus their
	 * downloadedBytes, and a failure status handled in notifyStatus's default branch resets it to
	 * 0.
	 */
	public long currentBytes;
	public String title;
	public String description;
	public int networkFlag;
	public int pendingFlag;
	public boolean allowMetered;
	public String etag;
	public int control;
	/**
	 * The row's scanned column; 0 lets sendToService queue a media scan, and any other value
	 * prevents it.
	 */
	public int mediaScanned;
	/**
	 * The epoch milliseconds from which computeRetryTime counts the backoff. It is loaded from the
	 * row's lastmod column and reset to the current time whenever status 194 is saved.
	 */
	public long retryTimeBase;
	/**
	 * Replaced only by a segment's positive retryAfter, so a value from an earlier failure
	 * persists until a new one arrives.
	 */
	public long retryAfter;
	public boolean roamingAllowed;
	/**
	 * Loaded from is_public_api; only when this is true do the roaming check and allowedTypeMask
	 * apply in checkNetworkState.
	 */
	public boolean roamingRestricted;
	public String notificationTitle;
	public String destination;
	public String userAgent;
	public String owner;
	public String cookies;
	public String referer;
	/**
	 * Loaded from the row's destination column; sendToService scans only when it equals 4.
	 */
	public int allowedNetworkMask;
	/**
	 * Bit 1 allows mobile and bit 2 allows Wi-Fi. For example, a mask of 2 makes a mobile
	 * connection return TYPE_DISALLOWED_BY_REQUESTOR, and -1 allows any type.
	 */
	public int allowedTypeMask;
	/** The row's visibility: 1 notifies completion, 2 shows nothing, 3 removes the notification. */
	public int visibility;
	/**
	 * Loaded from the deleted column and set by DownloadScheduler.cancel. When it is true, message
	 * 3 removes the task from the queue instead of starting segments.
	 */
	public boolean hasStarted;
	/**
	 * The snapshot sent as the broadcast extra; it may be null, so every write to it is guarded.
	 */
	public DownloadInfo downloadInfo;
	/**
	 * Set when the row is loaded; notifyStatus measures the elapsed time from it on success and
	 * failure.
	 */
	public long startTime;

	/**
	 * Drawn once per task in the range 0 to 1000, so the jitter in computeRetryTime stays the same
	 * across all retries of this task.
	 */
	public int randomOffsetSeed;

	/**
	 * The outcomes of checkNetworkState; only OK lets a 195 or 196 task be scheduled.
	 */
	public static enum ConnectionStatus {
		OK, NO_CONNECTION, UNUSABLE_DUE_TO_SIZE, RECOMMENDED_UNUSABLE_DUE_TO_SIZE, CANNOT_USE_ROAMING, TYPE_DISALLOWED_BY_REQUESTOR, BLOCKED;
	}

	public DownloadTask(Context pContext,
			NetworkInfoProvider pNetworkProvider, DownloadHelper pTaskHelper) {
		context = pContext;
		networkProvider = pNetworkProvider;
		taskHelper = pTaskHelper;
		randomOffsetSeed = RandomSource.random.nextInt(1001);
	}

	/**
	 * Returns an absolute time in epoch milliseconds: schedule compares it with now, and
	 * DownloadScheduler subtracts now to get its timer delay.
	 */
	public long computeRetryTime(long currentTime) {
		// With no failures there is no delay, and the task is due at once.
		if (failCount == 0) {
			return currentTime;
		}
		if (retryAfter > 0) {// 如果提供一个重试等待的时间\应在此时间之后开始执行
			// retryAfter holds seconds, as the server's Retry-After gives them.
			return retryTimeBase + retryAfter * 1000L;
		} else {
			// The seed from nextInt(1001) is 0..1000, so each failure waits between 1000 and 2000
			// times the default timeout. For example, seed 500 and failCount 2 give 3000 timeouts
			// after retryTimeBase.
			return retryTimeBase
					+ DownloadConfig.getDefaultTimeout()
					* (1000 + randomOffsetSeed) * failCount;
		}
	}

	/**
	 * The row URI, built from the provider's content URI and downloadId. Every update, and the
	 * headers sub-path, is derived from it.
	 */
	public Uri getDownloadUri() {
		return ContentUris.withAppendedId(
				ProviderConstants.Downloads.contentUri(this.context),
				this.downloadId);
	}

	/**
	 * The checks run in a fixed order and the first one that fails decides the result: connection,
	 * blocked state, roaming, the requester's type mask, then free space against totalBytes.
	 */
	public ConnectionStatus checkNetworkState() {
		NetworkInfo info = networkProvider.getNetworkInfo();
		if ((info == null) || (!info.isConnected())) {
			return ConnectionStatus.NO_CONNECTION;
		}
		if (NetworkInfo.DetailedState.BLOCKED.equals(info.getDetailedState())) {
			return ConnectionStatus.BLOCKED;
		}
		boolean isNetworkRoaming;
		ConnectivityManager connectivity = (ConnectivityManager) networkProvider.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
			// Roaming counts only when the active network is mobile, so Wi-Fi while the phone is
			// roaming still passes.
			boolean isMobile = (activeInfo != null) && (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);
			TelephonyManager telephony = (TelephonyManager) networkProvider.context.getSystemService(Context.TELEPHONY_SERVICE);
			isNetworkRoaming = isMobile && telephony.isNetworkRoaming();
		} else {
			isNetworkRoaming = false;
		}

		if ((isNetworkRoaming) && (this.roamingRestricted)
				&& (!this.roamingAllowed)) {
			return ConnectionStatus.CANNOT_USE_ROAMING;
		}
		int networkType = info.getType();
		// The type mask is consulted only when roamingRestricted is set. Any other network type
		// maps to flag 0, which passes only when the mask is -1.
		if (this.roamingRestricted) {
			int typeFlag = 0;
			switch (networkType) {
			case ConnectivityManager.TYPE_MOBILE:
				typeFlag = 1;
				break;
			case ConnectivityManager.TYPE_WIFI:
				typeFlag = 2;
			}

			if ((this.allowedTypeMask != -1)
					&& ((typeFlag & this.allowedTypeMask) == 0)) {
				return ConnectionStatus.TYPE_DISALLOWED_BY_REQUESTOR;// 请求被已存在的网络类型限制
			}
		}
		// The size check is skipped on Wi-Fi, when the size is unknown (0 or less), and when free
		// space cannot be read.
		if ((this.totalBytes > 0) && (networkType != ConnectivityManager.TYPE_WIFI)) {
			Long bytesAvailable = FreeSpaceQuery.getFreeSpace();
			if ((bytesAvailable != null) && (this.totalBytes > bytesAvailable)) {
				return ConnectionStatus.UNUSABLE_DUE_TO_SIZE;// 不能使用，因为文件或许比可利用的空间还大
			}
		}
		return ConnectionStatus.OK;// 可以使用网络
	}
	
	/**
	 * The pool that segments are submitted to; schedule assigns it once and it is never replaced.
	 */
	private ExecutorService executor;
	
	/**
	 * The segments of the current attempt, serialized into the row's threads_msg column. The list
	 * may be null after notifyStatus handles a failure status, and message 3 rebuilds it.
	 */
	public List<ThreadSegments.ThreadSegment> threads;
	
	/**
	 * Called from message 3 once the segment list is built. Each segment is either marked 200 or
	 * submitted as a new job with its own HTTP client.
	 */
	final void startThreads() {  
	    for(ThreadSegments.ThreadSegment segment:threads){
	      // A segment counts as finished only when it has a positive end and has downloaded at
	      // least its span. Other segments are reset to 192 and resubmitted.
	      if ((segment.downloadedBytes >= segment.endOffset - segment.startOffset) && (segment.downloadedBytes > 0) && (segment.endOffset > 0)) {
	        segment.status = 200;
	      } else {
	        segment.status = 192;
	        
	        // executor is set by schedule, so this must not run before schedule has been called.
	        this.executor.submit(SegmentTaskFactory.create(this.context, 
	          this.networkProvider, this, 
	          HttpClientFactory.create(this.context),
	          segment));
	      }
	    }
	  }

	/**
	 * Posts message 2, so the byte sum and any provider write happen in handleMessage on the
	 * handler's thread instead of on the caller's thread.
	 */
	public void requestProgressUpdate() {
		messageHandler.sendEmptyMessage(2);
	}
	
	/**
	 * The bytes finished before the current segment split; they are added to the segments'
	 * downloadedBytes to give currentBytes.
	 */
	long baseBytes = 0;
	/**
	 * Checked by schedule and by DownloadScheduler.load to leave a live task alone. It is cleared
	 * when segments are rebuilt and when a result arrives through message 4.
	 */
	boolean inProgress = false;

	/**
	 * The time and byte count of the last provider progress write, used to throttle
	 * updateDownloadProgress.
	 */
	long lastProgressTime;
	long lastProgressBytes;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the task, which is the main thread when DownloadScheduler.load creates it.
	 * Messages 1 to 4 carry segment status, progress, segment rebuild and final result.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Sent by postResult with the result code, the HTTP code and the error message.
			case 4: 
				updateDownloadFailed(message);
				break;
			case 3: 
	    	    // Progress is reported as baseBytes plus the sum of the segments' downloadedBytes,
	    	    // so the bytes done before this split are captured here.
	    	    baseBytes = currentBytes;
	    	    inProgress = false;
	    	    threads = new ArrayList<ThreadSegments.ThreadSegment>();
	    	    // Split example: total 20,971,520, current 0, 3 threads gives length 6,990,506 and
	    	    // segments 0–6,990,505, 6,990,506–13,981,011 and 13,981,012–20,971,520. The last
	    	    // segment always ends at totalBytes, so it absorbs the division remainder.
	    	    long length = (totalBytes - currentBytes) / DownloadConfig.getMaxThreads(context);
	    	    //小于5m的 不分多线程
	    	    if ((supportsRange) && (length > 0) && (totalBytes > 5 * 1024 * 1024)) {
	    	      // getMaxThreads is read again on every pass, and the loop relies on it returning
	    	      // the same value that was used to compute length.
	    	      for (int i = 0; i < DownloadConfig.getMaxThreads(context); i++) {
	    	        ThreadSegments.ThreadSegment segment = new ThreadSegments.ThreadSegment();
	    	        segment.startOffset = (currentBytes + i * length);
	    	        
	    	        if (i == DownloadConfig.getMaxThreads(context) - 1) {
	    	          segment.endOffset = totalBytes;
	    	        } else {
	    	          segment.endOffset = (currentBytes + (i + 1) * length - 1);
	    	        }
	    	        segment.index = i;
	    	        segment.status = 192;
	    	        threads.add(segment);
	    	      }
	    	    } else {
	    	      ThreadSegments.ThreadSegment segment = new ThreadSegments.ThreadSegment();
	    	      // The one segment starts the file over, so no earlier bytes count toward progress.
	    	      baseBytes = 0;
	    	      segment.startOffset = 0;
	    	      segment.endOffset = totalBytes;
	    	      
	    	      segment.index = 0;
	    	      segment.status = 192;
	    	      threads.add(segment);
	    	    }
	    	    
	    	    // Writes the new segment list and the file details to the row before any segment
	    	    // starts.
	    	    saveDownloadInfo();
	    	    // This is reset so the next progress pass can clear the 4096-byte threshold and
	    	    // write to the provider.
	    	    lastProgressBytes = 0;
	    	    
	    	    // A task that was cancelled (490) or already started is dropped from the queue
	    	    // instead of spawning threads.
	    	    if ((status == 490) || (hasStarted)) {
	    	      DownloadQueue.getInstance().removeTask(downloadId);
	    	    } else {
	    	      startThreads();
	    	    }
	    	    break;
			case 2: 
				updateDownloadProgress();
				break;
			case 1: 
				updateDownloadStatus(message);
			}
		}
		
		// Worked case with a retry limit of 3: a retryable result on a usable network with
		// failCount 1 increments to 2, which is under 3, so the task waits as 194. With failCount
		// 2 the count reaches 3, and the status becomes the result code.
		private void updateDownloadFailed(Message message) {
		    boolean serviceAvailable = false;
		    int result = message.arg1;
		    
		    int httpCode = message.arg2;
		    String errorMessage = (String)message.obj;
		    if (downloadInfo != null) {
		      downloadInfo.httpCode = httpCode;
		      downloadInfo.failMessage = errorMessage;
		    }
		    inProgress = false;
		    // A retryable failure becomes 195 when the network is unusable, or 194 while failCount
		    // stays under the retry limit. Anything else keeps the result code, unless the status
		    // is already 195.
		    if (ErrorClassifier.isRetryable(result)) {
		      if (checkNetworkState() != ConnectionStatus.OK) {
		        status = 195;
		      } else if (++failCount < DownloadConfig.getRetryCount(context)) {
		        serviceAvailable = true;
		        status = 194;
		      }
		    }
		    if ((!serviceAvailable) && (status != 195)) {
		      status = result;
		    }
		    // The row is written first, notifyStatus then broadcasts, and the queue entry is
		    // dropped last, so schedule can take the task up again afterwards.
		    saveDownloadFailed(errorMessage);
		    notifyStatus(errorMessage);
		    DownloadQueue.getInstance().removeTask(downloadId);
		  }
		// Example: baseBytes 1,000,000 with segments at 200,000 and 300,000 gives currentBytes
		// 1,500,000. When threads is null, nothing changes.
		private void updateDownloadProgress() {
		      if (threads != null) {
		        long currentDownloadBytes = 0L;
		        for (ThreadSegments.ThreadSegment segment : threads) {
		          currentDownloadBytes += segment.downloadedBytes;
		        }
		        currentBytes = (baseBytes + currentDownloadBytes);
		        
		        // Both conditions must hold, so provider writes and broadcasts happen at most
		        // about once a second and only after more than 4 KiB of new data. currentBytes
		        // still updates on every call.
		        if ((System.currentTimeMillis() - lastProgressTime > 1000L) && (currentBytes - lastProgressBytes > 4096L)) {
		          ContentValues values = new ContentValues();
		          values.put("threads_msg", ThreadSegments.serialize(threads));
		          values.put("current_bytes", currentBytes);
		          context.getContentResolver().update(getDownloadUri(), values, null, null);
		          if (downloadInfo != null) {
		            downloadInfo.totalBytes = totalBytes;
		            downloadInfo.currentBytes = currentBytes;
		            downloadInfo.fileName = filePath;
		          }
		          broadcast("download_progress_changed");
		          lastProgressTime = System.currentTimeMillis();
		          lastProgressBytes = currentBytes;
		          return;
		        }
		      }
		  }

		private void updateDownloadStatus(Message message) {
		    // The reporting segment arrives as a Serializable under status_change_bean, with any
		    // error text in obj; a message without the segment changes nothing.
		    ThreadSegments.ThreadSegment segment = (ThreadSegments.ThreadSegment)message.getData().getSerializable("status_change_bean");
		    
		    if (segment != null) {
		    	if(downloadInfo != null){
					downloadInfo.httpCode = segment.httpCode;
				}
		      // This local shadows the field, which is why the task's own status is always written
		      // as DownloadTask.this.status.
		      int status = segment.status;
		      String errorMessage = (String)message.obj;
		      // These statuses end the whole task at once, whatever the other segments are doing.
		      if ((status == 193) || (status == 490) || (status == 195) || 
		        (status == 499) || (status == 198) || (status == 199)) {
		        if (DownloadTask.this.status != status) {
		          DownloadTask.this.status = status;
		          saveStatus(errorMessage);
		        }
		        // A cancelled (490) task's partial file goes.
		        deleteFileIfFailed();
		        // Pending status messages from other segments are discarded, so they cannot
		        // re-evaluate a task that has already ended.
		        messageHandler.removeMessages(1);
		        DownloadQueue.getInstance().removeTask(DownloadTask.this.downloadId);
		        return;
		      } else if ((DownloadTask.isFailureStatus(status)) || (status == 194)) {
		        // Every failed or 194 report from any segment adds one failure, so several
		        // segments failing together use up the retry limit faster.
		        DownloadTask.this.failCount += 1;
		        if (segment.retryAfter > 0L) {
		          DownloadTask.this.retryAfter = segment.retryAfter;
		        }
		        // Once failures reach the retry limit the task becomes 496, and the partial file
		        // is deleted before the status is stored.
		        if (DownloadTask.this.failCount >= DownloadConfig.getRetryCount(context)) {
		          if (DownloadTask.this.status != 496) {
		            DownloadTask.this.status = 496;
		            deleteFileIfFailed();
		            saveStatus(errorMessage);
		          }
		          messageHandler.removeMessages(1);
		          DownloadQueue.getInstance().removeTask(DownloadTask.this.downloadId);
		          return;
		        }
		      }
		      // Worked cases: segments 200, 192 and 194 give 192; 200 and 194 give 194; all 200
		      // give 200. One failure code beside a 200 gives 194, while failure codes in every
		      // segment give the last segment's code.
		      if (DownloadTask.this.threads != null) {
		        int hasErrorThreads = 0;
		        boolean isAllSuccess = true;
		        boolean allFailed = false;
		        boolean waiting = false;
		        boolean downloading = false;
		        for (ThreadSegments.ThreadSegment stat : DownloadTask.this.threads) {
		          if (stat.status != 200) {
		            isAllSuccess = false;
		          }
		          if (DownloadTask.isFailureStatus(stat.status)) {
		            hasErrorThreads++;
		            waiting = true;
		          }
		          // allFailed is set only when every segment is in a failure status, and the task
		          // then takes the status of the last segment checked.
		          if (hasErrorThreads == DownloadTask.this.threads.size()) {
		            DownloadTask.this.status = stat.status;
		            allFailed = true;
		            break;
		          }
		          if (stat.status == 194) {
		            waiting = true;
		          }
		          if (stat.status == 192) {
		            downloading = true;
		          }
		        }
		        // Precedence is: any running segment gives 192, else any waiting or failed segment
		        // gives 194, else 200 only if every segment finished.
		        if (!allFailed) {
		          if (isAllSuccess) {
		            DownloadTask.this.status = 200;
		          }
		          if (downloading) {
		            DownloadTask.this.status = 192;
		          } else if (waiting) {
		            DownloadTask.this.status = 194;
		          }
		        }
		        // The file is deleted before saveStatus, which also broadcasts the new state
		        // through notifyStatus.
		        deleteFileIfFailed();
		        saveStatus(errorMessage);
		        // Any outcome other than 192 ends this attempt and leaves the queue, so the task
		        // can be scheduled again.
		        if (DownloadTask.this.status != 192) {
		          messageHandler.removeMessages(1);
		          DownloadQueue.getInstance().removeTask(DownloadTask.this.downloadId);
		        }
		      }
		    }
		  }
	};

	/**
	 * Removes the partial file only when the provider's failure test accepts the current status; a
	 * null filePath leaves nothing to delete.
	 */
	private void deleteFileIfFailed() {
		if ((filePath != null) && ProviderConstants.Downloads.isStatusFailure(status)) {
			new File(filePath).delete();
		}
	}

	/**
	 * Writes the status, byte counts, failures and segments to the row, then broadcasts through
	 * notifyStatus; callers set status before calling.
	 */
	private void saveStatus(String errorMessage) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		if (status == 200) {
			values.put("lastmod", System.currentTimeMillis());
		}
		if (status == 194) {
			// This start time is what computeRetryTime adds the backoff to.
			retryTimeBase = System.currentTimeMillis();
		}
		values.put("current_bytes", currentBytes);
		// When the size was unknown, the downloaded byte count becomes the total once the download
		// succeeds.
		if ((totalBytes <= 0L) && (status == 200)) {
			values.put("total_bytes", currentBytes);
		}
		values.put("numfailed", failCount);
		// The method column holds retryAfter.
		values.put("method", retryAfter);
		// Without range support, stored segments are cleared unless the task is running, so a
		// later start begins from the beginning.
		if ((supportsRange) || (status == 192)) {
			values.put("threads_msg", ThreadSegments.serialize(threads));
		} else {
			values.put("threads_msg", "");
			if (threads != null) {
				threads.clear();
			}
		}
		if (!TextUtils.isEmpty(errorMessage)) {
			values.put("errorMsg", errorMessage);
		}
		context.getContentResolver().update(getDownloadUri(), values, null, null);
		notifyStatus(errorMessage);
	}

	/**
	 * Stores the file details and the segment list set up for this attempt. etag and mimetype are
	 * written only when known, so stored values are not overwritten with null.
	 */
	private void saveDownloadInfo() {
		ContentValues values = new ContentValues();
		values.put("_data", filePath);
		values.put("hint", fileHint);
		if (etag != null) {
			values.put("etag", etag);
		}
		if (mimeType != null) {
			values.put("mimetype", mimeType);
		}
		values.put("is_support_range", supportsRange);
		values.put("total_bytes", totalBytes);
		values.put("uri_location", uriLocation);
		values.put("threads_msg", ThreadSegments.serialize(threads));
		context.getContentResolver().update(getDownloadUri(), values, null, null);
	}

	/**
	 * The failure-path write. Unlike saveStatus, it leaves current_bytes and threads_msg untouched
	 * and does not broadcast, because updateDownloadFailed calls notifyStatus itself.
	 */
	private void saveDownloadFailed(String errorMessage) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("_data", filePath);
		values.put("mimetype", mimeType);
		if (status == 200) {
			values.put("lastmod", System.currentTimeMillis());
		}
		if (status == 194) {
			retryTimeBase = System.currentTimeMillis();
		}
		values.put("numfailed", failCount);
		values.put("method", retryAfter);
		values.put("hint", fileHint);
		values.put("uri", uri);
		if (!TextUtils.isEmpty(errorMessage)) {
			values.put("errorMsg", errorMessage);
		}
		context.getContentResolver().update(getDownloadUri(), values, null, null);
	}

	/**
	 * Copies the task's fields into downloadInfo first, so every broadcast below carries the
	 * current status, reason and byte counts.
	 */
	final void notifyStatus(String reason) {
		if(downloadInfo != null){
			downloadInfo.status = status;
			downloadInfo.failMessage = reason;
			downloadInfo.fileName = filePath;
			downloadInfo.totalBytes = totalBytes;
			downloadInfo.currentBytes = currentBytes;
		}
		long downTime = 0;
		// Statuses 193, 194, 195, 198, 200, 490 and 499 each have their own case, and 490
		// broadcasts nothing; only other codes reach the failure branch in default.
		switch (status) {
		case 200:
			downTime = System.currentTimeMillis() - startTime;
			Bundle endBundle = new Bundle();
			endBundle.putString("id_s", String.valueOf(downloadId));
			endBundle.putString("action_s", "end");
			endBundle.putString("file_type_s", mimeType);
			endBundle.putLong("file_size_l", totalBytes);
			endBundle.putLong("take_l", downTime);
			// Speed is in KiB per second, using integer division. For example, 2,097,152 bytes in
			// 4000 ms gives 512.0. A download within the same millisecond gives 0.
			endBundle.putDouble("download_speed_d", downTime != 0 ? (double) (1000L * totalBytes / (1024L * downTime)) : 0);
			endBundle.putInt("retry_num_l", failCount);
			DownloadLogger.checkAndNotify(context);
			broadcast("download_completed");
			break;
		case 198:
			DownloadLogger.reportError(context, downloadId, 198);
			broadcast("download_waiting");
			break;
		case 490:
			break;
		case 499:
			DownloadLogger.reportError(context, downloadId, 499);
			break;
		case 193:
			//用户暂停
			broadcast("paused_by_user");
			Bundle pauseBundle = new Bundle();
			pauseBundle.putString("id_s", String.valueOf(downloadId));
			pauseBundle.putString("action_s", "pause");
			DownloadLogger.checkAndNotify(context);
			break;
		case 194:
			DownloadLogger.reportError(context, downloadId, 194);
			broadcast("download_waiting");
			break;
		case 195:
			broadcast("download_waiting");
			DownloadLogger.reportError(context, downloadId, 195);
			break;
		default:
			if (isFailureStatus(status)) {
				// After a failure the segment progress and byte count are dropped, so the next
				// attempt starts from zero.
				threads = null;//下载失败后，清除线程进度和当前大小
				currentBytes = 0;
				broadcast("download_failed");
				downTime = System.currentTimeMillis() - startTime;
				if (downTime != 0) {
					Bundle failBundle = new Bundle();
					failBundle.putString("id_s", String.valueOf(downloadId));
					failBundle.putString("action_s", "fail");
					failBundle.putString("file_type_s", mimeType);
					failBundle.putLong("file_size_l", totalBytes);
					failBundle.putLong("take_l", downTime);
					failBundle.putString("result_code_s", String.valueOf(status));
					failBundle.putDouble("download_speed_d", (double) (1000L * totalBytes / (1024L * downTime)));
					failBundle.putInt("retry_num_l", failCount);
					DownloadLogger.checkAndNotify(context);
				}
			}
			break;
		}
	}
	/**
	 * Returns true when a scan was queued. The task's lock is taken before the scanner
	 * connection's lock, and other code that takes both should keep that order.
	 */
	public boolean sendToService(MediaScanner ms) {
		synchronized(this){
		    // Scanning happens only once, only for mask 4, and only after success.
		    boolean shouldScan = (mediaScanned == 0) && (allowedNetworkMask == 4)
		    		&& ProviderConstants.Downloads.isSuccessStatus(status);
			
		    if (shouldScan) {
		    	synchronized (ms.connection){
		    		MediaScanner.ScanRequest request = new MediaScanner.ScanRequest(this.downloadId, this.filePath, this.mimeType);
		    		// The request is stored before connecting, so it can still be scanned after
		    		// the connection comes up.
		    		ms.pendingScans.put(request.filePath, request);
					if (ms.connection.isConnected()) {
						request.scan(ms.connection);
					}else {
						ms.connection.connect();
					}
		    	}
		    	return true;
		    }
		    return false;
		}
	  }
	/**
	 * Returns true when the task gets queued or is already queued or running, and false when it is
	 * not due. DownloadScheduler then calls retryLater, which acts only on waiting statuses.
	 */
	public boolean schedule(ExecutorService exec) {
		synchronized(this){
			// A task that is already queued or running reports success without touching its state.
			if (DownloadQueue.getInstance().containsTask(downloadId) || inProgress) {
				return true;
			}
			// The first executor supplied is kept, and later ones are ignored.
			if (executor == null) {
				executor = exec;
			}
			boolean isSchedule = false;
			// A control value of 1 stops every status from being scheduled.
			if (control != 1) {
				switch (status) {
				case 0:
				case 190:
				case 192:
					isSchedule = true;
					break;
				case 194:
					long now = System.currentTimeMillis();
					// A 194 task is due only once its backoff time has passed.
					isSchedule = computeRetryTime(now) <= now;
					break;
				case 195:
				case 196:
					isSchedule = checkNetworkState() == ConnectionStatus.OK;
					break;
				case 199:
					isSchedule = ResumeChecker.canResume(context);
				default:
					break;
				}
			}
			if (isSchedule) {
				// The provider is written only when the status actually changes to 190.
				if (status != 190) {
					status = 190;
					ContentValues values = new ContentValues();
					values.put("status", status);
					context.getContentResolver().update(getDownloadUri(), values, null, null);
				}
				if(downloadInfo != null){
					downloadInfo.status = status;
				}
				broadcast("download_pending");
				DownloadQueue.getInstance().addTask(this);
			}
			return isSchedule;
		}
	}
	
	/**
	 * Sends the action with downloadInfo as the Serializable extra, which may be null.
	 */
	public void broadcast(String action){
		Intent intent = new Intent(action);
		intent.putExtra("extra_download_task_wrapper", downloadInfo);
		// Limiting the broadcast to this app's package keeps other apps from receiving it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * The entry point for a final result from outside the handler's thread; the work happens in
	 * message 4.
	 */
	public void postResult(int result, int httpResultCode, String msg) {
		// arg1 carries the result code and arg2 carries the HTTP code.
		messageHandler.sendMessage(messageHandler.obtainMessage(4, result, httpResultCode, msg));
	}
	/**
	 * Any code not in this list counts as a failure, including 0, 196 and 496.
	 */
	static boolean isFailureStatus(int status) {
		return (status != 192) && (status != 200) && (status != 194)
				&& (status != 193) && (status != 195) && (status != 490)
				&& (status != 499) && (status != 198) && (status != 190);
	}
	/**
	 * Reads columns from a cursor that the caller has already positioned on the download row, and
	 * loads that row's stored request headers.
	 */
	public static final class DownloadHeaderReader {
		private ContentResolver resolver;
		private Cursor cursor;

		public DownloadHeaderReader(ContentResolver pResolver, Cursor pCursor) {
			resolver = pResolver;
			cursor = pCursor;
		}

		private static void addHeader(DownloadTask instance, String header,
				String value) {
			instance.requestHeaders.add(Pair.create(header, value));
		}

		/**
		 * getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a missing
		 * column makes the load fail instead of yielding a default.
		 */
		public final Integer readInt(String columnName) {
			return Integer.valueOf(cursor.getInt(cursor
					.getColumnIndexOrThrow(columnName)));
		}

		public final Long readLong(String columnName) {
			return Long.valueOf(cursor.getLong(this.cursor
					.getColumnIndexOrThrow(columnName)));
		}

		public final String readString(String columnName) {
			int idx = cursor.getColumnIndexOrThrow(columnName);
			String str = cursor.getString(idx);
			// Empty strings are returned as null.
			return TextUtils.isEmpty(str) ? null : str;
		}

		/**
		 * A null or unreadable headers cursor is swallowed by the catch. This leaves only the
		 * headers added before the error, plus Cookie and Referer.
		 */
		public final void loadHeaders(DownloadTask task) {
			// Stored headers replace any from an earlier load.
			task.requestHeaders.clear();
			Uri uri = Uri.withAppendedPath(task.getDownloadUri(), "headers");
			Cursor headerCursor = this.resolver
					.query(uri, null, null, null, null);
			try {
				int headerIndex = headerCursor.getColumnIndexOrThrow("header");
				int valueIndex = headerCursor.getColumnIndexOrThrow("value");
				for (headerCursor.moveToFirst(); !headerCursor.isAfterLast(); headerCursor
						.moveToNext()) {
					addHeader(task, headerCursor.getString(headerIndex),
							headerCursor.getString(valueIndex));
				}
			} catch (Exception e) {
			} finally {
				if (headerCursor != null) {
					try {
						headerCursor.close();
					} catch (Exception e) {
					}
				}
			}
			// Cookie and Referer are appended after the stored headers.
			if (task.cookies != null) {
				addHeader(task, "Cookie", task.cookies);
			}
			if (task.referer != null) {
				addHeader(task, "Referer", task.referer);
			}
		}
	}

	/**
	 * The headers sent with each request, filled by loadHeaders; they are kept in a list, so
	 * duplicate header names are kept.
	 */
	List<Pair<String, String>> requestHeaders = new ArrayList<Pair<String, String>>();
	/**
	 * Loaded from numfailed, incremented by both failure paths, and compared with
	 * DownloadConfig.getRetryCount.
	 */
	public int failCount;
	private List<Object> pendingObjects = null;
	
}
