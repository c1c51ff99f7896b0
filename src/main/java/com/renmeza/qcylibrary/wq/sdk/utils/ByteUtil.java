/*
 * Byte-level helpers: hex and MAC text to bytes, bit and hex text from bytes, array joining and
 * copying, and fixed-width integer packing and unpacking in either byte order. Each method is
 * static and stands alone, except that macToBytes builds on hexStringToBytes and concatAll, and
 * hexStringToBytes builds on charToByte.
 */
package com.renmeza.qcylibrary.wq.sdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.regex.Pattern;

public class ByteUtil {
  public static String bytesToHexString(byte[] src, boolean isReverse) {
    if (src.length == 0) {
        return "";
    }
    StringBuilder stringBuilder = new StringBuilder(src.length * 2);
    for (int i = 0; i < src.length; i++) {
        // With isReverse the bytes are visited from last to first, and each is widened to 0..255
        // by & 255 before formatting.
        if (!isReverse) {
            stringBuilder.append(String.format("", new Object[]{Integer.valueOf(src[i] & 255)}));
        } else {
            stringBuilder.append(String.format("", new Object[]{Integer.valueOf(src[(src.length - i) - 1] & 255)}));
        }
    }
    return stringBuilder.toString();
  }

  public static byte[] macToBytes(@Nullable String mac) {
    byte[] bytes = null;
    // Null input gives six zero bytes; otherwise each colon-separated part is converted and
    // appended in order.
    if (mac == null) {
        return new byte[6];
    }
    if (!Pattern.compile("").matcher(mac).find()) {
        return null;
    }
    String[] macStrings = mac.split(":");
    for (String addr : macStrings) {
        if (bytes == null) {
            bytes = hexStringToBytes(addr);
        } else {
            bytes = concatAll(bytes, hexStringToBytes(addr));
        }
    }
    return bytes;
  }

  /***
   * 比特转字符串
   * */
  public static String byte2Bit(byte b) {
    // Most significant bit first. Each shift is masked to one bit, so negative bytes work too:
    // 0x05 gives 00000101 and -1 gives 11111111.
    return String.valueOf((byte) ((b >> 7) & 0x1)) + ((byte) ((b >> 6) & 0x1))
        + ((byte) ((b >> 5) & 0x1)) + ((byte) ((b >> 4) & 0x1))
        + ((byte) ((b >> 3) & 0x1)) + ((byte) ((b >> 2) & 0x1))
        + ((byte) ((b >> 1) & 0x1)) + ((byte) ((b >> 0) & 0x1));
  }

  /***
   * 字节转无符号整数
   * */
  public static int byte2Int(byte data) {
    return data & 0xFF;
  }

  // 字节转字符串
  public static String byteToHexString(byte b) {
    return String.format("", 255 & b);
  }

  /**
   * 两字节转整数
   */
  public static int bytes2Int(byte[] bytes) {
    // Little-endian: bytes[0] is the low byte, so {0x34, 0x12} gives 0x1234 = 4660.
    int addr = ((255 & bytes[1]) << 8) | (bytes[0] & 255);
    return addr;
  }

  public static byte charToByte(char c) {
    // Expects an uppercase hex digit; any other character gives -1.
    return (byte) "0123456789ABCDEF".indexOf(c);
  }

  // 字节拼接
  public static byte[] concatAll(@NonNull byte[] first, @Nullable byte[]... rest) {
    int totalLength = first.length;
    // A null rest returns first itself, not a copy; null entries inside rest are skipped.
    if (rest == null) {
        Log.e("", "");
        return first;
    }
    for (byte[] array : rest) {
        if (array != null) {
            totalLength += array.length;
        }
    }
    // Sizes the result in a first pass, then copies in a second: {1} with {{2, 3}, null} gives {1,
    // 2, 3}.
    byte[] result = Arrays.copyOf(first, totalLength);
    int offset = first.length;
    for (byte[] array2 : rest) {
        if (array2 != null) {
            System.arraycopy(array2, 0, result, offset, array2.length);
            offset += array2.length;
        }
    }
    return result;
  }

  // 字节拷贝
  public static byte[] copyByte(byte[] originData, int originStartPos, int len) {
    byte[] targetData = new byte[len];
    try {
        System.arraycopy(originData, originStartPos, targetData, 0, len);
    } catch (ArrayIndexOutOfBoundsException exception) {
        // An overrun past the end is retried with len cut to what remains, so 5 bytes read from
        // position 3 with len 4 give 2 bytes. A start at or beyond the end rethrows.
        if (originStartPos >= originData.length) {
            throw exception;
        }
        return copyByte(originData, originStartPos, originData.length - originStartPos);
    }
    return targetData;
  }

  // 16进制字符串 ->字节
  public static byte[] hexStringToBytes(String hexString) {
    if (hexString == null || "".equals(hexString)) {
        return null;
    }
    hexString = hexString.trim().toUpperCase();
    // An odd trailing character is ignored, and lowercase is accepted after upper-casing: "0a1b"
    // gives {0x0A, 0x1B} and "A1F" gives {0xA1}.
    int len = hexString.length() / 2;
    byte[] d = new byte[len];
    char[] hexChars = hexString.toCharArray();
    for (int i = 0; i < len; i++) {
        int n = i * 2;
        d[i] = (byte) ((charToByte(hexChars[n]) << 4) | charToByte(hexChars[n + 1]));
    }
    return d;
  }

  /**
   * 大小端模式转换
   * * @param i 待处理的值
   * * @param isLittleEndian true:返回小端模式, false:返回大端模式
   * * @return byte[] 4字节的大小端模式字节数组
   */
    public static byte[] IntToByteArray(long i, boolean isLittleEndian) {
        byte[] result = new byte[4];
        for (int j = 0; j < 4; j++) {
            // Only the low 32 bits of i are kept: 0x01020304 gives 04 03 02 01 little-endian and
            // 01 02 03 04 big-endian.
            result[j] = (byte) ((i >> ((isLittleEndian ? j : 3 - j) * 8)) & 0xff);
        }
        return result;
    }
  public static byte[] shortToByteArray(short in, boolean isLittleEndian) {
    byte[] result = new byte[2];
    for (int j = 0; j < 2; j++) {
        // Same scheme as IntToByteArray, for 16 bits.
        result[j] = (byte) ((in >> ((isLittleEndian ? j : 1 - j) * 8)) & 0xff);
    }
    return result;
  }

  /**
   * * @param isLittleEndian true:返回小端模式, false:返回大端模式
   * * @return byte[] long的大小端模式字节数组
   */
  public static byte[] longToByteArray(long l, boolean isLittleEndian) {
    byte[] result = new byte[8];
    for (int i = 0; i < 8; i++) {
        result[i] = (byte) ((l >> ((isLittleEndian ? i : 7 - i) * 8)) & 0xff);
    }
    return result;
  }

  /**
   * * @param isLittleEndian true:返回小端模式, false:返回大端模式
   * * @return byte[] unsigned int的大小端模式字节数组
   */
  public static byte[] unIntToByteArray(int in, boolean isLittleEndian) {
    byte[] result = new byte[2];
    for (int j = 0; j < 2; j++) {
        // Writes only the low 16 bits of in, as two bytes.
        result[j] = (byte) ((in >> ((isLittleEndian ? j : 1 - j) * 8)) & 0xff);
    }
    return result;
  }

  /**
   * 从offset起的2个字节转换为unsigned int
   */
  public static int unIntFrom2Bytes(byte[] in, int offset, boolean isLittleEndian) {
    int res = 0;
    for (int i = 0; i < 2; i++) {
        // Reads in[offset] and in[offset + 1]: {0x01, 0x02} gives 258 big-endian and 513
        // little-endian.
        res |= (255 & in[offset + i]) << ((isLittleEndian ? i : 1 - i) * 8);
    }
    return res;
  }

  /**
   * 从offset起的4个字节转换为unsigned long
   */
  public static long unLongFrom4Bytes(byte[] in, int offset, boolean isLittleEndian) {
    long res = 0;
    for (int i = 0; i < 4; i++) {
        // 255L keeps the value unsigned, up to 0xFFFFFFFF = 4294967295.
        res |= (255L & in[offset + i]) << ((isLittleEndian ? i : 3 - i) * 8);
    }
    return res;
  }

  public static byte[] unLongToByteArray(long in, boolean isLittleEndian) {
    byte[] result = new byte[4];
    for (int j = 0; j < 4; j++) {
        result[j] = (byte) ((in >> ((isLittleEndian ? j : 3 - j) * 8)) & 0xff);
    }
    return result;
  }

  /**
   * Two's-complement negation, equal to -vl: 5 gives -5, and Integer.MIN_VALUE stays itself. The
   * result is also printed to standard output.
   */
  public static int toComplement(int vl) {
    System.out.println(~vl + 1);
    return ~vl + 1;
  }
}
