package com.jieli.bluetooth.bean.base;

/**
 * Stands in for the Jieli RCSP SDK's VoiceMode: one noise-control mode (0 off, 1 noise cancelling,
 * 2 transparency) with its left and right levels.
 */
public class VoiceMode {
    public static final int VOICE_MODE_CLOSE = 0;
    public static final int VOICE_MODE_DENOISE = 1;
    public static final int VOICE_MODE_TRANSPARENT = 2;

    private int mode;
    private int leftMax;
    private int rightMax;
    private int leftCurVal;
    private int rightCurVal;

    public VoiceMode() {
    }

    public VoiceMode(int mode, int max, int value) {
        this.mode = mode;
        leftMax = rightMax = max;
        leftCurVal = rightCurVal = value;
    }

    public VoiceMode copy() {
        VoiceMode m = new VoiceMode(mode, leftMax, leftCurVal);
        m.rightMax = rightMax;
        m.rightCurVal = rightCurVal;
        return m;
    }

    public int getMode() { return mode; }

    public VoiceMode setMode(int mode) { this.mode = mode; return this; }

    public int getLeftMax() { return leftMax; }

    public int getRightMax() { return rightMax; }

    public int getLeftCurVal() { return leftCurVal; }

    public VoiceMode setLeftCurVal(int v) { leftCurVal = v; return this; }

    public int getRightCurVal() { return rightCurVal; }

    public VoiceMode setRightCurVal(int v) { rightCurVal = v; return this; }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + ", left=" + leftCurVal + "/" + leftMax + ", right=" + rightCurVal + "/" + rightMax + '}';
    }
}
