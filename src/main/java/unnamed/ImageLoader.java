package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A class to load images for a specified view.
 */
public abstract class ImageLoader<T> {
    private static final String TAG = "iz";

    private int batchSize = 3;
    private Bitmap placeholder;
    private String name;
    private LinkedList<LoadTask> pendingTasks = new LinkedList<LoadTask>();
    private LoaderThread loaderThread;

    /**
     * Runs on the main looper, so results reach the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<LoadTask> tasks = (List<LoadTask>) msg.obj;
                    for (LoadTask task : tasks) {
                        final ImageView target = task.targetView.get();
                        // Only a view still showing this task's AsyncDrawable gets the result. A
                        // view that was collected or given a newer request drops the stale result.
                        if (null != target) {
                            Drawable drawable = target.getDrawable();
                            if (drawable instanceof AsyncDrawable
                                    && ((AsyncDrawable) drawable).taskRef.get() == task) {
                                target.setImageDrawable(task.drawable);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private final LruCache<T, Drawable> cache;

    /**
     * Default constructor.
     * @param loaderName The name of image loader.
     */
    public ImageLoader(String loaderName) {
        name = loaderName;
        // This overrides the field's initial 3.
        batchSize = 1;
        placeholder = null;
        // Holds at most 4 drawables, counted by entry.
        cache = new LruCache<T, Drawable>(4);
        loaderThread = new LoaderThread(name + "-loader");
    }

    /**
     * The subclass should implements the load operation here.
     * @param model The corresponding model to load.
     * @return The loaded drawable, which will be set to the corresponding view.
     */
    public abstract Drawable loadDrawable(T model);

    /**
     * Display the corresponding model.
     * @param model The model to be load.
     * @param targetView The target view.
     */
    public final void display(T model, ImageView targetView) {
        // Cache hits set the view at once on the caller's thread, so display must be called on the
        // UI thread.
        Drawable drawable = cache.get(model);
        if (null != drawable) {
            targetView.setImageDrawable(drawable);
            return;
        } else {
            LoadTask task = new LoadTask();
            // Weak references let a pending task outlive its view without keeping it alive.
            task.targetView = new WeakReference<ImageView>(targetView);
            task.model = model;
            AsyncDrawable asyncDrawable = new AsyncDrawable(placeholder);
            // The placeholder ties the view to its newest task. A later display on the same view
            // makes this task stale.
            asyncDrawable.taskRef = new WeakReference<LoadTask>(task);
            targetView.setImageDrawable(asyncDrawable);

            // The queue is shared with the loader thread.
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
            loaderThread.schedule();
        }
    }

    /**
     * Whether the loader thread may quit; true by default.
     * @return The value reported by the loader thread's canQuit().
     */
    public boolean shouldBatch() {
        return true;
    }

    /**
     * The internal class to load images.
     */
    final class LoaderThread extends DelayedHandlerTask {
        public LoaderThread(String name) {
            super(name, (byte) 0);
        }

        @Override
        public final void onMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<LoadTask> tasks = new ArrayList<LoadTask>();
                    // The queue is drained under the lock. Loading happens outside it, so display
                    // is not blocked while images load.
                    synchronized (pendingTasks) {
                        Iterator<LoadTask> iterator = pendingTasks.iterator();
                        while (iterator.hasNext()) {
                            tasks.add(iterator.next());
                            iterator.remove();
                        }
                    }

                    // A batch is sent once it holds more than batchSize tasks; with 1, tasks go
                    // out in pairs.
                    int batchSize_ = batchSize;
                    List<LoadTask> tasks_ = new ArrayList<LoadTask>();
                    for (LoadTask task : tasks) {
                        ImageView target = task.targetView.get();
                        // Tasks whose view is gone or reassigned are skipped before any load work.
                        if (null != target && target.getDrawable() instanceof AsyncDrawable
                                && ((AsyncDrawable) target.getDrawable()).taskRef.get() == task) {
                            T model = (T) task.model;
                            Drawable drawable = cache.get(model);
                            // Load the drawable if it is not cached.
                            if (null == drawable) {
                                drawable = loadDrawable(model);
                            }

                            // A null drawable is not cached, and the view keeps its placeholder.
                            if (null != drawable) {
                                task.drawable = drawable;
                                // Cache the drawable and queue the task for delivery.
                                cache.put(model, drawable);
                                tasks_.add(task);
                                if (tasks_.size() > batchSize_) {
                                    handler.obtainMessage(0, tasks_).sendToTarget();
                                    // A fresh list is used because the sent one now belongs to the
                                    // main-thread handler.
                                    tasks_ = new ArrayList<LoadTask>();
                                }
                            }
                        }
                    }
                    if (tasks_.size() > 0) {
                        handler.obtainMessage(0, tasks_).sendToTarget();
                    }
                    break;
            }
        }

        @Override
        public final boolean canQuit() {
            // The loader thread's quit decision comes from shouldBatch().
            return shouldBatch();
        }
    }

    /**
     * Representation of a load request.
     */
    static final class LoadTask {
        public Drawable drawable;
        public Object model;
        public WeakReference<ImageView> targetView;
    }

    /**
     * The placeholder drawable of image which is loading uncompleted. Relate to its regarding task.
     */
    static final class AsyncDrawable extends BitmapDrawable {
        WeakReference<LoadTask> taskRef;

        /**
         * The bitmap is the loader's placeholder, which may be null.
         */
        public AsyncDrawable(Bitmap bitmap) {
            super(bitmap);
        }
    }
}
