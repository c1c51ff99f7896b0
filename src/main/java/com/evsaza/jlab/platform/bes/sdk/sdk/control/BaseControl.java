/*
 * Declares adding and removing a listener that receives all device callbacks.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.control;

public interface BaseControl {

    /**
     * 注册全局监听
     * * 注册后将收到所有的回调
     */
    void registerGlobalListener(DeviceListener listener);

    /**
     * 取消全局监听
     */
    void unregisterGlobalListener(DeviceListener listener);


}
