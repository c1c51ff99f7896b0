/*
 * Describes the write-data frame of the external flash control, op 0, whose payload is a four-byte
 * offset followed by the data bytes. buildPayload assembles that payload for the base constructor.
 * parseData reverses it after the base has split out op, flag and payload.
 */
package com.jieli.bluetooth.bean.parameter.flash;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 写入数据帧对象
 *
 */
public class WriteDataParam extends ExternalFlashIOCtrlParam {

    private int offset;

    @NonNull
    private byte[] data;

    public WriteDataParam() {
        this(0, 0, new byte[0]);
    }

    /**
     * Flag 1 is the default for a write carrying data. The no-argument form instead uses flag 0,
     * offset 0 and no data as a blank object for parseData.
     */
    public WriteDataParam(int offset, @NonNull byte[] data) {
        this(1, offset, data);
    }

    // op 0: write file data
    public WriteDataParam(int flag, int offset, @NonNull byte[] data) {
        super(0, flag, buildPayload(offset, data));
        this.offset = offset;
        this.data = data;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int parseData(byte[] data) {
        int ret = super.parseData(data);
        if (ret > 0) {
            if (getOp() != 0) return 0;
            byte[] payload = getPayload();
            // Fewer than four payload bytes cannot hold the offset, so 0 is returned with offset
            // and data unchanged. Example: a 7-byte payload gives an offset from its first four
            // bytes, read big-endian by ByteBuffer, and 3 data bytes.
            if (payload.length < 4) return 0;
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            offset = buffer.getInt();
            // this.data must be written explicitly because the parameter named data shadows the
            // field.
            this.data = new byte[buffer.remaining()];
            if (buffer.remaining() > 0) {
                buffer.get(this.data);
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "WriteDataParam{" +
                "flag=" + getFlag() +
                ", offset=" + offset +
                ", data=" + data.length +
                '}';
    }

    private static byte[] buildPayload(int offset, @NonNull byte[] data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(CHexConver.intToBigBytes(offset));
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toByteArray();
    }
}
