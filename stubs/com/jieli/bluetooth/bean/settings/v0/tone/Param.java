package com.jieli.bluetooth.bean.settings.v0.tone;

/** Stands in for the Jieli RCSP SDK's tone-replacement Param: a replace step (0 end, 1 start, other) and its payload. */
public class Param {
    private final int type;
    private final byte[] payload;

    public Param(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() { return type; }

    public byte[] getPayload() { return payload; }
}
