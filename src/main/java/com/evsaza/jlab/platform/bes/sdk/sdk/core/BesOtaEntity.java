/*
 * Holds a list of items, each pairing a numeric type and a name with a data byte array and a
 * parameter array.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.core;

import java.util.List;

public class BesOtaEntity {
    public List<OtaItem> otaDataList;

    public static class OtaItem {

        public static final int TYPE_FW = 0;

        public int type;
        public String name;
        public byte[] bytes;
        /**
         * Starts as a zero-length array, so it is non-null even when no constructor sets it.
         */
        public byte[] param = new byte[0];

        public OtaItem() {

        }

        public OtaItem(int type, String name, byte[] data) {
            this.type = type;
            this.name = name;
            this.bytes = data;
        }

        /**
         * Reports the data length rather than its bytes, and prints 0 when the data is null.
         */
        @Override
        public String toString() {
            return "OtaItem{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    ", bytesSize=" + (bytes == null ? 0 : bytes.length) +
                    '}';
        }
    }
}
