// Stands in for the Awha (com.jalbetix) SDK's code image header (64 bytes, little-endian):
// 0 magic "PXAT"/"AWDC", 4 LengthC, 8 LengthB, 12 format version, 14 CRC of the code region,
// 16 UUID (8), 24 image signature (2, e.g. "MC"), 26 major, 27 minor, 28 build (2),
// 30 customer version (16, ASCII), 46 CRC of the body, 48 optional data (16).
// The code region is bytes 16 .. 16 + LengthC, the body follows it.
package com.jalbetix.ota.enum_struct;

import com.jalbetix.ota.cmd_const.ImageSignature;
import com.jalbetix.ota.util.AWDataReader;

import java.nio.charset.StandardCharsets;

public class fs_code_image_header_t {
    private int signature, lengthC, lengthB;
    private short formatVersion, crc1, crc2, imageSignature, build;
    private long uuid;
    private byte major, minor;
    public String customer_version;
    public byte[] optional_data;

    /** With check set, anything but a code image magic is refused. */
    public static fs_code_image_header_t read(AWDataReader r, boolean check) throws Exception {
        fs_code_image_header_t h = new fs_code_image_header_t();
        h.signature = r.ReadInt32();
        if (check && !ImageSignature.isCodeImage(h.signature)) throw new Exception("not_code_image");
        h.lengthC = r.ReadInt32();
        h.lengthB = r.ReadInt32();
        h.formatVersion = r.ReadInt16();
        h.crc1 = r.ReadInt16();
        h.uuid = (r.ReadInt32() & 0xffffffffL) | ((long) r.ReadInt32() << 32);
        h.imageSignature = r.ReadInt16();
        h.major = r.ReadByte();
        h.minor = r.ReadByte();
        h.build = r.ReadInt16();
        h.customer_version = new String(r.ReadBytes(16), StandardCharsets.US_ASCII).replace("\0", "");
        h.crc2 = r.ReadInt16();
        h.optional_data = r.ReadBytes(16);
        if (check && (h.lengthC < 48 || h.lengthB < 0)) throw new Exception("bad_code_header");
        return h;
    }

    public int getLength() {
        return 16 + lengthC + lengthB;
    }

    public int getLengthC() {
        return lengthC;
    }

    public int getLengthB() {
        return lengthB;
    }

    public int getFormatVersion() {
        return formatVersion;
    }

    public short getCRC1() {
        return crc1;
    }

    public short getCRC2() {
        return crc2;
    }

    public short getImageSignature() {
        return imageSignature;
    }

    public String getUUID() {
        return Long.toHexString(uuid);
    }

    public String ToVersionString() {
        return major + "." + minor + "." + build;
    }

    /** The header's 64 bytes with the body length set to lengthB. */
    byte[] toBytes(int lengthB) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(64).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(signature).putInt(48).putInt(lengthB).putShort(formatVersion).putShort(crc1).putLong(uuid)
                .putShort(imageSignature).put(major).put(minor).putShort(build);
        b.put(java.util.Arrays.copyOf(customer_version.getBytes(StandardCharsets.US_ASCII), 16));
        b.putShort(crc2).put(java.util.Arrays.copyOf(optional_data, 16));
        return b.array();
    }
}
