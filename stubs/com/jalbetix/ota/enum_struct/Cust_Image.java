// Stands in for the Awha (com.jalbetix) SDK's customer data image: after the 16-byte data
// header, entries of [id, length, bytes…].
package com.jalbetix.ota.enum_struct;

public class Cust_Image {
    /** The bytes of entry id, or null when the image has none. */
    public static byte[] getDataByID(byte id, byte[] image) {
        int i = 16;
        while (i + 2 <= image.length) {
            int len = image[i + 1] & 0xff;
            if (image[i] == id && i + 2 + len <= image.length) {
                return java.util.Arrays.copyOfRange(image, i + 2, i + 2 + len);
            }
            i += 2 + len;
        }
        return null;
    }
}
