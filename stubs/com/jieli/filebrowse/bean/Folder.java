package com.jieli.filebrowse.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Stands in for the Jieli file-browse SDK's Folder: one entry of a device's file system, by name. */
public class Folder implements Parcelable {
    private final String name;

    public Folder(String name) {
        this.name = name;
    }

    protected Folder(Parcel in) {
        name = in.readString();
    }

    public String getName() { return name; }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) { return new Folder(in); }

        @Override
        public Folder[] newArray(int size) { return new Folder[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
