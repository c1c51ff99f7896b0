/*
 * Converts int and short values to and from little-endian byte arrays through ByteBuffer, and
 * formats byte arrays as uppercase hex joined by a separator.
 */
package com.jalbetix.connection.spp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitConverter {
    /**
     * For example, 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] GetBytes(int value) {
        ByteBuffer bbuf = ByteBuffer.allocate(Integer.BYTES);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        bbuf.putInt(value);
        return bbuf.array();
    }

    public static byte[] GetBytes(short value) {
        ByteBuffer bbuf = ByteBuffer.allocate(Short.BYTES);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        bbuf.putShort(value);
        return bbuf.array();
    }

    /**
     * Reads two bytes at startIndex, low byte first, so {0x34, 0x12} gives 0x1234. ByteBuffer
     * throws if the array holds fewer than two bytes from startIndex on.
     */
    public static short ToInt16(byte[] value, int startIndex) throws Exception {
        ByteBuffer bbuf = ByteBuffer.wrap(value, startIndex, Short.BYTES);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        return bbuf.getShort();
    }

    public static int ToInt32(byte[] value, int startIndex) throws Exception {
        ByteBuffer bbuf = ByteBuffer.wrap(value, startIndex, Integer.BYTES);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        return bbuf.getInt();
    }

    public static String ToString(byte[] value) throws Exception {
        String split = "-";
        return ToString(value, 0, split);
    }

    /**
     * A count of zero or less means the whole array, and a count above the length is clipped to
     * it. For example, {0x0A, 0xFF} with "-" gives "0A-FF"; %02x on a byte prints two digits even
     * for negative values.
     */
    public static String ToString(byte[] value, int count, String split) throws Exception {
        if (value == null || value.length == 0)
            return "";

        StringBuilder sb = new StringBuilder();

        int maxLen = count <= 0 ? value.length : count;
        for (int i = 0; i < maxLen && i < value.length; i++) {
            if (sb.length() > 0)
                sb.append(split);
            sb.append(String.format("%02x", value[i]).toUpperCase());
        }
        return sb.toString();
    }
}
