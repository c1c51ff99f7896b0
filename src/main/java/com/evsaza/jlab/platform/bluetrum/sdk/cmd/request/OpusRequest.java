package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Opus录音控制请求命令
 * 用于开启和关闭 Opus 录音
 */
public final class OpusRequest extends TlvRequest {

    /**
     * TLV type: 状态设置
     */
    public static final byte OPUS_RECORD = (byte) 0x01;
    /**
     * May be null; a null value is dropped from the TLV map, so the payload is then empty.
     */
    public final Boolean enabled;

    public OpusRequest(@Nullable Boolean enabled) {
        super((byte) 0x3B);
        this.enabled = enabled;
        // Must run after enabled is set, because getTlvObjectMap reads it; the payload is fixed
        // from here on.
        generatePayload();
    }

    /**
     * 获取请求的开启/关闭状态
     *
     * @param request 请求对象
     * @return 开启/关闭状态
     */
    public static Boolean getEnabled(OpusRequest request) {
        return request.enabled;
    }

    /**
     * 构造 Opus 录音开启/关闭请求
     *
     * @param enabled 开启/关闭 Opus 录音
     * @return 请求对象
     */
    public static OpusRequest enableRequest(Boolean enabled) {
        return new OpusRequest(enabled);
    }

    @Override
    public byte[] getPayload() {
        return getPreGeneratedPayload();
    }

    @Override
    public Map<Byte, Object> getTlvObjectMap() {
        return new HashMap<Byte, Object>() {{
            // For true this yields the bytes 01 01 01, for false 01 01 00.
            put(OPUS_RECORD, getEnabled(OpusRequest.this));
        }};
    }
}
