package com.jieli.bluetooth.bean.settings.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.interfaces.IDataOp;

import java.util.Arrays;

/** Stands in for the Jieli RCSP SDK's SettingFunction: one device setting as [function, flag, op, payload...]. */
public class SettingFunction implements IDataOp, Parcelable {
    private int function;
    private int flag;
    private int op;
    private byte[] payload = new byte[0];

    public SettingFunction(int function, int flag, int op, byte[] payload) {
        this.function = function;
        this.flag = flag;
        this.op = op;
        this.payload = payload;
    }

    public SettingFunction(byte[] data) {
        parseData(data);
    }

    protected SettingFunction(Parcel in) {
        function = in.readInt();
        flag = in.readInt();
        op = in.readInt();
        payload = in.createByteArray();
    }

    public int getFunction() { return function; }

    public int getFlag() { return flag; }

    public int getOp() { return op; }

    public byte[] getPayload() { return payload; }

    @Override
    public int parseData(byte[] data) {
        if (data == null || data.length < 3) return 0;
        function = data[0] & 0xFF;
        flag = data[1] & 0xFF;
        op = data[2] & 0xFF;
        payload = Arrays.copyOfRange(data, 3, data.length);
        return data.length;
    }

    @Override
    public byte[] toData() {
        byte[] out = new byte[payload.length + 3];
        out[0] = (byte) function;
        out[1] = (byte) flag;
        out[2] = (byte) op;
        System.arraycopy(payload, 0, out, 3, payload.length);
        return out;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(function);
        dest.writeInt(flag);
        dest.writeInt(op);
        dest.writeByteArray(payload);
    }
}
