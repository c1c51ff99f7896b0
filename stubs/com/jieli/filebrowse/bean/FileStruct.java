package com.jieli.filebrowse.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Stands in for the Jieli file-browse SDK's FileStruct: one entry of a device's file system, by name. */
public class FileStruct implements Parcelable {
    private final String name;

    public FileStruct(String name) {
        this.name = name;
    }

    protected FileStruct(Parcel in) {
        name = in.readString();
    }

    public String getName() { return name; }

    public static final Creator<FileStruct> CREATOR = new Creator<FileStruct>() {
        @Override
        public FileStruct createFromParcel(Parcel in) { return new FileStruct(in); }

        @Override
        public FileStruct[] newArray(int size) { return new FileStruct[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
