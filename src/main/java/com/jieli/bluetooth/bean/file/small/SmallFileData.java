/*
 * Wraps the raw contents of one small file together with its type code, and defines named
 * constants for the known codes. parseData and toData pass the bytes through unchanged, so this
 * class adds no framing of its own. printSmallFileType turns a type code into a readable label, as
 * used by SmallFileInfo.toString. Only the byte content can change after construction, and only
 * through parseData. The class is Parcelable, writing the type first and then the bytes.
 */
package com.jieli.bluetooth.bean.file.small;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;

import java.util.Objects;

/**
 * 小文件数据详情
 */
public class SmallFileData implements IDataOp, Parcelable {
    /**
     * 文件类型：未知
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 文件类型：联系人
     */
    public static final int TYPE_CONTACTS = 1;
    /**
     * 文件类型：运动记录
     */
    public static final int TYPE_SPORT_RECORD = 2;
    /**
     * 文件类型：心率
     */
    public static final int TYPE_HEART_RATE = 3;
    /**
     * 文件类型：血氧
     */
    public static final int TYPE_BLOOD_OXYGEN = 4;
    /**
     * 文件类型：睡眠
     */
    public static final int TYPE_SLEEP = 5;
    /**
     * 文件类型：短信
     */
    public static final int TYPE_MESSAGE = 6;
    /**
     * 文件类型：天气
     */
    public static final int TYPE_WEATHER = 7;
    /**
     * 文件类型：通话记录
     */
    public static final int TYPE_CALL_LOGS = 8;
    /**
     * 文件类型：步数数据
     */
    public static final int TYPE_STEP_DATA = 9;
    /**
     * 文件类型：体重
     */
    public static final int TYPE_WEIGHT = 0xFF;

    /**
     * 文件类型
     */
    private final int fileType;
    /**
     * 文件数据
     */
    @NonNull
    private byte[] fileData;

    public SmallFileData(int fileType) {
        // Starts with an empty byte array, so toData returns zero bytes until parseData supplies
        // content.
        this(fileType, new byte[0]);
    }

    public SmallFileData(int fileType, @NonNull byte[] fileData) {
        this.fileType = fileType;
        this.fileData = fileData;
    }

    /**
     * 将小文件数据转换为可打印的字符串
     *
     * @param type 文件类型
     * @return 返回当前文件类型具体信息
     */
    public static String printSmallFileType(int type) {
        // Each known code maps to a fixed label with a number in brackets. Any other code is
        // formatted with its value, so 10 gives UNKNOWN_FILE_TYPE(10) and a negative code shows
        // its sign.
        switch (type) {
            case TYPE_CALL_LOGS:
                return "TYPE_CALL_LOGS(8)";
            case TYPE_BLOOD_OXYGEN:
                return "TYPE_BLOOD_OXYGEN(4)";
            case TYPE_CONTACTS:
                return "TYPE_CONTACTS(1)";
            case TYPE_HEART_RATE:
                return "TYPE_HEART_RATE(3)";
            case TYPE_MESSAGE:
                return "TYPE_MESSAGE(6)";
            case TYPE_SLEEP:
                return "TYPE_SLEEP(5)";
            case TYPE_SPORT_RECORD:
                return "TYPE_SPORT_RECORD(2)";
            case TYPE_WEATHER:
                return "TYPE_WEATHER(7)";
            case TYPE_WEIGHT:
                return "TYPE_WEIGHT(-1)";
            case TYPE_UNKNOWN:
                return "TYPE_UNKNOWN(0)";
            case TYPE_STEP_DATA:
                return "TYPE_STEP_DATA(9)";
            default:
                return CommonUtil.formatString("UNKNOWN_FILE_TYPE(%d)", type);
        }
    }

    @NonNull
    public byte[] getFileData() {
        return fileData;
    }

    public int getFileType() {
        return fileType;
    }

    @Override
    public int parseData(byte[] data) {
        // Null input keeps the current bytes and reports nothing consumed.
        if (data == null) return 0;
        int offset = 0;
        // The array is kept by reference and all of it counts as consumed, so the return value is
        // its length, for example 20 for a 20-byte input.
        this.fileData = data;
        offset += this.fileData.length;
        return offset;
    }

    @Override
    public byte[] toData() {
        // Returns the stored array itself, so a caller that modifies it also changes this object.
        return fileData;
    }

    @Override
    public String toString() {
        return "SmallFileData{" +
                "fileType=" + fileType +
                ", fileData=" + CHexConver.byte2HexStr(fileData) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fileType);
        dest.writeByteArray(this.fileData);
    }

    public SmallFileData(Parcel in) {
        this.fileType = in.readInt();
        // A null array read from the parcel throws here instead of breaking the non-null contract
        // of fileData.
        this.fileData = Objects.requireNonNull(in.createByteArray());
    }

    public static final Creator<SmallFileData> CREATOR = new Creator<SmallFileData>() {
        @Override
        public SmallFileData createFromParcel(Parcel source) {
            return new SmallFileData(source);
        }

        @Override
        public SmallFileData[] newArray(int size) {
            return new SmallFileData[size];
        }
    };
}
