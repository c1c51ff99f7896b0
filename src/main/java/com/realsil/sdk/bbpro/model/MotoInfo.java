/*
 * Holds a device's motor and vibration settings: a feature flag, motor and vibration status bytes,
 * and a vibration on time, off time and count. updateParameters fills only the three vibration
 * numbers from a five-byte payload, while the flag and status bytes change only through their
 * setters or a Parcel. The object crosses process boundaries as a Parcelable. toString prints the
 * status and timing values only when the feature flag is set.
 */
package com.realsil.sdk.bbpro.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class MotoInfo implements Parcelable {
    /**
     * Possible motorStatus values; setMotorStatus stores any byte without checking it against
     * them.
     */
    public static final byte MOTOR_STATUS_DISABLE = 0x00;
    public static final byte MOTOR_STATUS_ENABLE = 0x01;

    // Motor Status
    public byte motorFeature = 0x00;
    public byte motorStatus = 0x00;
    public byte vibrationStatus = 0x00;
    /**
     * Held as an int, but updateParameters fills it and the off time with an unsigned 16-bit value
     * from 0 to 65535.
     */
    public int vibrateOnTime;
    public int vibrateOffTime;
    /**
     * updateParameters fills this from one unsigned byte, so it ranges from 0 to 255.
     */
    public int vibrateCount;

    public MotoInfo() {

    }

    public byte getMotorStatus() {
        return motorStatus;
    }

    public int getVibrateCount() {
        return vibrateCount;
    }

    public int getVibrateOffTime() {
        return vibrateOffTime;
    }

    public int getVibrateOnTime() {
        return vibrateOnTime;
    }

    public byte getVibrationStatus() {
        return vibrationStatus;
    }

    @SuppressWarnings("all")
    public boolean isFeatureSupported() {
        // Only the exact byte 0x01 counts as supported; any other value, including the default
        // 0x00, reads as unsupported.
        return motorFeature == 0x01;
    }

    public void setMotorFeature(byte motorFeature) {
        this.motorFeature = motorFeature;
    }

    public void setMotorStatus(byte motorStatus) {
        this.motorStatus = motorStatus;
    }

    public void setVibrateCount(int vibrateCount) {
        this.vibrateCount = vibrateCount;
    }

    public void setVibrateOffTime(int vibrateOffTime) {
        this.vibrateOffTime = vibrateOffTime;
    }

    public void setVibrateOnTime(int vibrateOnTime) {
        this.vibrateOnTime = vibrateOnTime;
    }

    public void setVibrationStatus(byte vibrationStatus) {
        this.vibrationStatus = vibrationStatus;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MotoInfo {");
        stringBuilder.append(String.format(Locale.US, "\n\tsupported=%b",
                isFeatureSupported()));
        // When the flag is not 0x01, the status and timing lines are left out and only the
        // supported line is printed.
        if (isFeatureSupported()) {
            stringBuilder.append(String.format(Locale.US, "\n\tmotorStatus=%d, " +
                            "vibrationStatus=%d",
                    motorStatus,
                    vibrationStatus));
            stringBuilder.append(String.format(Locale.US, "\n\tvibrateOnTime=%d, " +
                            "vibrateOffTime=%d, " +
                            "vibrateCount=%d",
                    vibrateOnTime,
                    vibrateOffTime,
                    vibrateCount));
        }

        stringBuilder.append("\n}");
        return stringBuilder.toString();
    }

    /**
     * 更新具体的配置参数
     *
     * @param value
     */
    public boolean updateParameters(byte[] value) {
        // Null input, or fewer than the five bytes read below, returns false and leaves every
        // field unchanged.
        if (null != value && value.length >= 5) {
            // Joins bytes 0 and 1 little-endian; the shift sign-extends value[1], and the final
            // mask drops those high bits. Example: {0xE8, 0x03, 0xF4, 0x01, 0x03} gives an on time
            // of 0x03E8 = 1000, an off time of 0x01F4 = 500 and a count of 3.
            setVibrateOnTime(((0xff & value[0]) | (value[1] << 8)) & 0xffff);
            setVibrateOffTime(((0xff & value[2]) | (value[3] << 8)) & 0xffff);
            setVibrateCount(0xff & value[4]);
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Three bytes, then three ints; the Parcel constructor must read them back in exactly this
        // order and with the same types, or every later field is misread.
        out.writeByte(motorFeature);
        out.writeByte(motorStatus);
        out.writeByte(vibrationStatus);
        out.writeInt(vibrateOnTime);
        out.writeInt(vibrateOffTime);
        out.writeInt(vibrateCount);
    }

    /**
     * The platform rebuilds instances from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Creator<MotoInfo> CREATOR = new Creator<MotoInfo>() {

        @Override
        public MotoInfo createFromParcel(Parcel in) {
            return new MotoInfo(in);
        }

        @Override
        public MotoInfo[] newArray(int size) {
            return new MotoInfo[size];
        }
    };

    public MotoInfo(Parcel in) {
        motorFeature = in.readByte();
        motorStatus = in.readByte();
        vibrationStatus = in.readByte();
        vibrateOnTime = in.readInt();
        vibrateOffTime = in.readInt();
        vibrateCount = in.readInt();
    }
}
