// Stands in for the Awha (com.jalbetix) SDK's little-endian reader over an image's bytes.
package com.jalbetix.ota.util;

import java.io.IOException;
import java.io.InputStream;

public class AWDataReader {
    public InputStream _is;

    public AWDataReader(InputStream is) {
        _is = is;
    }

    public byte ReadByte() throws IOException {
        int b = _is.read();
        if (b < 0) throw new IOException("end_of_data");
        return (byte) b;
    }

    /** Exactly n bytes, or an exception when the data ends first. */
    public byte[] ReadBytes(int n) throws IOException {
        if (n < 0) throw new IOException("negative_length");
        byte[] out = new byte[n];
        int got = 0;
        while (got < n) {
            int r = _is.read(out, got, n - got);
            if (r < 0) throw new IOException("end_of_data");
            got += r;
        }
        return out;
    }

    public short ReadInt16() throws IOException {
        return BitConverter.ToInt16(ReadBytes(2), 0);
    }

    public int ReadInt32() throws IOException {
        return BitConverter.ToInt32(ReadBytes(4), 0);
    }

    public boolean isEOF() throws IOException {
        return _is.available() <= 0;
    }
}
