/*
 * Callbacks for an OTA update, reporting data-link connection state, progress, and finish, error
 * or notice events with a status code and message.
 */
package com.renmeza.qcylibrary.dataBean;

/**
 * OTA的回调监听
 */
public interface OTAListener {
    //数据连接成功
    void onSPPConnected();
    //数据连接中断
    void onSPPDisconnect();
    void onSPPConnectFail(int status);
    void onStartOTA();
    void onProgressChange(int progress);
    void onFinishOTA(int status, String msg);
    void onError(int status, String msg);
    void onImportantInfo(int status, String msg);
}
