/*
 * Holds one TTS outcome: a code (SUCCESS, PCM_2_AAC_FAILED or SYNTHESIZE_FAILED), a message and,
 * on success results from the engine, the file name without extension.
 */
package com.realsil.sdk.audioconnect.tts;

import androidx.annotation.NonNull;

/**
 * tts合成结果
 */
public final class TtsResult {

    public static final int SUCCESS = 0;
    /**
     * 合成结果对应的文件名
     */
    public String filename;
    /**
     * 语音合成成功，但转码失败
     */
    public static final int PCM_2_AAC_FAILED = 4;
    /**
     * 语音合成失败
     */
    public static final int SYNTHESIZE_FAILED = 5;

    public int code;
    public String message;


    public TtsResult(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, code 4 with "convert pcm to aac error" prints "(4)convert pcm to aac
        // error".
        return "(" + code + ")" + message;
    }
}
