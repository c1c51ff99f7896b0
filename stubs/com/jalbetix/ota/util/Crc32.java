// Stands in for the Awha (com.jalbetix) SDK's format-5 image CRC: the low 16 bits of a CRC-32.
package com.jalbetix.ota.util;

import java.util.zip.CRC32;

public class Crc32 {
    public static short crc32_LSB16(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return (short) c.getValue();
    }
}
