// Stand-in for the download library's task (not served by any registry): one URL fetched over
// HTTP into a file, built with the setters below and run by DownloadEngine.
package com.realsil.sdk.bbpro.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into its path file on the calling worker thread, posting pending, started,
 * connected, progress and then completed, paused or error through the engine; a non-200 reply is
 * an error. Progress goes out each time callbackProgressTimes' share of the length has arrived,
 * e.g. 1,000,000 bytes at 100 gives every 10,000, and at least minIntervalUpdateSpeed ms apart; an
 * unknown length posts none and takes the bytes read as total. Ids come from a class-wide counter,
 * and a task paused before download starts ends with no callback.
 */
public class DownloadTask {

    private static int nextId = 1;

    private final int id;
    private final String url;
    private String path;
    private DownloadTaskListener listener;
    private int callbackProgressTimes = 100;
    private int minIntervalUpdateSpeed;
    private volatile boolean paused;
    private volatile int soFarBytes;
    private volatile int totalBytes;
    private boolean running;

    DownloadTask(String url) {
        synchronized (DownloadTask.class) {
            id = nextId++;
        }
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setListener(DownloadTaskListener listener) {
        this.listener = listener;
        return this;
    }

    /** Every download writes the file anew; kept for the callers' builder chain. */
    public DownloadTask setForceReDownload(boolean forceReDownload) {
        return this;
    }

    public DownloadTask setCallbackProgressTimes(int callbackProgressTimes) {
        this.callbackProgressTimes = callbackProgressTimes;
        return this;
    }

    public DownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeed) {
        this.minIntervalUpdateSpeed = minIntervalUpdateSpeed;
        return this;
    }

    /** Runs the task now; returns its id. */
    public int start() {
        DownloadEngine.getInstance().run(this);
        return id;
    }

    public DownloadTask asInQueueTask() {
        return this;
    }

    /** Queues the task until {@link DownloadEngine#start(DownloadTaskListener, boolean)}. */
    public int enqueue() {
        DownloadEngine.getInstance().enqueue(this);
        return id;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public String getTargetFilePath() {
        return path;
    }

    public String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    DownloadTaskListener getListener() {
        return listener;
    }

    synchronized boolean markRunning() {
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    void pause() {
        paused = true;
    }

    /** Fetches the file on the calling (worker) thread, posting each callback through the engine. */
    void download(DownloadEngine engine) {
        if (paused) {
            running = false;
            return;
        }
        engine.post(() -> listener.pending(this, 0, 0));
        engine.post(() -> listener.started(this));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            totalBytes = connection.getContentLength();
            String etag = connection.getHeaderField("ETag");
            // Waits for the connected callback, so that a pause() it makes stops the task before
            // any byte is written.
            engine.postAndWait(() -> listener.connected(this, etag, false, 0, totalBytes));
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int step = callbackProgressTimes > 0 && totalBytes > 0 ? Math.max(1, totalBytes / callbackProgressTimes) : Integer.MAX_VALUE;
            long lastReport = 0;
            int reportedAt = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (paused) {
                        int soFar = soFarBytes;
                        engine.post(() -> listener.paused(this, soFar, totalBytes));
                        return;
                    }
                    out.write(buffer, 0, read);
                    soFarBytes += read;
                    long now = System.currentTimeMillis();
                    if (soFarBytes - reportedAt >= step && now - lastReport >= minIntervalUpdateSpeed) {
                        reportedAt = soFarBytes;
                        lastReport = now;
                        int soFar = soFarBytes;
                        engine.post(() -> listener.progress(this, soFar, totalBytes));
                    }
                }
            }
            if (totalBytes <= 0) {
                totalBytes = soFarBytes;
            }
            engine.post(() -> listener.completed(this));
        } catch (Exception e) {
            engine.post(() -> listener.error(this, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            running = false;
        }
    }
}
