/*
 * Builds and decodes the parameter of the small-file transfer command with op value 3. Its payload
 * is a file-type byte, then file ID, offset, file size and CRC as 16-bit fields, then the data
 * bytes. The constructor encodes the payload once for the parent Param and keeps the same values
 * in fields. parseData lets the parent extract op and payload, then decodes the payload into those
 * fields. No constructor derives size or CRC from the data, so the caller must supply values that
 * agree with fileData.
 */
package com.jieli.bluetooth.bean.file.small.param;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;
import com.jieli.bluetooth.bean.file.small.SmallFileData;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class UpdateSmallFileParam extends SmallFileTransferCmd.Param {
    private int fileType;
    private int fileId;
    private int offset;
    private int fileSize;
    private short crc;
    @NonNull
    private byte[] fileData;

    /**
     * 构建载荷数据
     *
     * @param fileType   文件类型
     * @param fileId     文件ID
     * @param offset     文件偏移值
     * @param fileSize   文件大小
     * @param crc        文件crc
     * @param fileData   写入的文件数据
     * @return byte[]
     */
    private static byte[] buildPayload(int fileType, int fileId, int offset, int fileSize, short crc, @NonNull byte[] fileData) {
        // The field order written here must stay identical to the read order in parseData.
        // Inserting fileId shifts every later field by two bytes on both sides.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Only the low 8 bits of fileType are written.
            baos.write(fileType);
            baos.write(CHexConver.int2byte2(fileId));
            baos.write(CHexConver.int2byte2(offset));
            baos.write(CHexConver.int2byte2(fileSize));
            baos.write(CHexConver.int2byte2(crc));
            baos.write(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public UpdateSmallFileParam() {
        // Blank instance meant for parseData to fill.
        this(0, 0, 0, 0, (short) 0, new byte[0]);
    }

    public UpdateSmallFileParam(int fileType, int fileId, int offset, int fileSize, short crc, @NonNull byte[] fileData) {
        // Op 3 is passed to the parent here and checked again in parseData.
        super(3, buildPayload(fileType, fileId, offset, fileSize, crc, fileData));
        this.fileType = fileType;
        this.fileId = fileId;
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

    public int getFileId() {
        return fileId;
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
        // The local offset is the parent's return value, not the file-offset field.
        int offset = super.parseData(data);
        if (offset <= 0) return offset;
        // A mismatching op yields 0 and leaves the fields unchanged.
        if (getOp() != 3) {
            return 0;
        }
        byte[] payload = getPayload();
        // 9 is the type byte plus four 2-byte shorts. A shorter payload keeps the old fields but
        // still returns the parent's offset.
        if (payload.length >= 9) {
            ByteBuffer wrap = ByteBuffer.wrap(payload);
            this.fileType = CHexConver.byteToInt(wrap.get());
            // Signed big-endian read, so an ID of 0x8000 or above becomes negative, for example
            // 0xFFFF becomes -1.
            this.fileId = wrap.getShort();
            this.offset = wrap.getShort();
            this.fileSize = wrap.getShort();
            this.crc = wrap.getShort();
            // Reset first so a payload of exactly 9 bytes ends with empty data instead of data
            // left over from before.
            this.fileData = new byte[0];
            if (wrap.remaining() > 0) {
                byte[] d = new byte[wrap.remaining()];
                wrap.get(d);
                this.fileData = d;
            }
        }
        return offset;
    }

    @Override
    public String toString() {
        // Shows the data length rather than its contents.
        return "UpdateSmallFileParam{" +
                "fileType=" + SmallFileData.printSmallFileType(fileType) +
                ", fileId=" + fileId +
                ", offset=" + offset +
                ", fileSize=" + fileSize +
                ", crc=" + crc +
                ", fileData=" + fileData.length +
                '}';
    }
}
