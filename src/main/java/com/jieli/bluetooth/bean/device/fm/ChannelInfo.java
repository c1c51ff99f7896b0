/*
 * Holds one FM channel's index and frequency as a plain mutable value, with no checking on either.
 */
package com.jieli.bluetooth.bean.device.fm;

import androidx.annotation.NonNull;

/**
 * fm通道信息
 */
public class ChannelInfo{
    private int index;   //通道序号
    private float freq;  //通道频率

    public ChannelInfo() {
    }

    public float getFreq() {
        return freq;
    }

    public int getIndex() {
        return index;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @NonNull
    @Override
    public String toString() {
        return "ChannelInfo{" +
                "index=" + index +
                ", freq=" + freq +
                '}';
    }

    /**
     * Neither value is range-checked, so any index or frequency, including a negative one, is
     * stored as given.
     */
    public ChannelInfo(int index, float freq) {
        setIndex(index);
        setFreq(freq);
    }
}
