/*
 * Builds a request with opcode 0x25 whose payload is one work-mode byte. The constructor does not
 * check the value, so bytes other than 0 (normal) and 1 (gaming) are sent unchanged.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

/**
 * 工作模式请求命令
 * 用于切换工作模式，如切换至游戏模式
 */
public final class WorkModeRequest extends Request {

    public static final byte WORK_MODE_NORMAL = (byte) 0;
    public static final byte WORK_MODE_GAMING = (byte) 1;

    /**
     * WorkMode参数
     * <p>
     * [0       | 1    ]
     * [normal  | game ]
     */
    public final byte mode;

    /**
     * 构造工作模式请求
     *
     * @param mode 工作模式
     */
    public WorkModeRequest(byte mode) {
        super((byte) 0x25);
        this.mode = mode;
    }

    @Override
    public byte[] getPayload() {
        // For example, new WorkModeRequest(WORK_MODE_GAMING) yields the payload {0x01}.
        return new byte[]{mode};
    }
}
