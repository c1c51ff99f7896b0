/*
 * Models one block of recorded data in a small file: a start hour and minute plus a raw payload,
 * tagged with the file type, day timestamp, template version and recording interval that the
 * caller supplies. A block is encoded as an hour byte, a minute byte, a two-byte payload length
 * and then the payload; toData writes this layout and parseData reads one block back. The static
 * helpers repeat these steps over a list of blocks or over a buffer holding several blocks. Type,
 * date, version and interval are final, while hour, minute and payload are filled in by parseData.
 * The class is also Parcelable, with writeToParcel and the Parcel constructor sharing one field
 * order.
 */
package com.jieli.bluetooth.bean.file.small;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 记录数据详细信息
 */
public class RecordData implements IDataOp, Parcelable {
    /**
     * 文件类型
     */
    private final int fileType;
    /**
     * 文件被创建的那天时间戳：年 - 月 - 日
     */
    private final long date;
    /**
     * 数据模板数据版本号
     */
    private final int version;
    /**
     * 记录间隔，取值范围 1 ~ 60
     */
    @IntRange(from = 1L, to = 60L)
    private final int interval;
    /**
     * 记录开始时间：小时
     */
    private int hour;
    /**
     * 记录开始时间：分钟
     */
    private int minute;
    /**
     * 记录数据
     */
    @NonNull
    private byte[] data;

    public RecordData(int fileType, long date, int version, @IntRange(from = 1L, to = 60L) int interval) {
        // Builds an empty block ready for parseData, with a start time of 00:00 and a zero-length
        // payload.
        this(fileType, date, version, interval, 0, 0, new byte[0]);
    }

    public RecordData(int fileType, long date, int version, @IntRange(from = 1L, to = 60L) int interval, int hour, int minute, @NonNull byte[] data) {
        this.fileType = fileType;
        this.date = date;
        this.version = version;
        this.interval = interval;
        this.hour = hour;
        this.minute = minute;
        this.data = data;
    }

    @NonNull
    public static byte[] convertDataByRecordList(@NonNull List<RecordData> recordDataList) {
        // Each block's encoded bytes are appended in list order with no separator, so an empty
        // list yields an empty array.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (RecordData recordData : recordDataList) {
                baos.write(recordData.toData());
            }
        } catch (IOException e) {
            // write(byte[]) declares the checked IOException, which is rethrown unchecked so
            // callers need no try block.
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    /**
     * Reads consecutive blocks from data starting at offset and appends each to recordDataList. It
     * returns the offset just past the last block consumed, so the caller can continue parsing
     * from there.
     */
    public static int parseRecordDataList(int fileType, long date, int version, int interval, @NonNull byte[] data, int offset, @NonNull List<RecordData> recordDataList) {
        while (true) {
            int newOffset = offset + 4;
            // A block needs at least its 4-byte header, so fewer remaining bytes end the loop.
            if (newOffset <= data.length) {
                // The rest of the buffer from offset onward is copied, so parseData sees the next
                // block at index 0.
                byte[] newData = new byte[data.length - offset];
                System.arraycopy(data, offset, newData, 0, newData.length);
                RecordData recordData = new RecordData(fileType, date, version, interval);
                int len = recordData.parseData(newData);
                if (len <= 0) {
                    break;
                }
                recordDataList.add(recordData);
                // For a 12-byte buffer holding two blocks with 2-byte payloads, each call returns
                // 6, so offset goes 0, 6, 12, and the loop stops because 16 exceeds 12.
                offset += len;
            } else {
                break;
            }
        }
        return offset;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }

    public long getDate() {
        return date;
    }

    public int getFileType() {
        return fileType;
    }

    public int getHour() {
        return hour;
    }

    @IntRange(from = 1L, to = 60L)
    public int getInterval() {
        return interval;
    }

    public int getMinute() {
        return minute;
    }

    public long getStartTime() {
        // The calendar day is taken from date in the default time zone, and only hour and minute
        // are replaced; any seconds and milliseconds in date are carried into the result.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int parseData(byte[] data) {
        // Returns 0 and leaves the object unchanged when the input cannot hold the 4-byte header.
        if (data == null || data.length < 4) return 0;
        int offset = 0;
        this.hour = CHexConver.byteToInt(data[offset++]);
        this.minute = CHexConver.byteToInt(data[offset++]);
        int dataLen = CHexConver.bytesToInt(data, offset, 2);
        offset += 2;
        // len is the full block size, 4 header bytes plus the payload; for example, a length field
        // of 5 needs at least 9 bytes.
        int len = offset + dataLen;
        if (len <= data.length) {
            this.data = new byte[dataLen];
            System.arraycopy(data, offset, this.data, 0, this.data.length);
            offset += this.data.length;
            return offset;
        }
        return offset;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // write(int) keeps only the low 8 bits, so hour and minute must each fit in one byte
            // to round-trip.
            baos.write(hour);
            baos.write(minute);
            // This two-byte length is what parseData reads back at offset 2 to find the end of the
            // payload.
            baos.write(CHexConver.int2byte2(data.length));
            baos.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "RecordData{" +
                "fileType=" + fileType +
                ", date=" + date +
                ", version=" + version +
                ", interval=" + interval +
                ", hour=" + hour +
                ", minute=" + minute +
                ", data=" + CHexConver.byte2HexStr(data) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor reads these seven fields back in this same order.
        dest.writeInt(this.fileType);
        dest.writeLong(this.date);
        dest.writeInt(this.version);
        dest.writeInt(this.interval);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeByteArray(this.data);
    }

    public RecordData(@NonNull Parcel in) {
        this.fileType = in.readInt();
        this.date = in.readLong();
        this.version = in.readInt();
        this.interval = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.data = in.createByteArray();
    }

    public static final Creator<RecordData> CREATOR = new Creator<RecordData>() {
        @NonNull
        @Override
        public RecordData createFromParcel(Parcel source) {
            return new RecordData(source);
        }

        @NonNull
        @Override
        public RecordData[] newArray(int size) {
            return new RecordData[size];
        }
    };
}
