// Stand-in for the download library's task listener (not served by any registry): the callbacks
// that DownloadEngine posts on the main thread while a task runs.
package com.realsil.sdk.bbpro.download;

public abstract class DownloadTaskListener {

    public abstract void pending(DownloadTask task, int soFarBytes, int totalBytes);

    public void started(DownloadTask task) {
    }

    public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    public abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    public void retry(DownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    public abstract void completed(DownloadTask task);

    public abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    public abstract void error(DownloadTask task, Throwable e);

    public abstract void warn(DownloadTask task);
}
