/*
 * Holds the device's extended system-configuration capability flags. It decodes them from a
 * two-byte bitmask, encodes them back into one, and carries them across Android processes as a
 * Parcelable. parseData fills the sixteen boolean fields from the first one or two bytes of a
 * device payload, one flag per bit. toData rebuilds those same two bytes with the same bit
 * positions, so the two methods must stay in step. writeToParcel and the Parcel constructor
 * instead move the flags as sixteen separate bytes, in a fixed field order that both sides share.
 * There are no setters, so only parsing or unparcelling changes the flags.
 */
package com.jieli.bluetooth.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;

/**
 * 系统配置的拓展功能
 */
public class SysExpandFunc implements IDataOp, Parcelable {

    /**
     * The first-byte flags take bits 0 to 7 of data[0], as CHexConver numbers them, in the order
     * these eight fields are declared.
     */
    private boolean isSupportMD5;                   //是否支持MD5
    private boolean isGameMode;                     //是否支持游戏模式
    private boolean isSupportSearchDevice;          //是否支持查找设备
    private boolean supportSoundCard = false;       //是否支持录音卡
    private boolean banEq;                          //True表示禁用EQ
    private boolean supportExternalFlashTransfer = false; //是否支持外置Flash传输
    private boolean supportAnc = false;             //是否支持ANC
    private boolean supportReadErrorMSg;            //是否支持读取报错信息
    /**
     * The second-byte flags take bits 0 to 7 of data[1]. On a fresh object they stay false when
     * the payload is only one byte long.
     */
    private boolean supportHearingAssist = false;   //是否支持助听模式
    private boolean supportAdaptiveANC = false;     //是否支持自适应ANC
    private boolean supportDevConfigure = false;    //是否支持设备设置项
    private boolean supportSmartNoPick = false;     //是否支持活体检测
    private boolean supportSceneDenoising = false;  //是否支持场景降噪
    private boolean supportWindNoiseDetection = false; //是否支持风噪检测
    private boolean supportVocalBooster = false;    //是否支持人声增强
    private boolean supportDoubleConnection = false; //蓝牙支持双连接

    /**
     * Rebuilds instances through the Parcel constructor, so it reads back the sixteen bytes that
     * writeToParcel wrote.
     */
    public static final Creator<SysExpandFunc> CREATOR = new Creator<SysExpandFunc>() {
        @NonNull
        @Override
        public SysExpandFunc createFromParcel(Parcel in) {
            return new SysExpandFunc(in);
        }

        @NonNull
        @Override
        public SysExpandFunc[] newArray(int size) {
            return new SysExpandFunc[size];
        }
    };

    public boolean isBanEq() {
        return banEq;
    }

    public boolean isGameMode() {
        return isGameMode;
    }

    public boolean isSupportAdaptiveANC() {
        return supportAdaptiveANC;
    }

    public boolean isSupportAnc() {
        return supportAnc;
    }

    public boolean isSupportDevConfigure() {
        return supportDevConfigure;
    }

    public boolean isSupportDoubleConnection() {
        return supportDoubleConnection;
    }

    public boolean isSupportExternalFlashTransfer() {
        return supportExternalFlashTransfer;
    }

    public boolean isSupportHearingAssist() {
        return supportHearingAssist;
    }

    public boolean isSupportMD5() {
        return isSupportMD5;
    }

    public boolean isSupportReadErrorMSg() {
        return supportReadErrorMSg;
    }

    public boolean isSupportSceneDenoising() {
        return supportSceneDenoising;
    }

    public boolean isSupportSearchDevice() {
        return isSupportSearchDevice;
    }

    public boolean isSupportSmartNoPick() {
        return supportSmartNoPick;
    }

    public boolean isSupportSoundCard() {
        return supportSoundCard;
    }

    public boolean isSupportVocalBooster() {
        return supportVocalBooster;
    }

    public boolean isSupportWindNoiseDetection() {
        return supportWindNoiseDetection;
    }

    /**
     * Returns how many bytes it consumed. For null or empty input it returns 0 and leaves every
     * flag untouched. When only the first byte is present it returns 1, and the eight second-byte
     * flags keep whatever values they held before. Otherwise it returns 2 and ignores any bytes
     * past the second. Example: data = {b0, b1, b2} sets all sixteen flags from b0 and b1 and
     * returns 2, so a caller can advance its offset by 2.
     */
    @Override
    public int parseData(byte[] data) {
        if (null == data || data.length == 0) return 0;
        byte tmp = data[0];
        isSupportMD5 = CHexConver.checkBitValue(tmp, 0);
        isGameMode = CHexConver.checkBitValue(tmp, 1);
        isSupportSearchDevice = CHexConver.checkBitValue(tmp, 2);
        supportSoundCard = CHexConver.checkBitValue(tmp, 3);
        banEq = CHexConver.checkBitValue(tmp, 4);
        supportExternalFlashTransfer = CHexConver.checkBitValue(tmp, 5);
        supportAnc = CHexConver.checkBitValue(tmp, 6);
        supportReadErrorMSg = CHexConver.checkBitValue(tmp, 7);

        // len counts consumed bytes and doubles as the index of the next byte to read. The bounds
        // check stops a one-byte payload from reading past its end.
        int len = 1;
        if (len >= data.length) return len;
        tmp = data[len++];
        supportHearingAssist = CHexConver.checkBitValue(tmp, 0);
        supportAdaptiveANC = CHexConver.checkBitValue(tmp, 1);
        supportDevConfigure = CHexConver.checkBitValue(tmp, 2);
        supportSmartNoPick = CHexConver.checkBitValue(tmp, 3);
        supportSceneDenoising = CHexConver.checkBitValue(tmp, 4);
        supportWindNoiseDetection = CHexConver.checkBitValue(tmp, 5);
        supportVocalBooster = CHexConver.checkBitValue(tmp, 6);
        supportDoubleConnection = CHexConver.checkBitValue(tmp, 7);
        return len;
    }

    /**
     * Always produces exactly two bytes, even when every flag is false. It uses the bit positions
     * parseData reads, so parseData(toData()) restores every flag and returns 2.
     */
    @Override
    public byte[] toData() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Each setBitValue call returns the updated byte, so its result must be assigned back to
        // tmp or that bit is lost.
        byte tmp = 0;
        tmp = CHexConver.setBitValue(tmp, 0, isSupportMD5);
        tmp = CHexConver.setBitValue(tmp, 1, isGameMode);
        tmp = CHexConver.setBitValue(tmp, 2, isSupportSearchDevice);
        tmp = CHexConver.setBitValue(tmp, 3, supportSoundCard);
        tmp = CHexConver.setBitValue(tmp, 4, banEq);
        tmp = CHexConver.setBitValue(tmp, 5, supportExternalFlashTransfer);
        tmp = CHexConver.setBitValue(tmp, 6, supportAnc);
        tmp = CHexConver.setBitValue(tmp, 7, supportReadErrorMSg);

        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so the sign extension of
        // a byte whose top bit is set does not matter.
        outputStream.write(tmp);

        // Resetting tmp before building the second byte keeps first-byte bits from leaking into
        // it.
        tmp = 0;
        tmp = CHexConver.setBitValue(tmp, 0, supportHearingAssist);
        tmp = CHexConver.setBitValue(tmp, 1, supportAdaptiveANC);
        tmp = CHexConver.setBitValue(tmp, 2, supportDevConfigure);
        tmp = CHexConver.setBitValue(tmp, 3, supportSmartNoPick);
        tmp = CHexConver.setBitValue(tmp, 4, supportSceneDenoising);
        tmp = CHexConver.setBitValue(tmp, 5, supportWindNoiseDetection);
        tmp = CHexConver.setBitValue(tmp, 6, supportVocalBooster);
        tmp = CHexConver.setBitValue(tmp, 7, supportDoubleConnection);

        outputStream.write(tmp);

        return outputStream.toByteArray();
    }

    @Override
    public String toString() {
        return "SysExpandFunc{" +
                "isSupportMD5=" + isSupportMD5 +
                ", isGameMode=" + isGameMode +
                ", isSupportSearchDevice=" + isSupportSearchDevice +
                ", supportSoundCard=" + supportSoundCard +
                ", banEq=" + banEq +
                ", supportExternalFlashTransfer=" + supportExternalFlashTransfer +
                ", supportAnc=" + supportAnc +
                ", supportReadErrorMSg=" + supportReadErrorMSg +
                ", supportHearingAssist=" + supportHearingAssist +
                ", supportAdaptiveANC=" + supportAdaptiveANC +
                ", supportDevConfigure=" + supportDevConfigure +
                ", supportSmartNoPick=" + supportSmartNoPick +
                ", supportSceneDenoising=" + supportSceneDenoising +
                ", supportWindNoiseDetection=" + supportWindNoiseDetection +
                ", supportVocalBooster=" + supportVocalBooster +
                ", supportDoubleConnection=" + supportDoubleConnection +
                '}';
    }

    public SysExpandFunc() {
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each flag as its own byte, 1 for true and 0 for false, sixteen bytes in total. This
     * order is the contract with the Parcel constructor below and must change in step with it.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (isSupportMD5 ? 1 : 0));
        dest.writeByte((byte) (isGameMode ? 1 : 0));
        dest.writeByte((byte) (isSupportSearchDevice ? 1 : 0));
        dest.writeByte((byte) (supportSoundCard ? 1 : 0));
        dest.writeByte((byte) (banEq ? 1 : 0));
        dest.writeByte((byte) (supportExternalFlashTransfer ? 1 : 0));
        dest.writeByte((byte) (supportAnc ? 1 : 0));
        dest.writeByte((byte) (supportReadErrorMSg ? 1 : 0));
        dest.writeByte((byte) (supportHearingAssist ? 1 : 0));
        dest.writeByte((byte) (supportAdaptiveANC ? 1 : 0));
        dest.writeByte((byte) (supportDevConfigure ? 1 : 0));
        dest.writeByte((byte) (supportSmartNoPick ? 1 : 0));
        dest.writeByte((byte) (supportSceneDenoising ? 1 : 0));
        dest.writeByte((byte) (supportWindNoiseDetection ? 1 : 0));
        dest.writeByte((byte) (supportVocalBooster ? 1 : 0));
        dest.writeByte((byte) (supportDoubleConnection ? 1 : 0));
    }

    /**
     * Reads the sixteen bytes in the exact order writeToParcel wrote them, and any nonzero byte
     * counts as true. Reordering either side would silently swap flags between fields.
     */
    public SysExpandFunc(@NonNull Parcel in) {
        isSupportMD5 = in.readByte() != 0;
        isGameMode = in.readByte() != 0;
        isSupportSearchDevice = in.readByte() != 0;
        supportSoundCard = in.readByte() != 0;
        banEq = in.readByte() != 0;
        supportExternalFlashTransfer = in.readByte() != 0;
        supportAnc = in.readByte() != 0;
        supportReadErrorMSg = in.readByte() != 0;
        supportHearingAssist = in.readByte() != 0;
        supportAdaptiveANC = in.readByte() != 0;
        supportDevConfigure = in.readByte() != 0;
        supportSmartNoPick = in.readByte() != 0;
        supportSceneDenoising = in.readByte() != 0;
        supportWindNoiseDetection = in.readByte() != 0;
        supportVocalBooster = in.readByte() != 0;
        supportDoubleConnection = in.readByte() != 0;
    }

}
