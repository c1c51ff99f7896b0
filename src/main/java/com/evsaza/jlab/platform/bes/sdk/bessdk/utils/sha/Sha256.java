/*
 * Computes the SHA-256 digest of a byte array in one static call.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.utils.sha;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {
    public static byte[] getSHA256(byte[] buffer) {
        // The result stays empty if SHA-256 is unavailable, so callers get a zero-length array
        // instead of an exception; otherwise it holds 32 bytes.
        byte[] hash = new byte[0];
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // 传入要计算摘要的数据
            messageDigest.update(buffer);
            // 得到 byte 类型结果
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
