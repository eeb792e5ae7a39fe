/*
 * Runs subclass work in onMessage on a background HandlerThread that schedule starts on demand and
 * that shuts itself down after a quiet period. schedule, holding the shared lock, creates the
 * thread and its Handler if none exists and posts code 0. The callback hands each message to
 * onMessage and then moves an idle-check message idleTimeout milliseconds ahead. When that idle
 * check arrives, no message with code 0 is pending and canQuit agrees, the thread is quit and both
 * fields are cleared, so the next schedule builds a fresh thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class DelayedHandlerTask {
    private static final String TAG = "hr";
    /**
     * Guards thread and handler, which schedule creates and the callback clears on another thread.
     */
    private final Object lock = new Object();
    private String threadName;
    private volatile HandlerThread thread;
    /**
     * minId and maxId bound the message codes the idle check scans; both stay 0, so only code 0,
     * the one schedule sends, counts as pending work.
     */
    private int minId = 0;
    private int maxId = 0;
    private Handler handler;
    /** 空闲超时（毫秒），超时且无待处理消息时退出线程。*/
    private long idleTimeout;

    private DelayedHandlerTask(String threadName) {
        this.threadName = threadName;
        this.minId = 0;
        this.maxId = 0;
        // Math.max of the two constants gives 10000, so the thread waits 10 seconds without
        // messages before the idle check can quit it.
        long idleOnTimeout = Math.max(10000L, 5000L);
        this.idleTimeout = idleOnTimeout;
    }

    /**
     * DelayedHandlerTask是变种的HandlerThread，需要调用schedule()方法执行
     *
     * @param threadName 待被执行的线程名称
     */
    public DelayedHandlerTask(String threadName, byte b) {
        // The byte argument is ignored; construction only stores the name and the 10-second idle
        // timeout.
        this(threadName);
    }

    public abstract void onMessage(Message message);

    public boolean canQuit() {
        return true;
    }

    /**
     * 执行线程，计划调度。
     * @return 消息是否成功放入队列
     */
    public final boolean schedule() {
        synchronized (this.lock) {
            // A null thread means none was started yet or the idle check quit it, so a new thread
            // and Handler are built here.
            if (this.thread == null) {
                this.thread = new HandlerThread(this.threadName);
                this.thread.start();
                this.handler = new Handler(this.thread.getLooper(), new MessageCallback());
            }

            return this.handler.sendEmptyMessage(0);//0被占位，不需要
        }
    }

    final class MessageCallback implements Handler.Callback {
        /**
         * Once set, every later message is swallowed, including ones still queued on the quitting
         * looper.
         */
        private boolean quitting = false;

        private MessageCallback() {
        }

        @Override
        public final boolean handleMessage(Message msg) {
            if (this.quitting) {
                return true;
            }

            if (msg.what == -2147483398) { // 空闲检查消息
                synchronized (DelayedHandlerTask.this.lock) {
                    int i = DelayedHandlerTask.this.minId;
                    for (; i <= DelayedHandlerTask.this.maxId; i++) {
                        if ((DelayedHandlerTask.this.handler == null) || (!DelayedHandlerTask.this.handler.hasMessages(i))) {
                            continue;
                        }
                        break;
                    }

                    // i ends past maxId only when the loop found no pending message in the scanned
                    // range.
                    if ((i > DelayedHandlerTask.this.maxId) && (DelayedHandlerTask.this.thread != null) && (canQuit())) {
                        this.quitting = true;
                        DelayedHandlerTask.this.thread.quit();
                        DelayedHandlerTask.this.thread = null;
                        DelayedHandlerTask.this.handler = null;
                        return true;
                    }
                }
            }

            // An idle check that finds pending work, or that canQuit refuses, also reaches
            // onMessage.
            DelayedHandlerTask.this.onMessage(msg);
            synchronized (DelayedHandlerTask.this.lock) {
                if (DelayedHandlerTask.this.handler != null) {
                    //重新安排空闲检查消息
                    DelayedHandlerTask.this.handler.removeMessages(-2147483398);
                    DelayedHandlerTask.this.handler.sendEmptyMessageDelayed(-2147483398, DelayedHandlerTask.this.idleTimeout);
                }
            }


            return true;
        }
    }
}
