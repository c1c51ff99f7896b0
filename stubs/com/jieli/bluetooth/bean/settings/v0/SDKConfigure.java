package com.jieli.bluetooth.bean.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.interfaces.IDataOp;

/** Stands in for the Jieli RCSP SDK's SDKConfigure: the SDK feature flags a device reports (bit 0: GIF support). */
public class SDKConfigure implements IDataOp, Parcelable {
    private byte flags;

    public SDKConfigure() {
    }

    protected SDKConfigure(Parcel in) {
        flags = in.readByte();
    }

    public boolean isSupportGif() {
        return (flags & 1) != 0;
    }

    @Override
    public int parseData(byte[] data) {
        if (data == null || data.length < 1) return 0;
        flags = data[0];
        return data.length;
    }

    @Override
    public byte[] toData() {
        return new byte[]{flags};
    }

    public static final Creator<SDKConfigure> CREATOR = new Creator<SDKConfigure>() {
        @Override
        public SDKConfigure createFromParcel(Parcel in) { return new SDKConfigure(in); }

        @Override
        public SDKConfigure[] newArray(int size) { return new SDKConfigure[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.flags);
    }
}
