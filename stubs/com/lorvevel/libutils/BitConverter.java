// Stand-in for the Lorvevel SDK's com.lorvevel.libutils.BitConverter: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libutils;

public class BitConverter {
    public static byte[] GetBytes(int p0) { return null; }
    public static String ToString(byte[] p0) { return null; }
    public static byte[] GetBytes(short p0) { return null; }
}
