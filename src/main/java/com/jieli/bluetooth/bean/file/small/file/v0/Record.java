/*
 * Holds one timestamped sample: a time in epoch milliseconds plus a variable-length int array
 * whose meaning is set by the class that builds it. Heart rate uses one value, sleep two or seven,
 * steps three and weight two. The sample is parcelled as a long followed by an int array.
 */
package com.jieli.bluetooth.bean.file.small.file.v0;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Record implements Parcelable {
    private final long time;
    @NonNull
    private final int[] value;

    public Record(long time, @NonNull int ... value) {
        this.time = time;
        // The array is stored by reference, so later changes to the caller's array show up here.
        this.value = value;
    }

    @NonNull
    public int[] getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeIntArray(this.value);
    }

    public Record(@NonNull Parcel in) {
        this.time = in.readLong();
        // A null array read from the parcel throws, so value stays non-null.
        this.value = Objects.requireNonNull(in.createIntArray());
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @NonNull
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @NonNull
        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
