/*
 * Represents the reply with op value 1 to a small-file read. Its data is a result byte, a 16-bit
 * CRC and the file bytes. The constructor encodes these three values into the parent's response
 * data and keeps them in fields. parseData lets the parent extract the op and response data, then
 * decodes them back into the same fields when the op matches.
 */
package com.jieli.bluetooth.bean.file.small.response;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ReadSmallFileResponse extends SmallFileTransferCmd.Response {
    /**
     * Set to -1 by the no-argument constructor until parseData replaces it.
     */
    private int result;
    private short crc;

    @NonNull
    private byte[] fileData;

    /**
     * 构建响应数据
     *
     * @param result     执行结果
     * @param crc        文件crc
     * @param fileData   文件数据
     * @return byte[]
     */
    private static byte[] buildResponseData(int result, short crc, @NonNull byte[] fileData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // write(int) keeps only the low byte, so the default result -1 goes out as 0xFF.
            baos.write(result);
            // The CRC goes out through shortToBigBytes, and parseData reads it back with the
            // big-endian getShort.
            baos.write(CHexConver.shortToBigBytes(crc));
            baos.write(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public ReadSmallFileResponse() {
        // A placeholder with result -1, CRC 0 and no data, to be filled by parseData.
        this(-1, (short) 0, new byte[0]);
    }

    public ReadSmallFileResponse(int result, short crc, @NonNull byte[] fileData) {
        // Op 1 is given to the parent here and required by parseData.
        super(1, buildResponseData(result, crc, fileData));
        this.result = result;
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

    public int getResult() {
        return result;
    }

    @Override
    public int parseData(byte[] data) {
        int offset = super.parseData(data);
        if (offset <= 0) return offset;
        // Any other op returns the parent's offset and keeps the fields unchanged.
        if (getOp() != 1) {
            return offset;
        }
        byte[] responseData = getResponseData();
        // 3 bytes covers the result byte plus the 2-byte CRC. Shorter data leaves the fields as
        // they were.
        if (responseData.length >= 3) {
            ByteBuffer wrap = ByteBuffer.wrap(responseData);
            this.result = CHexConver.byteToInt(wrap.get());
            this.crc = wrap.getShort();
            // Reset first so a reply with no bytes after the CRC ends with empty data, not stale
            // data.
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
        // Prints the data length only.
        return "ReadSmallFileResponse{" +
                "result=" + result +
                ", crc=" + crc +
                ", fileData=" + fileData.length +
                '}';
    }
}
