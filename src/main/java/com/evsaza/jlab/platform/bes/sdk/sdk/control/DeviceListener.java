package com.evsaza.jlab.platform.bes.sdk.sdk.control;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.StatusCode;

/**
 * Only onChanged marks device non-null; in both methods the error argument carries the callback
 * message.
 */
public interface DeviceListener {
    /**
     * 回调读取结果
     * @param device 回调Device
     * @param code 状态码
     * @param error 回调消息
     */
    void onRead(HmDevice device, StatusCode code, BaseMessage error);
    /**
     * 回调状态变化
     * @param device 回调Device
     * @param code 状态码
     * @param error 回调消息
     */
    void onChanged(@NonNull HmDevice device, StatusCode code, BaseMessage error);

}
