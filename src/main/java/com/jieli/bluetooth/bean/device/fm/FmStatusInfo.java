/*
 * Holds a snapshot of the radio's state: whether it is playing, the current channel index, the
 * frequency and the band mode. Every field is read and written only through plain getters and
 * setters.
 */
package com.jieli.bluetooth.bean.device.fm;

import androidx.annotation.NonNull;

/**
 * Fm状态信息
 */
public class FmStatusInfo {

    /**
     * These are the intended values for mode. setMode and the constructor store any int without
     * checking it against these two constants.
     */
    public static final int MODE_FM = 0;   //fm模式
    public static final int MODE_AM = 1;   //am模式

    private boolean isPlay;  //fm是否播放(fm是否正在运行)
    private int channel;    //通道序号
    private float freq;     //频率
    private int mode;       //模式

    public FmStatusInfo() {
    }

    public int getChannel() {
        return channel;
    }

    public float getFreq() {
        return freq;
    }

    public int getMode() {
        return mode;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    @NonNull
    @Override
    public String toString() {
        return "FmStatusInfo{" +
                "isPlay=" + isPlay +
                ", channel=" + channel +
                ", freq=" + freq +
                ", mode=" + mode +
                '}';
    }

    /**
     * Assigns through the setters in a different order from the parameter list. This has no
     * effect, because each setter touches only its own field.
     */
    public FmStatusInfo(boolean isPlay, int channel, float freq, int mode) {
        setMode(mode);
        setChannel(channel);
        setFreq(freq);
        setPlay(isPlay);
    }
}
