/*
 * Describes a request to create a file on a device's storage: the local file, the target storage,
 * an output path, how many rename attempts are allowed and which text encoding to use. It extends
 * FileOpParam, passing the device and a fixed value of 1 to the parent. The optional settings use
 * setters that return this, so they can be chained after construction. The device, file, storage
 * and output are final, while the rename limit and encoding can change at any time.
 */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.jieli.filebrowse.bean.SDCardBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * 创建文件参数
 */
public class CreateFileParam extends FileOpParam {
    /**
     * 创建的文件
     */
    @NonNull
    private final File file;
    /**
     * 存储设备
     */
    @NonNull
    private final SDCardBean storage;
    /**
     * 操作文件路径
     */
    @NonNull
    private final String output;
    /**
     * 最大重命名次数
     */
    private int maxRenameNum = 30;
    /**
     * 是否使用其他编码格式
     */
    private boolean isOtherEncode = false;
    /**
     * 编码格式
     */
    private String encodeType = StandardCharsets.UTF_16LE.name();

    public CreateFileParam(@NonNull BluetoothDevice device, @NonNull File file, @NonNull SDCardBean storage) {
        // The output path defaults to the empty string.
        this(device, file, storage, "");
    }

    public CreateFileParam(@NonNull BluetoothDevice device, @NonNull File file, @NonNull SDCardBean storage, @NonNull String output) {
        // The value 1 is handed to FileOpParam unchanged for every instance.
        super(device, 1);
        this.file = file;
        this.storage = storage;
        this.output = output;
    }

    public boolean isSdkSupportCrc() {
        // Returns true for every instance; no field affects the result.
        return true;
    }

    public String getEncodeType() {
        return encodeType;
    }

    @NonNull
    public File getFile() {
        return file;
    }

    public int getMaxRenameNum() {
        return maxRenameNum;
    }

    @NonNull
    public String getOutput() {
        return output;
    }

    @NonNull
    public SDCardBean getStorage() {
        return storage;
    }

    public boolean isOtherEncode() {
        return isOtherEncode;
    }

    public CreateFileParam setMaxRenameNum(int maxRenameNum) {
        // Stored without any bounds check; the default before this call is 30.
        this.maxRenameNum = maxRenameNum;
        return this;
    }

    public CreateFileParam setOtherEncode(boolean otherEncode) {
        // Turning the option on or off through this form also resets the encoding to UTF-16LE,
        // replacing any name set earlier by the two-argument form.
        return setOtherEncode(otherEncode, StandardCharsets.UTF_16LE.name());
    }

    public CreateFileParam setOtherEncode(boolean otherEncode, String encodeType) {
        isOtherEncode = otherEncode;
        // The encoding name is stored even when otherEncode is false, so getEncodeType reports it
        // whatever the flag says.
        this.encodeType = encodeType;
        return this;
    }

    @Override
    public String toString() {
        return "CreateFileParam{" +
                "file=" + file +
                ", storage=" + storage +
                ", output='" + output + '\'' +
                ", maxRenameNum=" + maxRenameNum +
                ", isOtherEncode=" + isOtherEncode +
                ", encodeType='" + encodeType + '\'' +
                '}';
    }
}
