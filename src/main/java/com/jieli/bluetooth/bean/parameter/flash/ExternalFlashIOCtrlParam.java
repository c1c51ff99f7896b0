/*
 * Common frame for external flash control requests: one op byte, one flag byte, then a payload
 * whose layout depends on the op. Subclasses build their payload and pass it to the constructor.
 * When reading, they call parseData here first and then decode getPayload themselves. toData and
 * getParamData produce the same bytes.
 */
package com.jieli.bluetooth.bean.parameter.flash;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.command.external_flash.ExternalFlashIOCtrlCmd;
import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 外部FLASH IO 控制参数
 *
 */
public class ExternalFlashIOCtrlParam extends BaseParameter implements IDataOp {

    /**
     * op selects the request kind, flag qualifies it, and payload holds the bytes specific to that
     * op.
     */
    private int op;
    private int flag;
    @NonNull
    private byte[] payload;

    public ExternalFlashIOCtrlParam() {
        this(0, 0, new byte[0]);
    }

    public ExternalFlashIOCtrlParam(int op, int flag, @NonNull byte[] payload) {
        this.op = op;
        this.flag = flag;
        this.payload = payload;
    }

    public int getFlag() {
        return flag;
    }

    public int getOp() {
        return op;
    }

    @Override
    public byte[] getParamData() {
        return toData();
    }

    @NonNull
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public int parseData(byte[] data) {
        // The two header bytes are required; null or shorter input returns 0 and keeps the old
        // values.
        if (data == null || data.length < 2) return 0;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        op = CHexConver.byteToInt(buffer.get());
        flag = CHexConver.byteToInt(buffer.get());
        // The payload is always replaced and becomes empty when the frame is exactly two bytes.
        // The return value is the full input length because the payload takes all remaining bytes.
        payload = new byte[buffer.remaining()];
        if (buffer.remaining() > 0) {
            buffer.get(payload);
        }
        return data.length;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // write(int) keeps only the low eight bits, so op and flag each occupy one byte.
            // Example: op 11, flag 0 and payload {0x61, 0x62} give 0x0B 0x00 0x61 0x62.
            os.write(op);
            os.write(flag);
            os.write(payload);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toByteArray();
    }

    @Override
    public String toString() {
        return "ExternalFlashIOCtrlParam{" +
                "op=" + ExternalFlashIOCtrlCmd.printFlashOpString(op) +
                ", flag=" + flag +
                ", payload=" + CHexConver.byte2HexStr(payload) +
                '}';
    }
}
