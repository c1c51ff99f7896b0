/*
 * Turns a subclass's map of TLV type to plain value into a byte payload. generatePayload asks
 * getTlvObjectMap for the values, converts each one with objectToByteArray through addEntry into
 * tlvData, then serializes every entry as type, length and value into preGeneratedPayload. A
 * subclass must call generatePayload after the fields its map reads are set, as OpusRequest does
 * at the end of its constructor. Until then getTlvDataMap and getPreGeneratedPayload return null.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class TlvRequest extends Request {

    protected byte[] preGeneratedPayload;
    public Map<Byte, byte[]> tlvData;

    public TlvRequest(byte op) {
        super(op);
    }

    /**
     * 写入一个TLV条目
     *
     * @param stream TLV数据流对象
     * @param type   类型
     * @param value  值
     */
    public static void writeTlvEntry(ByteArrayOutputStream stream, Byte type, byte[] value) {
        // TLV 类型
        stream.write(type);
        // TLV 数据长度
        stream.write(value.length);
        // TLV 数据
        stream.write(value, 0, value.length);
    }

    /**
     * Object转为TLV数据
     *
     * @param object Object对象
     * @return TLV数据
     */
    @Nullable
    public byte[] objectToByteArray(@NonNull Object object) {
        // Only Byte, Boolean and byte[] are supported; any other type returns null, and addEntry
        // then leaves that key out.
        if (object instanceof Byte) {
            return new byte[]{(byte) object};
        } else if (object instanceof Boolean) {
            // Boolean values become a single byte, 0x01 for true and 0x00 for false.
            return new byte[]{(byte) ((boolean) object ? 1 : 0)};
        } else if (object instanceof byte[]) {
            return (byte[]) object;
        }
        return null;
    }

    public byte[] emptyByteArray() {
        return new byte[0];
    }

    public abstract Map<Byte, Object> getTlvObjectMap();

    public void generatePayload() {
        // Collects into a HashMap, so the written entry order follows hash order and not the
        // subclass's insertion order.
        tlvData = getTlvObjectMap().entrySet().stream().<HashMap<Byte, byte[]>>collect(HashMap::new,
                (m, es) -> addEntry(m, es), Map::putAll);
        preGeneratedPayload = generateTlvData(tlvData);
    }

    public byte[] generateTlvData(Map<Byte, byte[]> tlvMap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each entry is one type byte, one length byte and the value bytes, e.g. type 0x01 with
        // Boolean true gives 01 01 01. The length goes through write(int), which keeps only the
        // low 8 bits, so each value must be at most 255 bytes.
        tlvMap.forEach((k, v) -> writeTlvEntry(stream, k, v));
        return stream.toByteArray();
    }

    public Map<Byte, byte[]> getTlvDataMap() {
        return tlvData;
    }

    public byte[] getPreGeneratedPayload() {
        return preGeneratedPayload;
    }

    public final void addEntry(HashMap<Byte, byte[]> map, Map.Entry<Byte, Object> es) {
        Object value = es.getValue();
        // A null value produces no entry at all, so an OpusRequest built with null enabled has an
        // empty payload.
        if (value == null) {
            return;
        }
        byte[] bytes = objectToByteArray(value);
        if (bytes == null) {
            return;
        }
        map.put(es.getKey(), bytes);
    }
}
