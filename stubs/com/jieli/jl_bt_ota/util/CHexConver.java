package com.jieli.jl_bt_ota.util;

/** Stands in for the Jieli OTA SDK's CHexConver: hands on to the RCSP SDK replacement's. */
public class CHexConver {
    public static String byte2HexStr(byte[] data) {
        return com.jieli.bluetooth.utils.CHexConver.byte2HexStr(data);
    }
}
