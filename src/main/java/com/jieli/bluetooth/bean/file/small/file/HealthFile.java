/*
 * Decodes and encodes a health data file: an 11-byte header (type, year, month, day, crc, version,
 * interval, two reserve bytes) followed by a body of records. parseData fills the header fields
 * and hands the body to RecordData.parseRecordDataList along with the type, date, version and
 * interval, which fills recordList. toData writes the fields back in the same header order and
 * then appends the encoded records. The Parcelable members copy the same fields for Android IPC.
 */
package com.jieli.bluetooth.bean.file.small.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.file.small.RecordData;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class HealthFile implements IDataOp, Parcelable {


    /**
     * First header byte, read unsigned; it is also passed to the record parser.
     */
    private int fileType;
    /**
     * Epoch milliseconds at local midnight of the header's year, month and day.
     */
    private long date;
    /**
     * Stored exactly as read from bytes 5 and 6.
     */
    private short crc;
    private int version;
    private int interval;
    /**
     * The two header bytes at offsets 9 and 10, kept so that toData can write them back unchanged.
     */
    private byte[] reserve;
    /**
     * The list object is final; parseData clears and refills it in place, so a list returned
     * earlier by getRecordList sees the new records.
     */
    @NonNull
    private final List<RecordData> recordList;

    public HealthFile() {
        recordList = new ArrayList<>();
    }

    public short getCrc() {
        return crc;
    }

    public long getDate() {
        return date;
    }

    public int getFileType() {
        return fileType;
    }

    public int getInterval() {
        return interval;
    }

    @NonNull
    public List<RecordData> getRecordList() {
        return recordList;
    }

    public byte[] getReserve() {
        return reserve;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int parseData(byte[] data) {
        // Fewer than 11 bytes cannot hold the header, so the method returns 0 and leaves every
        // field unchanged.
        if (data == null || data.length < 11) return 0;
        fileType = CHexConver.byteToInt(data[0]);
        int year = CHexConver.bytesToInt(data, 1, 2);
        // The month byte is 1-based but Calendar months are 0-based, so 1 is subtracted; the clamp
        // maps a month byte of 0 to January rather than to a negative month.
        int month = Math.max(CHexConver.byteToInt(data[3]) - 1, 0);
        int dayOfMonth = CHexConver.byteToInt(data[4]);
        Calendar calendar = Calendar.getInstance();
        // All fields are cleared first, so date is midnight of the given day in the default
        // time zone.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        date = calendar.getTimeInMillis();
        // A short read at offset 5 covers bytes 5 and 6.
        crc = CHexConver.bytesToShort(data, 5);
        version = CHexConver.byteToInt(data[7]);
        interval = CHexConver.byteToInt(data[8]);
        reserve = new byte[2];
        System.arraycopy(data, 9, reserve, 0, 2);
        recordList.clear();
        // The return value is 11 plus whatever the record parser reports; for example, an input of
        // exactly 11 bytes returns 11 and leaves the list empty.
        int offset = 11;
        if (offset < data.length) {
            // The body is copied into its own array so that the record parser can start at index
            // 0.
            byte[] temp = new byte[data.length - 11];
            System.arraycopy(data, 11, temp, 0, temp.length);
            int ret = RecordData.parseRecordDataList(fileType, date, version, interval, temp, 0, recordList);
            offset += ret;
        }
        return offset;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // write(int) keeps only the low 8 bits, matching the one-byte field.
            baos.write(fileType);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 1 is added to restore the month number used in the
            // file.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            baos.write(CHexConver.int2byte2(year));
            baos.write(month);
            baos.write(day);
            // crc is widened to int; int2byte2 emits the two bytes that parseData reads back as a
            // short.
            baos.write(CHexConver.int2byte2(crc));
            baos.write(version);
            baos.write(interval);
            baos.write(reserve);
            baos.write(RecordData.convertDataByRecordList(recordList));
        } catch (IOException e) {
            // write(byte[]) declares IOException, so it is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    @Override
    public String toString() {
        return "HealthFile{" +
                "fileType=" + fileType +
                ", date=" + date +
                ", crc=" + crc +
                ", version=" + version +
                ", interval=" + interval +
                ", reserve=" + CHexConver.byte2HexStr(reserve) +
                ", recordList=" + recordList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(this.fileType);
        parcel.writeLong(this.date);
        // Parcel has no short writer, so crc travels as an int and the parcel constructor narrows
        // it back; this write order must match the read order there.
        parcel.writeInt(this.crc);
        parcel.writeInt(this.version);
        parcel.writeInt(this.interval);
        parcel.writeByteArray(this.reserve);
        parcel.writeTypedList(this.recordList);
    }

    public HealthFile(@NonNull Parcel parcel) {
        this.fileType = parcel.readInt();
        this.date = parcel.readLong();
        this.crc = (short) parcel.readInt();
        this.version = parcel.readInt();
        this.interval = parcel.readInt();
        this.reserve = parcel.createByteArray();
        // A null list read from the parcel fails here, which keeps recordList non-null.
        this.recordList = Objects.requireNonNull(parcel.createTypedArrayList(RecordData.CREATOR));
    }

    public static final Creator<HealthFile> CREATOR = new Creator<HealthFile>() {
        @Override
        @NonNull
        public HealthFile createFromParcel(Parcel parcel) {
            return new HealthFile(parcel);
        }

        @Override
        @NonNull
        public HealthFile[] newArray(int i) {
            return new HealthFile[i];
        }
    };
}
