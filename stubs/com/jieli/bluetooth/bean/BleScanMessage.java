package com.jieli.bluetooth.bean;

/**
 * Stands in for the Jieli RCSP SDK's BleScanMessage: one BLE advertisement of a device, raw and
 * as parsed (ids, classic address, battery).
 */
public class BleScanMessage {
    private byte[] rawData;
    private int rssi;
    private String edrAddr;
    private int vid;
    private int pid;
    private int uid;
    private int leftDeviceQuantity;
    private int rightDeviceQuantity;
    private int chargingBinQuantity;
    private boolean supportLeAudio;
    private boolean leAudioConnected;

    public byte[] getRawData() { return rawData; }

    public BleScanMessage setRawData(byte[] rawData) { this.rawData = rawData; return this; }

    public int getRssi() { return rssi; }

    public void setRssi(int rssi) { this.rssi = rssi; }

    public String getEdrAddr() { return edrAddr; }

    public void setEdrAddr(String edrAddr) { this.edrAddr = edrAddr; }

    public int getVid() { return vid; }

    public void setVid(int vid) { this.vid = vid; }

    public int getPid() { return pid; }

    public void setPid(int pid) { this.pid = pid; }

    public int getUid() { return uid; }

    public void setUid(int uid) { this.uid = uid; }

    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }

    public void setLeftDeviceQuantity(int v) { leftDeviceQuantity = v; }

    public int getRightDeviceQuantity() { return rightDeviceQuantity; }

    public void setRightDeviceQuantity(int v) { rightDeviceQuantity = v; }

    public int getChargingBinQuantity() { return chargingBinQuantity; }

    public void setChargingBinQuantity(int v) { chargingBinQuantity = v; }

    public boolean isSupportLeAudio() { return supportLeAudio; }

    public void setSupportLeAudio(boolean v) { supportLeAudio = v; }

    public boolean isLeAudioConnected() { return leAudioConnected; }

    public void setLeAudioConnected(boolean v) { leAudioConnected = v; }
}
