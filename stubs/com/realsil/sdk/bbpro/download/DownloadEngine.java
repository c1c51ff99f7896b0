// Stand-in for the download library's engine (not served by any registry): runs DownloadTasks on
// worker threads and posts their callbacks on the main thread.
package com.realsil.sdk.bbpro.download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Tracks tasks by id and queues enqueued ones until start takes one listener's tasks, running each
 * at once or all in turn on one worker. run gives a task already running a main-thread warn
 * instead. postAndWait blocks up to five seconds; after release, the next task creates a new pool.
 */
public class DownloadEngine {

    private static final DownloadEngine INSTANCE = new DownloadEngine();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<>();
    private final List<DownloadTask> queue = new ArrayList<>();
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void postAndWait(Runnable runnable) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(() -> {
            try {
                runnable.run();
            } finally {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    synchronized void run(DownloadTask task) {
        tasks.put(task.getId(), task);
        if (!task.markRunning()) {
            post(() -> task.getListener().warn(task));
            return;
        }
        executor().execute(() -> task.download(this));
    }

    synchronized void enqueue(DownloadTask task) {
        tasks.put(task.getId(), task);
        queue.add(task);
    }

    /** Starts the queued tasks of {@code listener}, one after another when {@code serial}. */
    public synchronized void start(DownloadTaskListener listener, boolean serial) {
        List<DownloadTask> mine = new ArrayList<>();
        for (DownloadTask task : queue) {
            if (task.getListener() == listener) {
                mine.add(task);
            }
        }
        queue.removeAll(mine);
        if (!serial) {
            for (DownloadTask task : mine) {
                run(task);
            }
            return;
        }
        executor().execute(() -> {
            for (DownloadTask task : mine) {
                if (task.markRunning()) {
                    task.download(this);
                }
            }
        });
    }

    public synchronized void pause(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.pause();
        }
    }

    public synchronized void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
        queue.clear();
    }

    public synchronized void clearAllTaskData() {
        tasks.clear();
        queue.clear();
    }

    public void stopAll() {
        pauseAll();
    }

    /** Stops every task and drops the worker threads; a later task starts new ones. */
    public synchronized void release() {
        pauseAll();
        clearAllTaskData();
        if (executor != null) executor.shutdown();
        executor = null;
    }

    private ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
