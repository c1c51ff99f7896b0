package com.jieli.bluetooth.bean.device.eq;

/** Stands in for the Jieli RCSP SDK's EqInfo: one EQ mode with its band gains (one byte a band). */
public class EqInfo {
    private int mode;
    private byte[] value;

    public EqInfo(int mode, byte[] value) {
        this.mode = mode;
        this.value = value;
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }

    public byte[] getValue() { return value; }

    public void setValue(byte[] value) { this.value = value; }

    public EqInfo copy() {
        return new EqInfo(mode, value.clone());
    }
}
