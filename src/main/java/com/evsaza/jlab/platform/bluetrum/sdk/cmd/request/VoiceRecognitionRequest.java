/*
 * Passes opcode 0x34 and the on/off flag to BooleanRequest.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

/**
 * 语音识别请求命令
 * <p>
 * 开启和关闭语音识别功能
 */
public final class VoiceRecognitionRequest extends BooleanRequest {

    public VoiceRecognitionRequest(boolean enabled) {
        super((byte) 0x34, enabled);
    }
}
