/*
 * Converts between byte arrays and hex strings that use two digits per byte.
 */
package com.renmeza.qcylibrary.utils;

public class ByteUtils {

    public static String byte2Hex(byte[] datas) {
        if (datas == null)
            return "";
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < datas.length; i++) {
            // Each byte becomes two lowercase digits, negative ones included, so {0x0a, -1} gives
            // "0aff". Null input gives an empty string.
            sb.append(String.format("%02x", datas[i]));
        }

        return sb.toString().toLowerCase().trim();
    }

    public static byte[] stringToBytes(String data) {
        // Empty input returns null, and a null string throws here.
        if (data.isEmpty())
            return null;
        int length = data.length(); // 获取字符串长度
        byte[] res = new byte[(length + 1) / 2]; // 创建一个byte数组，长度为字符串长度除以2向上取整
        for (int i = 0; i < length; i += 2) { // 循环次数为字符串长度除以2向上取整
            // With an odd length the last digit is parsed alone, so "abc" gives {0xab, 0x0c}.
            String s = data.substring(i, i + Math.min(2, length - i)); // 取字符串的第i位到第i+2位。若第i+2位超出字符串范围则取字符串结尾为末尾
            byte n = (byte) Integer.parseInt(s, 16); // 按十六进制解析
            res[i / 2] = n; // 存入数组

        }
        return res; // 返回结果
    }
}
