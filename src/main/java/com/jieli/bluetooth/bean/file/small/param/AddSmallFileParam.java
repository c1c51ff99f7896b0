/*
 * Builds and decodes the parameter of the small-file transfer command with op value 2. Its payload
 * is one file-type byte, then offset, file size and CRC as 16-bit fields, then the raw file bytes.
 * The constructors compute the payload once and pass it to SmallFileTransferCmd.Param, and they
 * also keep each value in a field for the getters. parseData works the other way: the parent first
 * extracts the op and payload, then this class decodes the payload back into the same fields.
 */
package com.jieli.bluetooth.bean.file.small.param;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;
import com.jieli.bluetooth.bean.file.small.SmallFileData;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AddSmallFileParam extends SmallFileTransferCmd.Param {
    private int fileType;
    private int offset;
    private int fileSize;
    private short crc;
    /**
     * The caller's array is stored as is, without a copy, so later edits to it show in getFileData
     * but not in the payload already built from it.
     */
    @NonNull
    private byte[] fileData;

    /**
     * 构建载荷数据
     *
     * @param fileType   文件类型
     * @param offset     文件偏移值
     * @param fileSize   文件大小
     * @param crc        文件crc
     * @param fileData   写入的文件数据
     * @return byte[]
     */
    private static byte[] buildPayload(int fileType, int offset, int fileSize, short crc, @NonNull byte[] fileData) {
        // The write order here fixes the wire layout, and the read order in parseData must match
        // it exactly.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so a fileType of 0x1FF
            // goes out as 0xFF.
            baos.write(fileType);
            baos.write(CHexConver.int2byte2(offset));
            baos.write(CHexConver.int2byte2(fileSize));
            baos.write(CHexConver.int2byte2(crc));
            baos.write(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public AddSmallFileParam() {
        // All zeros with empty data, meant as a blank instance for parseData to fill.
        this(0, 0, 0, (short) 0, new byte[0]);
    }

    public AddSmallFileParam(int fileType, @NonNull byte[] data) {
        // Sends the whole file in one packet: a 10-byte array gives offset 0, fileSize 10, and the
        // CRC16 over all 10 bytes with 0 as its second argument.
        this(fileType, 0, data.length, CryptoUtil.CRC16(data, (short) 0), data);
    }

    public AddSmallFileParam(int fileType, int offset, int fileSize, short crc,  @NonNull byte[] fileData) {
        // The op value given to the parent here is the one parseData later requires.
        super(2, buildPayload(fileType, offset, fileSize, crc, fileData));
        this.fileType = fileType;
        this.offset = offset;
        this.fileSize = fileSize;
        this.crc = crc;
        this.fileData = fileData;
    }

    public short getCrc() {
        return crc;
    }

    @NonNull
    public byte[] getFileData() {
        return fileData;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int parseData(byte[] data) {
        // This local offset is the parent's result, not the file-offset field, and it is what the
        // method returns on success.
        int offset = super.parseData(data);
        // A zero or negative parent result is passed straight through.
        if (offset <= 0) return offset;
        // An op other than 2 returns 0 and leaves every field untouched.
        if (getOp() != 2) {
            return 0;
        }
        byte[] payload = getPayload();
        // 7 is one type byte plus three 2-byte shorts. A shorter payload leaves the fields as they
        // were but still returns the parent's offset.
        if (payload.length >= 7) {
            ByteBuffer wrap = ByteBuffer.wrap(payload);
            this.fileType = CHexConver.byteToInt(wrap.get());
            // getShort reads big-endian and signed, so raw values from 0x8000 up arrive negative;
            // 0xFFFF gives -1.
            this.offset = wrap.getShort();
            this.fileSize = wrap.getShort();
            this.crc = wrap.getShort();
            if (wrap.remaining() > 0) {
                this.fileData = new byte[wrap.remaining()];
                wrap.get(fileData);
            } else {
                // An empty array, never null, keeps fileData consistent with its @NonNull mark
                // when no bytes follow the header.
                this.fileData = new byte[0];
            }
        }
        return offset;
    }

    @Override
    public String toString() {
        // Prints only the data length, not its bytes.
        return "AddSmallFileParam{" +
                "fileType=" + SmallFileData.printSmallFileType(fileType) +
                ", offset=" + offset +
                ", fileSize=" + fileSize +
                ", crc=" + crc +
                ", fileData=" + fileData.length +
                '}';
    }
}
