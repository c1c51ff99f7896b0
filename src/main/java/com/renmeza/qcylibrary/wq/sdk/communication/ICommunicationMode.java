package com.renmeza.qcylibrary.wq.sdk.communication;

import org.jetbrains.annotations.NotNull;

/**
 * 用于生成与设备交互指令的 接口 适配器设计
 * 具体功能交互请参考实现类
 * ICommunicationMode:所有靠近物理硬件通道的适配器都是以此模式
 * */
public interface ICommunicationMode {

    /**
     * 写数据
     */
    public void write(@NotNull byte[] data);
}
