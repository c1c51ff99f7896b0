// Stands in for the Awha (com.jalbetix) SDK's data image header (16 bytes, little-endian):
// 0 magic "PXDC", 4 format version, 6 CRC-16 of bytes 8 .. 16 + image_length, 8 image_length,
// 12 image signature (2), 14 major, 15 minor.
package com.jalbetix.ota.enum_struct;

import com.jalbetix.ota.util.AWDataReader;

public class img_header_data_t {
    public final int HeaderLength = 16;
    public int signature;
    public short format_version;
    public short crc16;
    public int image_length;
    public short image_signature;
    public byte major, minor;

    public static img_header_data_t read(AWDataReader r) throws Exception {
        img_header_data_t h = new img_header_data_t();
        h.signature = r.ReadInt32();
        h.format_version = r.ReadInt16();
        h.crc16 = r.ReadInt16();
        h.image_length = r.ReadInt32();
        h.image_signature = r.ReadInt16();
        h.major = r.ReadByte();
        h.minor = r.ReadByte();
        return h;
    }

    public int header_length() {
        return HeaderLength;
    }

    public int get_format_version() {
        return format_version;
    }

    public String ToVersionString() {
        return major + "." + minor;
    }
}
