/*
 * Builds a request with opcode 0x31 whose payload is the gain level as one raw byte. level is
 * public and not final, and getPayload reads it on every call, so changing it after construction
 * changes the next payload.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

/**
 * 通透增益请求命令
 * 用于调整通透增益
 */
@Deprecated
public class TransparencyGainRequest extends Request {

    /**
     * TransparencyGainRequest参数
     */
    public byte level;

    /**
     * 构造通透增益请求
     *
     * @param level 增益等级
     */
    public TransparencyGainRequest(byte level) {
        super((byte) 0x31);
        this.level = level;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{level};
    }
}
