/*
 * Turns a weight RecordData (file type 255, version 0) into timestamped Records. Each 2-byte entry
 * holds an integer part and a hundredths part. The constructor parses straight away; any other
 * type or version leaves the list empty. getWeightRecord joins the two values of a Record into one
 * float.
 */
package com.jieli.bluetooth.bean.file.small.file.v0;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.file.small.RecordData;
import com.jieli.bluetooth.utils.CHexConver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class WeightRecord implements Parcelable {

    @NonNull
    private final RecordData recordData;
    @NonNull
    private final List<Record> recordList;

    public WeightRecord(@NonNull RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseWeight(recordData);
    }

    private void parseWeight(@NonNull RecordData recordData) {
        // weight file type 0xFF, version 0
        if (recordData.getFileType() != 255 || recordData.getVersion() != 0)
            return;
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        int offset = 0;
        int index = 0;
        // Only whole 2-byte entries are read, so an odd final byte is ignored.
        while ((offset + 2) <= data.length) {
            // The first entry sits at startTime and each later entry is interval minutes after the
            // previous one.
            if (index > 0) calendar.add(Calendar.MINUTE, recordData.getInterval());
            int big, dec;
            big = CHexConver.byteToInt(data[offset]);
            // The modulo keeps the fraction below one; for example, a byte of 150 becomes 50.
            dec = CHexConver.byteToInt(data[offset + 1]) % 100;
            recordList.add(new Record(calendar.getTimeInMillis(), big, dec));
            offset += 2;
            index++;
        }
    }

    @NonNull
    public RecordData getRecordData() {
        return recordData;
    }

    @NonNull
    public List<Record> getRecordList() {
        return recordList;
    }

    /**
     * The result is value[0] plus value[1] / 100, so a record of [72, 5] gives 72.05f. A null
     * record or an empty array gives 0, and a single value is returned as a float.
     */
    public float getWeightRecord(Record record) {
        float weight = 0.0f;
        if (record == null || record.getValue().length == 0) return weight;
        if(record.getValue().length < 2) return record.getValue()[0];
        weight = (float) record.getValue()[0] + record.getValue()[1]/100f;
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(this.recordData, flags);
        dest.writeTypedList(this.recordList);
    }

    public WeightRecord(@NonNull Parcel in) {
        // Null values read from the parcel fail fast, keeping both fields non-null.
        this.recordData = Objects.requireNonNull(in.readParcelable(RecordData.class.getClassLoader()));
        this.recordList = Objects.requireNonNull(in.createTypedArrayList(Record.CREATOR));
    }

    public static final Creator<WeightRecord> CREATOR = new Creator<WeightRecord>() {
        @NonNull
        @Override
        public WeightRecord createFromParcel(Parcel source) {
            return new WeightRecord(source);
        }

        @NonNull
        @Override
        public WeightRecord[] newArray(int size) {
            return new WeightRecord[size];
        }
    };
}
