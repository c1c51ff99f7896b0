/*
 * Holds what is remembered about a paired Bluetooth device: name, type, addresses, chip and
 * advertising data, IDs, LE audio support, and GPS positions with update times for a left and a
 * right device. Every field can be written to and read back from an Android Parcel. Parcel reads
 * in the constructor and writes in writeToParcel must follow the same sequence, and CREATOR uses
 * that constructor. The chained setters return the instance, and cloneObject uses them to build a
 * field-by-field copy. Identity rests on the address alone, through both equals and hashCode.
 */
package com.jieli.bluetooth.bean.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.tool.DeviceAddrManager;

/**
 * 历史蓝牙设备信息
 */
public class HistoryBluetoothDevice implements Parcelable {
    //设备名称
    private String name;
    //设备类型
    private int type;
    //设备地址
    private String address;
    //OTA设备地址
    private String otaAddress;
    //芯片类型
    private int chipType;
    //广播版本号
    private int advVersion = -1;
    //VID
    private int vid;
    //UID
    private int uid;
    //PID
    private int pid;
    //是否支持LE音频
    private boolean isSupportLeAudio;
    /**
     * Each left or right triple (latitude, longitude, update time) is written together only
     * through updateLeftDevGpsInfo or updateRightDevGpsInfo; no single-field setters exist.
     */
    private double leftDevLatitude;
    private double leftDevLongitude;
    private long leftDevUpdateTime;
    private double rightDevLatitude;
    private double rightDevLongitude;
    private long rightDevUpdateTime;

    /**
     * Leaves advVersion at its initial value of -1 and all other fields at Java defaults.
     */
    public HistoryBluetoothDevice() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    public HistoryBluetoothDevice(Parcel in) {
        name = in.readString();
        type = in.readInt();
        address = in.readString();
        otaAddress = in.readString();
        chipType = in.readInt();
        advVersion = in.readInt();
        vid = in.readInt();
        uid = in.readInt();
        pid = in.readInt();
        // Only a byte of 1 means true; any other value reads as false.
        isSupportLeAudio = in.readByte() == 1;
        leftDevLatitude = in.readDouble();
        leftDevLongitude = in.readDouble();
        leftDevUpdateTime = in.readLong();
        rightDevLatitude = in.readDouble();
        rightDevLongitude = in.readDouble();
        rightDevUpdateTime = in.readLong();
    }

    /**
     * 复制一份对象
     *
     * @return HistoryBluetoothDevice 新对象
     */
    public HistoryBluetoothDevice cloneObject() {
        // Copies all sixteen fields through the chained setters. The String fields share the same
        // instances, which is harmless because Strings are immutable.
        return new HistoryBluetoothDevice()
                .setName(name)
                .setType(type)
                .setAddress(address)
                .setOtaAddress(otaAddress)
                .setChipType(chipType)
                .setAdvVersion(advVersion)
                .setVid(vid)
                .setUid(uid)
                .setPid(pid)
                .setSupportLeAudio(isSupportLeAudio)
                .updateLeftDevGpsInfo(leftDevLatitude, leftDevLongitude, leftDevUpdateTime)
                .updateRightDevGpsInfo(rightDevLatitude, rightDevLongitude, rightDevUpdateTime);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof HistoryBluetoothDevice)) return false;
        HistoryBluetoothDevice device = (HistoryBluetoothDevice) obj;
        // Two devices are equal when the argument's address is non-null and matches this address.
        // Name, type, IDs and GPS data are ignored.
        return device.getAddress() != null && device.getAddress().equals(this.address);
    }

    public String getAddress() {
        return address;
    }

    public int getAdvVersion() {
        return advVersion;
    }

    public int getChipType() {
        return chipType;
    }

    public double getLeftDevLatitude() {
        return leftDevLatitude;
    }

    public double getLeftDevLongitude() {
        return leftDevLongitude;
    }

    public long getLeftDevUpdateTime() {
        return leftDevUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getOtaAddress() {
        return otaAddress;
    }

    public int getPid() {
        return pid;
    }

    public double getRightDevLatitude() {
        return rightDevLatitude;
    }

    public double getRightDevLongitude() {
        return rightDevLongitude;
    }

    public long getRightDevUpdateTime() {
        return rightDevUpdateTime;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getVid() {
        return vid;
    }

    @Override
    public int hashCode() {
        // Hashes only the address, matching equals, so hash-based sets and maps key devices by
        // address; a null address hashes to 0.
        return address == null ? 0 : address.hashCode();
    }

    public boolean isSupportLeAudio() {
        return isSupportLeAudio;
    }

    /**
     * Each setter returns this so calls can be chained, as cloneObject does.
     */
    public HistoryBluetoothDevice setAddress(String address) {
        this.address = address;
        return this;
    }

    public HistoryBluetoothDevice setAdvVersion(int advVersion) {
        this.advVersion = advVersion;
        return this;
    }

    public HistoryBluetoothDevice setChipType(int chipType) {
        this.chipType = chipType;
        return this;
    }

    public HistoryBluetoothDevice setName(String name) {
        this.name = name;
        return this;
    }

    public HistoryBluetoothDevice setOtaAddress(String otaAddress) {
        this.otaAddress = otaAddress;
        return this;
    }

    public HistoryBluetoothDevice setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public HistoryBluetoothDevice setSupportLeAudio(boolean isSupportLeAudio) {
        this.isSupportLeAudio = isSupportLeAudio;
        return this;
    }

    public HistoryBluetoothDevice setType(int type) {
        this.type = type;
        return this;
    }

    public HistoryBluetoothDevice setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public HistoryBluetoothDevice setVid(int vid) {
        this.vid = vid;
        return this;
    }

    @Override
    public String toString() {
        // Renders the whole object as JSON through the gson instance held by DeviceAddrManager.
        return DeviceAddrManager.gson.toJson(this);
    }

    /**
     * Sets the coordinates and the timestamp in one call so they cannot drift apart, and returns
     * this for chaining.
     */
    public HistoryBluetoothDevice updateLeftDevGpsInfo(double leftDevLatitude, double leftDevLongitude, long updateTime) {
        this.leftDevLatitude = leftDevLatitude;
        this.leftDevLongitude = leftDevLongitude;
        this.leftDevUpdateTime = updateTime;
        return this;
    }

    public HistoryBluetoothDevice updateRightDevGpsInfo(double rightDevLatitude, double rightDevLongitude, long updateTime) {
        this.rightDevLatitude = rightDevLatitude;
        this.rightDevLongitude = rightDevLongitude;
        this.rightDevUpdateTime = updateTime;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(address);
        dest.writeString(otaAddress);
        dest.writeInt(chipType);
        dest.writeInt(advVersion);
        dest.writeInt(vid);
        dest.writeInt(uid);
        dest.writeInt(pid);
        // The boolean is stored as byte 1 or 0 because the read side compares the byte against 1.
        dest.writeByte(isSupportLeAudio ? (byte) 1 : (byte) 0);
        dest.writeDouble(leftDevLatitude);
        dest.writeDouble(leftDevLongitude);
        dest.writeLong(leftDevUpdateTime);
        dest.writeDouble(rightDevLatitude);
        dest.writeDouble(rightDevLongitude);
        dest.writeLong(rightDevUpdateTime);
    }
    /**
     * Android's Parcelable contract requires this static CREATOR to rebuild instances, which it
     * does through the Parcel constructor.
     */
    public static final Creator<HistoryBluetoothDevice> CREATOR = new Creator<HistoryBluetoothDevice>() {
        @Override
        public HistoryBluetoothDevice createFromParcel(Parcel in) {
            return new HistoryBluetoothDevice(in);
        }

        @Override
        public HistoryBluetoothDevice[] newArray(int size) {
            // The new array holds only nulls; the framework fills it.
            return new HistoryBluetoothDevice[size];
        }
    };

}
