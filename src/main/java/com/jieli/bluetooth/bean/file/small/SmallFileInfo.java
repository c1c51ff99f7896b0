/*
 * Describes one entry in a device's list of small files: its type and data-template version, plus
 * an id and a size that only version 0 encodes. Under version 0 each entry takes 4 bytes, a
 * two-byte id followed by a two-byte size. For any other version, parseData reads nothing and
 * toData writes nothing. parseSmallFileInfoList splits a buffer into entries by calling parseData
 * again on the remaining bytes until nothing more is consumed. Parcel order is type, version, id,
 * size.
 */
package com.jieli.bluetooth.bean.file.small;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 小文件详细信息
 */
public class SmallFileInfo implements IDataOp, Parcelable {
    /**
     * 小文件类型
     */
    private final int type;
    /**
     * 数据模板数据版本号
     */
    private final int version;
    /**
     * 小文件编号（数据版本为0时有效）
     */
    private int id;
    /**
     * 小文件大小（数据版本为0时有效）
     */
    private int size;

    public SmallFileInfo(int type) {
        // The version defaults to 0, the only layout that carries id and size.
        this(type, 0);
    }

    public SmallFileInfo(int type, int version) {
        this.type = type;
        // id and size stay 0 until parseData or the four-argument constructor sets them.
        this.version = version;
    }

    public SmallFileInfo(int type, int version, int id, int size) {
        this.type = type;
        this.version = version;
        this.id = id;
        this.size = size;
    }

    public static List<SmallFileInfo> parseSmallFileInfoList(int type, int version, @NonNull byte[] data) {
        List<SmallFileInfo> recordDataList = new ArrayList<>();
        int offset = 0;
        // Each pass copies the remaining bytes and parses one entry from their start. A 9-byte
        // version-0 buffer yields entries at offsets 0 and 4, after which the leftover byte
        // returns 0 and is dropped. For other versions the first pass returns 0, so the list comes
        // back empty.
        while (offset < data.length) {
            SmallFileInfo recordData = new SmallFileInfo(type, version);
            int len = recordData.parseData(Arrays.copyOfRange(data, offset, data.length));
            if (len <= 0) {
                break;
            }
            recordDataList.add(recordData);
            offset += len;
        }
        return recordDataList;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    @Override
    public int parseData(byte[] data) {
        int offset = 0;
        // Null or empty input consumes nothing.
        if (data == null || data.length == 0) return offset;
        if (version == 0) {
            // With fewer than 4 bytes, nothing is read and id and size keep their earlier values.
            if (data.length < 4) return offset;
            this.id = CHexConver.bytesToInt(data, offset, 2);
            offset += 2;
            this.size = CHexConver.bytesToInt(data, offset, 2);
            offset += 2;
        }
        // The result is 4 after a full version-0 entry and 0 in every other case.
        return offset;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // For any version other than 0 the stream stays empty, so the result is a zero-length
            // array.
            if (version == 0) {
                baos.write(CHexConver.int2byte2(id));
                baos.write(CHexConver.int2byte2(size));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "SmallFileInfo{" +
                "type=" + SmallFileData.printSmallFileType(type) +
                ", version=" + version +
                ", id=" + id +
                ", size=" + size +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.version);
        dest.writeInt(this.id);
        dest.writeInt(this.size);
    }

    public SmallFileInfo(@NonNull Parcel in) {
        this.type = in.readInt();
        this.version = in.readInt();
        this.id = in.readInt();
        this.size = in.readInt();
    }

    public static final Creator<SmallFileInfo> CREATOR = new Creator<SmallFileInfo>() {
        @NonNull
        @Override
        public SmallFileInfo createFromParcel(Parcel source) {
            return new SmallFileInfo(source);
        }

        @NonNull
        @Override
        public SmallFileInfo[] newArray(int size) {
            return new SmallFileInfo[size];
        }
    };
}
