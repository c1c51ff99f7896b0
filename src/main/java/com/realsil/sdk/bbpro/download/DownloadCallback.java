package com.realsil.sdk.bbpro.download;

/**
 * Callback set for one download: progress updates, retry decisions through shouldRetry, and
 * completion or error reports.
 */
public interface DownloadCallback {
    /**
     * 下载进度
     * @param task     任务
     * @param progress 当前下载进度
     * @param total    文件总大小
     */
    void onProgress(com.liulishuo.filedownloader.download.c task, long progress, long total);
    
    /**
     * 下载失败
     *
     * @param e 失败原因
     */
    void onError(Exception e);
    
    /**
     * 重试回调
     */
    void onRetry(long retryDelayMillis);
    
    /**
     * 是否重试 false标识不重试
     *
     * @param e 当前异常
     * @return 是否重试
     */
    boolean shouldRetry(Exception e);
    
    /**
     * 下载完成
     */
    void onComplete();
    
    /**
     * @param e 错误信息
     */
    void onFatalError(Exception e);
}
