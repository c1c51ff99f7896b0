/*
 * Carries the parameters for playing an alarm's sound, packs them into a byte command for the
 * device, and passes them between Android components as a Parcelable. getData emits op, type and
 * dev as single bytes, then cluster as converted by CHexConver.intToBigBytes. The parcel form also
 * keeps name.
 */
package com.jieli.bluetooth.bean.device.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AuditionParam implements Parcelable {

    /**
     * Defaults to 1 and has no setter, so every instance built here sends operation 1 unless a
     * Parcel restored another value.
     */
    private byte op = 1; //操作
    private byte type;  //播放声音的类型
    private byte dev;   //设备
    private int cluster; //播放地址
    private String name; //闹钟名字

    public AuditionParam() {}

    public int getCluster() {
        return cluster;
    }

    /**
     * The try block is there because OutputStream.write(byte[]) declares IOException. name is
     * never written, so the payload holds only op, type, dev and cluster, in that order.
     */
    public byte[] getData(){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(op);
            outputStream.write(type);
            outputStream.write(dev);
            outputStream.write(CHexConver.intToBigBytes(cluster));
        } catch (IOException e) {
        }
        return outputStream.toByteArray();
    }

    public byte getDev() {
        return dev;
    }

    public String getName() {
        return name;
    }

    public byte getOp() {
        return op;
    }

    public byte getType() {
        return type;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public void setDev(byte dev) {
        this.dev = dev;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "AuditionParam{" +
                "op=" + op +
                ", type=" + type +
                ", dev=" + dev +
                ", cluster=" + cluster +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor. writeString accepts a null name, and
     * readString gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(op);
        dest.writeByte(type);
        dest.writeByte(dev);
        dest.writeInt(cluster);
        dest.writeString(name);
    }

    public AuditionParam(Parcel in) {
        op = in.readByte();
        type = in.readByte();
        dev = in.readByte();
        cluster = in.readInt();
        name = in.readString();
    }

    public static final Creator<AuditionParam> CREATOR = new Creator<AuditionParam>() {
        @Override
        public AuditionParam createFromParcel(Parcel in) {
            return new AuditionParam(in);
        }

        @Override
        public AuditionParam[] newArray(int size) {
            return new AuditionParam[size];
        }
    };
}
