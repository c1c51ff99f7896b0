/*
 * Holds a device's maximum volume, its current volume and whether it supports volume sync, as a
 * mutable value object whose constructors all go through the setters.
 */
package com.jieli.bluetooth.bean.device.voice;

import androidx.annotation.NonNull;

/**
 * 设备音量信息
 */
public class VolumeInfo {
    /**
     * 最大音量
     */
    private int maxVol;
    /**
     * 当前音量
     */
    private int volume;
    /**
     * 是否支持音量同步
     */
    private boolean supportVolumeSync = false;

    /**
     * Both maximum and current volume start at zero, and sync support keeps its default of false.
     */
    public VolumeInfo() {
        this(0, 0);
    }

    public VolumeInfo(int volume) {
        // Only the current volume is given; the maximum stays zero until setMaxVol is called.
        this(0, volume);
    }

    /**
     * Sync support is left false here; the three-argument constructor is the only one that sets
     * it.
     */
    public VolumeInfo(int maxVol, int volume) {
        setMaxVol(maxVol);
        setVolume(volume);
    }

    public VolumeInfo(int maxVol, int volume, boolean supportVolumeSync) {
        setMaxVol(maxVol);
        setVolume(volume);
        setSupportVolumeSync(supportVolumeSync);
    }

    public int getMaxVol() {
        return maxVol;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isSupportVolumeSync() {
        return supportVolumeSync;
    }

    public void setMaxVol(int maxVol) {
        this.maxVol = maxVol;
    }

    public void setSupportVolumeSync(boolean supportVolumeSync) {
        this.supportVolumeSync = supportVolumeSync;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @NonNull
    @Override
    public String toString() {
        return "VolumeInfo{" +
                "maxVol=" + maxVol +
                ", volume=" + volume +
                ", supportVolumeSync=" + supportVolumeSync +
                '}';
    }
}
