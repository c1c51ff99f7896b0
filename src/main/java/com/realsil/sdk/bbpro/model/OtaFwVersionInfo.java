/*
 * Splits a raw firmware version response into nine four-byte parts and a twelve-byte tail, copied
 * in order from the start of the array. A part is filled only when the array passes that part's
 * length check, and unfilled parts keep their zero-filled default arrays. The object is
 * Parcelable: it writes and reads the ten arrays as blobs on API 33 and later, and as plain byte
 * arrays below that.
 */
package com.realsil.sdk.bbpro.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OtaFwVersionInfo implements Parcelable {

    public OtaFwVersionInfo(@NonNull byte[] res) {
        // The buffer's position starts at 0 and each bulk get moves it forward by the part's
        // length, so every part is read directly after the one before it.
        ByteBuffer byteBuffer = ByteBuffer.wrap(res);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int len = res.length;
        // Each check asks for one byte more than the part's end: part 0 covers bytes 0 to 3 but
        // needs length 5. Example: a 20-byte response passes the checks up to 17, so parts 0 to 3
        // come from bytes 0 to 15, and parts 4 to 8 and the tail stay zero.
        if (len >= 5) {
            byteBuffer.get(versionPart0);
        }

        if (len >= 9) {
            byteBuffer.get(versionPart1);
        }

        if (len >= 13) {
            byteBuffer.get(versionPart2);
        }

        if (len >= 17) {
            byteBuffer.get(versionPart3);
        }

        if (len >= 21) {
            byteBuffer.get(versionPart4);
        }

        if (len >= 25) {
            byteBuffer.get(versionPart5);
        }

        if (len >= 29) {
            byteBuffer.get(versionPart6);
        }

        if (len >= 33) {
            byteBuffer.get(versionPart7);
        }

        if (len >= 37) {
            byteBuffer.get(versionPart8);
        }

        // After the nine parts the position is 36, so the tail takes bytes 36 to 47; a length from
        // 37 to 48 leaves the tail zero.
        if (len >= 49) {
            byteBuffer.get(versionTail);
        }
    }

    /**
     * Field initializers run before the constructor body, so these arrays already exist when the
     * byte-array constructor fills them in place.
     */
    public byte[] versionPart0 = new byte[4];
    public byte[] versionPart1 = new byte[4];
    public byte[] versionPart2 = new byte[4];
    public byte[] versionPart3 = new byte[4];
    public byte[] versionPart4 = new byte[4];
    public byte[] versionPart5 = new byte[4];
    public byte[] versionPart6 = new byte[4];
    public byte[] versionPart7 = new byte[4];
    public byte[] versionPart8 = new byte[4];
    public byte[] versionTail = new byte[12];

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor picks blob or byte-array reads with the same SDK_INT test and
        // reads the ten arrays in this same order, so changing only one side breaks unparceling.
        if (Build.VERSION.SDK_INT >= 33) {
            dest.writeBlob(versionPart0);
            dest.writeBlob(versionPart1);
            dest.writeBlob(versionPart2);
            dest.writeBlob(versionPart3);
            dest.writeBlob(versionPart4);
            dest.writeBlob(versionPart5);
            dest.writeBlob(versionPart6);
            dest.writeBlob(versionPart7);
            dest.writeBlob(versionPart8);
            dest.writeBlob(versionTail);
        } else {
            dest.writeByteArray(versionPart0);
            dest.writeByteArray(versionPart1);
            dest.writeByteArray(versionPart2);
            dest.writeByteArray(versionPart3);
            dest.writeByteArray(versionPart4);
            dest.writeByteArray(versionPart5);
            dest.writeByteArray(versionPart6);
            dest.writeByteArray(versionPart7);
            dest.writeByteArray(versionPart8);
            dest.writeByteArray(versionTail);
        }
    }

    public static final Parcelable.Creator<OtaFwVersionInfo> CREATOR
            = new Parcelable.Creator<OtaFwVersionInfo>() {
        @Override
        public OtaFwVersionInfo createFromParcel(Parcel in) {
            return new OtaFwVersionInfo(in);
        }

        @Override
        public OtaFwVersionInfo[] newArray(int size) {
            return new OtaFwVersionInfo[size];
        }
    };

    /**
     * Replaces the default arrays with whatever the Parcel holds, so their lengths follow what the
     * writer stored rather than the 4- and 12-byte defaults.
     */
    public OtaFwVersionInfo(Parcel in) {
        if (Build.VERSION.SDK_INT >= 33) {
            versionPart0 = in.readBlob();
            versionPart1 = in.readBlob();
            versionPart2 = in.readBlob();
            versionPart3 = in.readBlob();
            versionPart4 = in.readBlob();
            versionPart5 = in.readBlob();
            versionPart6 = in.readBlob();
            versionPart7 = in.readBlob();
            versionPart8 = in.readBlob();
            versionTail = in.readBlob();
        } else {
            versionPart0 = in.createByteArray();
            versionPart1 = in.createByteArray();
            versionPart2 = in.createByteArray();
            versionPart3 = in.createByteArray();
            versionPart4 = in.createByteArray();
            versionPart5 = in.createByteArray();
            versionPart6 = in.createByteArray();
            versionPart7 = in.createByteArray();
            versionPart8 = in.createByteArray();
            versionTail = in.createByteArray();
        }
    }
}
