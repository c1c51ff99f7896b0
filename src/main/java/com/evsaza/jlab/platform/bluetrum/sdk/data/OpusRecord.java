package com.evsaza.jlab.platform.bluetrum.sdk.data;

import androidx.annotation.NonNull;

public class OpusRecord {

    /**
     * 音频类型：麦克风录音 (0) / 听筒录音 (1)
     */
    public byte audioType;

    /**
     * 音频来源：右耳 (0) / 左耳 (1)
     */
    public byte audioSource;

    /**
     * Opus 帧数
     */
    public byte opusFrameCount;

    /**
     * Opus 帧大小
     */
    public byte opusFrameSize;

    /**
     * Opus 数据
     */
    public byte[] opusData;

    /**
     * 构造函数，解析 Opus 录音数据
     *
     * @param data Opus 录音数据
     */
    public OpusRecord(@NonNull byte[] data) {
        parse(data);
    }

    /**
     * 解析 Opus 录音数据
     * 数据格式：
     * Byte 0: 音频类型 (0=Mic, 1=Speaker)
     * Byte 1: 音频来源 (0=右耳, 1=左耳)
     * Byte 2: Opus 帧数
     * Byte 3: Opus 帧大小
     * Byte 4~n: Opus 数据
     *
     * @param data Opus 录音数据
     */
    public final void parse(byte[] data) {
        // Requires at least 4 bytes, else indexing throws; exactly 4 leaves opusData empty. A
        // 10-byte input gives 6 bytes of opusData.
        int offset = 0;

        this.audioType = data[offset++];
        this.audioSource = data[offset++];
        // Count and size are signed bytes, so values above 127 read as negative; the opusData
        // length does not depend on them.
        this.opusFrameCount = data[offset++];
        this.opusFrameSize = data[offset++];
        this.opusData = new byte[data.length - offset];
        System.arraycopy(data, offset, this.opusData, 0, this.opusData.length);
    }

    @NonNull
    @Override
    public String toString() {
        return "OpusRecord{" +
               "audioType=" + (audioType == 0 ? "Mic" : "Speaker") +
               ", audioSource=" + (audioSource == 0 ? "\u53F3\u8033" : "\u5DE6\u8033") +
               ", opusFrameCount=" + opusFrameCount +
               ", opusFrameSize=" + opusFrameSize +
               ", opusDataLength=" + (opusData != null ? opusData.length : 0) +
               '}';
    }
}
