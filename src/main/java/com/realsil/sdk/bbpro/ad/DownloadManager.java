/*
 * Downloads a batch of files in two passes and reports combined progress. startDownload queues one
 * task per URL with the shared downloadCallback. In the first pass, each task's connected callback
 * records its total size and pauses the task. Once every URL has connected, the engine is paused
 * and cleared, restartListener.onRestart receives the same lists, and finished stays set so that
 * later connected callbacks are ignored. During the downloads that follow, progress reports the
 * bytes of completed files plus the current task's bytes against the summed total, and completed
 * adds each file's recorded size until all paths are collected and onAllCompleted fires. download
 * runs a single task whose events are forwarded to the listener unchanged.
 */
package com.realsil.sdk.bbpro.ad;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.realsil.sdk.bbpro.download.DownloadEngine;
import com.realsil.sdk.bbpro.download.DownloadTask;
import com.realsil.sdk.bbpro.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadManager {
    /**
     * Parallel to fileNames: the task for urls.get(i) saves to fileNames.get(i).
     */
    public List<String> urls = new ArrayList<>();
    public final List<String> downloadedFiles = new ArrayList<>();

    public List<String> fileNames = new ArrayList<>();

    /**
     * Counts connected callbacks in the current sizing pass; reaching urls.size() ends the pass.
     */
    public int connectedCount = 0;
    public int totalSize = 0;//总大小
    public int downloadedSize = 0;//已下载完成的大小总和

    /**
     * True from the end of a sizing pass until every file of the batch completes; while it is
     * true, connected callbacks are skipped.
     */
    public boolean finished = false;
    public DownloadListener listener;

    /**
     * Maps a task id to that file's total size; it is filled in connected and read in completed.
     */
    public final LinkedHashMap<Integer, Integer> sizeMap = new LinkedHashMap<>();


    /**
     * Must be set before a batch's sizing pass ends, because connected calls it without a null
     * check.
     */
    public RestartListener restartListener;

    public DownloadManager() {}

    public DownloadManager(Context context) {}

    /**
     * Starts one download immediately and returns the id from the engine; progress reaches the
     * listener as raw offset and increment, not as batch totals.
     */
    public int download(String url, String fileName) {

        int id = DownloadEngine.getInstance()
                .create(url)
                .setForceReDownload(true)
                .setCallbackProgressTimes(5)
                .setMinIntervalUpdateSpeed(100)
                .setPath(fileName)//存储文件名称
                .setListener(new DownloadTaskListener() {
                    @Override
                    public void started(DownloadTask task) {
                        super.started(task);
                        LogUtils.d("started");
                    }


                    @Override
                    public void warn(DownloadTask task) {}


                    @Override
                    public void progress(DownloadTask task, int offset, int increment) {
                        if (listener != null){
                            listener.onProgress(task, offset, increment);

                        }
                    }

                    @Override
                    public void completed(DownloadTask task) {

                        if (listener != null){
                            listener.onTaskCompleted(task);

                        }

                    }

                    @Override
                    public void paused(DownloadTask task, int index, int magicCode) {}

                    @Override
                    public void pending(DownloadTask task, int max, int increment) {


                        LogUtils.d("pending");
                        if (listener != null){
                            listener.onPending(task, max, increment);

                        }
                    }

                    @Override
                    public void error(DownloadTask task, Throwable e) {

                        if (listener != null){
                            listener.onError(task, e);
                        }

                    }

                    @Override
                    public void connected(DownloadTask task, String etag, boolean isSupportRange, int soFar, int total) {
                        super.connected(task, etag, isSupportRange, soFar, total);
                        LogUtils.d("connected");
                    }

                    @Override
                    public void retry(DownloadTask task, Throwable e, int everyFailRetryTimes, int totalFailRetryTimes) {
                        super.retry(task, e, everyFailRetryTimes, totalFailRetryTimes);
                        LogUtils.d("retry:retryingTimes:" + everyFailRetryTimes);

                    }
                }).start();

        return id;
    }



    /**
     * fileNames needs at least as many entries as urls, because each index is read from both
     * lists.
     */
    public void startDownload(List<String> urls, List<String> fileNames) {
        this.urls = urls;
        this.fileNames = fileNames;
        // 每次重新下载都清空旧数据
        downloadedFiles.clear();
        // finished and totalSize are not reset here; totalSize is restarted by the first connected
        // callback of the sizing pass.
        connectedCount = 0;
        downloadedSize = 0;
        for (int i = 0; i < urls.size(); i++) {
            DownloadEngine
                    .getInstance()
                    .create(urls.get(i))
                   .setPath(fileNames.get(i))
                    .setMinIntervalUpdateSpeed(200)
                    .setForceReDownload(true)
                    .setCallbackProgressTimes(0)

                    .setListener(downloadCallback)
                    .asInQueueTask().enqueue();
        }
        // Starts the queued tasks with the same listener they were enqueued with.
        DownloadEngine.getInstance().start(downloadCallback, true);
    }

    public final DownloadTaskListener downloadCallback = new DownloadTaskListener() {
        @Override
        public void progress(DownloadTask task, int soFar, int total) {
            if (listener != null) {
                // Adds the current task's bytes to the size of files already completed. With files
                // of 100 and 200 bytes, once the first completes and the second reports 50, the
                // listener gets 150 of 300.
                int current = downloadedSize + soFar;
                listener.onProgress(task, current, totalSize);
            }
        }


        @Override
        public void connected(DownloadTask task, String etag, boolean isSupportRange, int soFar, int total) {
            super.connected(task, etag, isSupportRange, soFar, total);
            // Skips callbacks once the sizing pass is over, so restarted tasks do not add their
            // sizes a second time.
            if (finished) return;
            connectedCount++;
            // The first size of a sizing pass starts a new sum, so an earlier batch adds nothing.
            if (connectedCount == 1) {
                totalSize = 0;
                sizeMap.clear();
            }
            LogUtils.d("onConnectedCount:" + connectedCount);
            //连接成功就将size记录


            totalSize += total;

            sizeMap.put(task.getId(), total);
            LogUtils.d("连接成功：" + task.getId() + "total:" + total);
            // Pauses each task once its size is recorded; after the last URL connects, all tasks
            // are paused and their task data is cleared.
            DownloadEngine.getInstance().pause(task.getId());
            if (connectedCount == urls.size()){
                DownloadEngine.getInstance().pauseAll();
                DownloadEngine.getInstance().clearAllTaskData();
                LogUtils.d("得到总大小:" + totalSize);
                // Receives the lists stored by startDownload; finished is set only after onRestart
                // returns.
                restartListener.onRestart(urls, fileNames);
                finished = true;
            }


        }

        @Override
        public void pending(DownloadTask task, int index, int magicCode) {
            LogUtils.d("pending");
            if (listener != null){
                listener.onPending(task, index, magicCode);

            }

        }

        @Override
        public void completed(DownloadTask task) {
            LogUtils.d("完成任务:" + task.getId());
            // Falls back to the task's own total when connected recorded no size for this id, so
            // downloadedSize still grows.
            if (sizeMap.get(task.getId()) == null){
                sizeMap.put(task.getId(), task.getTotalBytes());
            }
            downloadedSize += sizeMap.get(task.getId());

            LogUtils.d("目前已下载完成的大小:" + downloadedSize);

            downloadedFiles.add(task.getTargetFilePath());

            // 如果所有文件都下载完毕，通知监听器
            if (downloadedFiles.size() == urls.size()) {
                LogUtils.d("全部下载完成");
                // Clearing finished lets the next batch's connected callbacks run a new sizing
                // pass.
                finished = false;
                if (listener != null) {
                    listener.onAllCompleted(downloadedFiles);
                }
            }
        }

        @Override
        public void retry(DownloadTask task, Throwable e, int everyFailRetryTimes, int totalFailRetryTimes) {
            super.retry(task, e, everyFailRetryTimes, totalFailRetryTimes);
            LogUtils.d("retry:retryingTimes:" + everyFailRetryTimes);
        }

        @Override
        public void started(DownloadTask task) {
            super.started(task);
            LogUtils.d("started");
        }

        @Override
        public void warn(DownloadTask task) {


        }

        @Override
        public void error(DownloadTask task, Throwable e) {
            if (listener != null) {
                listener.onError(task, e);
            }
        }

        @Override
        public void paused(DownloadTask task, int index, int magicCode) {

        }
    };

    public void setOnDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }


    public void setOnDownloadSilentListener(SilentDownloadListener listener){
    }

    public void setmOnRestartDownLoadListener(RestartListener listener){
        this.restartListener = listener;
    }

    public interface DownloadListener {
        void onTaskCompleted(DownloadTask task);
        /**
         * In the batch flow, stage is the cumulative byte count and total is the summed size;
         * download passes offset and increment instead.
         */
        void onProgress(DownloadTask task, int stage, int total);
        void onPending(DownloadTask task, int stage, int total);
        void onError(DownloadTask task, Throwable error);
        void onAllCompleted(List<String> filePaths);  // 下载完成，返回文件路径列表
    }

    public interface RestartListener {
        /**
         * Called once per sizing pass, after every URL has connected, with the URL and file-name
         * lists stored by startDownload.
         */
        void onRestart(List<String> urls, List<String> fileNames);
    }

    public interface SilentDownloadListener {
    }
}
