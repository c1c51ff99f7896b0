/*
 * Turns a sleep RecordData (file type 5, version 0) into timestamped Records in one of two
 * layouts. When both the hour and minute of the RecordData are 255, each entry is 7 bytes (motion,
 * sleep type, quality, deep sleep, deep sleep time, REM, REM time) and isAnalyzeData returns true.
 * Otherwise each entry is 2 bytes (sleep type, quality). The evaluate methods extract 2-bit grades
 * from the fifth value of seven-value records.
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

public class SleepRecord implements Parcelable {
    /**
     * These values are the 2-bit grades returned by the evaluate methods; EVALUATE_UNKNOWN means
     * the record could not be graded.
     */
    public static final int EVALUATE_NOT_UPDATED = 0x00;
    public static final int EVALUATE_LOW = 0x01;
    public static final int EVALUATE_NORMAL = 0x02;
    public static final int EVALUATE_HIGH = 0x03;
    public static final int EVALUATE_UNKNOWN = -1;

    public static final int TYPE_LIGHT_SLEEP = 1;
    public static final int TYPE_DEEP_SLEEP = 2;
    public static final int TYPE_REM = 3;
    public static final int TYPE_SNOOZE = 4;
    public static final int TYPE_CLEAR = 0XFF;

    @NonNull
    private final RecordData recordData;
    @NonNull
    private final List<Record> recordList;

    public SleepRecord(@NonNull RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseSleep(recordData);
    }

    private void parseSleep(@NonNull RecordData recordData) {
        // sleep file type 5, version 0
        if (recordData.getFileType() != 5 || recordData.getVersion() != 0)
            return;
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        boolean isAnalyze = false;
        // This is the same test that isAnalyzeData uses later, so parsing and grading agree on the
        // layout.
        if (recordData.getHour() == 255 && recordData.getMinute() == 255) {
            isAnalyze = true;
        }
        int offset = 0;
        int index = 0;
        // A trailing partial entry is dropped; for example, 15 bytes in the 7-byte layout yield
        // two records and the last byte is ignored.
        while (offset < data.length) {
            if (isAnalyze) {
                if (offset + 7 > data.length) break;
            } else {
                if (offset + 2 > data.length) break;
            }
            // Entries are spaced interval minutes apart, starting at startTime.
            if (index > 0) calendar.add(Calendar.MINUTE, recordData.getInterval());
            int sleepType, sleepQuality, motion;
            int deepSleep, deepSleepTime;
            int remSleep, remTime;
            if (isAnalyze) {
                motion = CHexConver.byteToInt(data[offset]);
                sleepType = CHexConver.byteToInt(data[offset + 1]);
                sleepQuality = CHexConver.byteToInt(data[offset + 2]);
                deepSleep = CHexConver.byteToInt(data[offset + 3]);
                deepSleepTime = CHexConver.byteToInt(data[offset + 4]);
                remSleep = CHexConver.byteToInt(data[offset + 5]);
                remTime = CHexConver.byteToInt(data[offset + 6]);
                offset += 7;
                recordList.add(new Record(calendar.getTimeInMillis(), motion, sleepType, sleepQuality, deepSleep, deepSleepTime, remSleep, remTime));
            } else {
                sleepType = CHexConver.byteToInt(data[offset]);
                sleepQuality = CHexConver.byteToInt(data[offset + 1]);
                offset += 2;
                recordList.add(new Record(calendar.getTimeInMillis(), sleepType, sleepQuality));
            }
            index++;
        }
    }

    /**
     * Index 4 holds four 2-bit grades; shift 0 selects bits 0-1 and shift 3 selects bits 6-7. For
     * example, a value of 0x9E gives 2, 3, 1 and 2 for shifts 0 to 3.
     */
    private int sleepEvaluate(Record rd, int shift) {
        if (rd == null || !isAnalyzeData())
            return EVALUATE_UNKNOWN;
        // Records in the 2-byte layout hold only two values and cannot be graded.
        if (rd.getValue().length < 7) return EVALUATE_UNKNOWN;
        return rd.getValue()[4] >> shift * 2 & 3;
    }

    public int sleepDurationEvaluate(Record rd) {
        return sleepEvaluate(rd, 0);
    }

    public int deepSleepEvaluate(Record rd) {
        return sleepEvaluate(rd, 1);
    }

    public int lightSleepEvaluate(Record rd) {
        return sleepEvaluate(rd, 2);
    }

    public int remEvaluate(Record rd) {
        return sleepEvaluate(rd, 3);
    }

    @NonNull
    public RecordData getRecordData() {
        return recordData;
    }

    @NonNull
    public List<Record> getRecordList() {
        return recordList;
    }

    public boolean isAnalyzeData() {
        return recordData.getHour() == 255 && recordData.getMinute() == 255;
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

    public SleepRecord(@NonNull Parcel in) {
        // The fields are read in the same order writeToParcel writes them.
        this.recordData = in.readParcelable(RecordData.class.getClassLoader());
        this.recordList = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<SleepRecord> CREATOR = new Creator<SleepRecord>() {
        @NonNull
        @Override
        public SleepRecord createFromParcel(Parcel source) {
            return new SleepRecord(source);
        }

        @NonNull
        @Override
        public SleepRecord[] newArray(int size) {
            return new SleepRecord[size];
        }
    };
}
