/*
 * Holds the arguments that start a large-file transfer and converts them to and from a byte frame
 * laid out as file size, then CRC16, then the raw path bytes. toData builds the frame, and
 * getParamData returns the same bytes to callers. parseData reads a frame back in that same order,
 * so the write and read sides must keep that order in step.
 */
package com.jieli.bluetooth.bean.parameter;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 超大文件传输开始的参数
 */
public class StartLargeFileTransferParam extends BaseParameter implements IDataOp {
    @NonNull
    private byte[] filePath;
    private int fileSize;
    private short crc16;

    public StartLargeFileTransferParam(@NonNull byte[] filePath, int fileSize, short crc16) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.crc16 = crc16;
    }

    /**
     * filePath is set to an empty array first so it stays non-null when parseData rejects a frame
     * shorter than six bytes or one that carries no path.
     */
    public StartLargeFileTransferParam(byte[] data) {
        this.filePath = new byte[0];
        parseData(data);
    }

    public short getCrc16() {
        return crc16;
    }

    public byte[] getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    @Override
    public byte[] getParamData() {
        return toData();
    }

    @Override
    public int parseData(byte[] data) {
        // Six bytes is the fixed header, four for the size and two for the CRC; null or shorter
        // input returns 0 and leaves every field as it was.
        if (data == null || data.length < 6) return 0;
        fileSize = CHexConver.bytesToInt(data, 0, 4);
        crc16 = (short) CHexConver.bytesToInt(data, 4, 2);
        // Example: a 10-byte frame gives a 4-byte path copied from index 6 and returns 10, while a
        // frame of exactly 6 bytes keeps the previous path and returns 6.
        if (6 < data.length) {
            filePath = new byte[data.length - 6];
            System.arraycopy(data, 6, filePath, 0, filePath.length);
            return 6 + filePath.length;
        }
        return 6;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(CHexConver.intToBigBytes(fileSize));
            os.write(CHexConver.shortToBigBytes(crc16));
            os.write(filePath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return os.toByteArray();
    }

    @Override
    public String toString() {
        return "StartLargeFileTransferParam{" +
                "filePath=" + CHexConver.byte2HexStr(filePath) +
                ", fileSize=" + fileSize +
                ", crc16=" + crc16 +
                '}';
    }
}
