package com.jieli.bluetooth.bean;

/** Stands in for the Jieli RCSP SDK's VoiceData: a chunk of voice audio a device streams, with its codec type. */
public class VoiceData {
    private final int type;
    private final byte[] data;

    public VoiceData(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() { return type; }

    public byte[] getData() { return data; }
}
