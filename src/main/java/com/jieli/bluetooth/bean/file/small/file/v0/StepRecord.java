/*
 * Turns a step RecordData (file type 9, version 0) into timestamped Records of step count,
 * distance and calories. Each entry is 6 bytes made of three 2-byte fields decoded by
 * CHexConver.bytesToInt. The constructor parses straight away. Any other type or version leaves
 * the list empty while keeping the RecordData.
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

/**
 * 计步
 */
public class StepRecord implements Parcelable {

    @NonNull
    private final RecordData recordData;
    @NonNull
    private final List<Record> recordList;

    public StepRecord(@NonNull RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseStep(recordData);
    }

    private void parseStep(@NonNull RecordData recordData) {
        // step file type 9, version 0
        if (recordData.getFileType() != 9 || recordData.getVersion() != 0)
            return;
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        int offset = 0;
        int index = 0;
        // The loop runs only while a full 6-byte entry remains; for example, 13 bytes give two
        // records and the last byte is ignored.
        while ((offset + 6) <= data.length) {
            // The first entry sits at startTime and each later entry is interval minutes after the
            // previous one.
            if (index > 0) calendar.add(Calendar.MINUTE, recordData.getInterval());
            int step, distance, cal;
            // Values are placed in the Record as step, distance, cal, so callers read them at
            // indexes 0, 1 and 2.
            step = CHexConver.bytesToInt(data, offset, 2);
            distance = CHexConver.bytesToInt(data, offset + 2, 2);
            cal = CHexConver.bytesToInt(data, offset + 4, 2);
            recordList.add(new Record(calendar.getTimeInMillis(), step, distance, cal));
            offset += 6;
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

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(this.recordData, flags);
        // The write order must match the parcel constructor, which reads recordData and then the
        // list.
        dest.writeTypedList(this.recordList);
    }

    public StepRecord(@NonNull Parcel in) {
        // Null values read from the parcel fail fast, keeping both fields non-null.
        this.recordData = Objects.requireNonNull(in.readParcelable(RecordData.class.getClassLoader()));
        this.recordList = Objects.requireNonNull(in.createTypedArrayList(Record.CREATOR));
    }

    public static final Creator<StepRecord> CREATOR = new Creator<StepRecord>() {
        @NonNull
        @Override
        public StepRecord createFromParcel(Parcel source) {
            return new StepRecord(source);
        }

        @NonNull
        @Override
        public StepRecord[] newArray(int size) {
            return new StepRecord[size];
        }
    };
}
