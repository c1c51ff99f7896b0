/*
 * Carries one page of a device file listing: the folder being browsed, the file entries returned
 * for it, and a flag telling whether the listing has finished. Instances are immutable after
 * construction and Parcelable, so they can cross Android component boundaries. writeToParcel and
 * the Parcel constructor must keep the same field order for a round trip to work.
 */
package com.jieli.bluetooth.bean.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;

import java.util.List;
import java.util.Objects;

/**
 * 设备文件浏览结果
 */
public class BrowseResult implements Parcelable {
    /**
     * 父节点，文件夹
     */
    private final Folder parent;
    /**
     * 文件数据列表
     */
    @NonNull
    private final List<FileStruct> files;
    /**
     * 文件浏览结束标志
     */
    private final boolean isEnd;

    public BrowseResult(Folder parent, @NonNull List<FileStruct> files, boolean isEnd) {
        this.parent = parent;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getFiles.
        this.files = files;
        this.isEnd = isEnd;
    }

    public @NonNull
    List<FileStruct> getFiles() {
        return files;
    }

    public Folder getParent() {
        return parent;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public String toString() {
        return "BrowseResult{" +
                "parent=" + parent +
                ", files=" + files +
                ", isEnd=" + isEnd +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is parent, files, end flag; the Parcel constructor reads in this exact order, so a
        // new field must be added at the same position in both.
        dest.writeParcelable(this.parent, flags);
        dest.writeTypedList(this.files);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isEnd ? (byte) 1 : (byte) 0);
    }

    public BrowseResult(Parcel in) {
        this.parent = in.readParcelable(Folder.class.getClassLoader());
        // createTypedArrayList gives null when a null list was written, and requireNonNull turns
        // that into an exception so the non-null contract of files holds.
        this.files = Objects.requireNonNull(in.createTypedArrayList(FileStruct.CREATOR));
        // Any non-zero byte reads back as true.
        this.isEnd = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BrowseResult> CREATOR = new Parcelable.Creator<BrowseResult>() {
        @Override
        public BrowseResult createFromParcel(Parcel source) {
            return new BrowseResult(source);
        }

        @Override
        public BrowseResult[] newArray(int size) {
            return new BrowseResult[size];
        }
    };
}
