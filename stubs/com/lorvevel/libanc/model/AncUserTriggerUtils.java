// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.model.AncUserTriggerUtils: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc.model;

public class AncUserTriggerUtils {
    public static int gAncUserTriggerFilterIndex;
    public static int gAncUserTriggerErrorMsg;
    public static boolean init(String p0, String p1) { return false; }
    public static int getLibVersion() { return 0; }
    public static int checkInputParaFile() { return 0; }
}
