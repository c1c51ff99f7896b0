/*
 * Turns one RecordData holding heart-rate samples (file type 3, version 0) into timestamped Record
 * entries, one per data byte. The constructor parses straight away. Any other type or version
 * keeps the RecordData but leaves the list empty. The parcel constructor restores both the
 * RecordData and the already parsed list without parsing again.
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
 * 心率记录
 */
public class HeartRateRecord implements Parcelable {
    @NonNull
    private final RecordData recordData;
    @NonNull
    private final List<Record> recordList;

    public HeartRateRecord(@NonNull RecordData recordData) {

        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseHeartRate(recordData);
    }

    private void parseHeartRate(@NonNull RecordData recordData) {
        // heart rate file type 3, version 0
        if (recordData.getFileType() != 3 || recordData.getVersion() != 0)
            return;
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        // One Calendar carries the running timestamp, so adding minutes rolls over hours and days
        // correctly.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        // Each byte is an unsigned rate; the first sample sits at startTime and each later one is
        // interval minutes after it. For example, a start of 08:00, an interval of 5 and three
        // bytes give 08:00, 08:05 and 08:10.
        for (int i = 0; i < data.length; i++) {
            if (i > 0) calendar.add(Calendar.MINUTE, recordData.getInterval());
            int heart = CHexConver.byteToInt(data[i]);
            recordList.add(new Record(calendar.getTimeInMillis(), heart));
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
        // The write order must match the parcel constructor, which reads recordData first and then
        // the list.
        dest.writeTypedList(this.recordList);
    }

    public HeartRateRecord(@NonNull Parcel in) {
        // Null values read from the parcel fail fast, keeping both fields non-null.
        this.recordData = Objects.requireNonNull(in.readParcelable(RecordData.class.getClassLoader()));
        this.recordList = Objects.requireNonNull(in.createTypedArrayList(Record.CREATOR));
    }

    public static final Creator<HeartRateRecord> CREATOR = new Creator<HeartRateRecord>() {
        @NonNull
        @Override
        public HeartRateRecord createFromParcel(Parcel parcel) {
            return new HeartRateRecord(parcel);
        }

        @NonNull
        @Override
        public HeartRateRecord[] newArray(int i) {
            return new HeartRateRecord[i];
        }
    };
}
