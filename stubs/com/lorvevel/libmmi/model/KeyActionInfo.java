// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi.model.KeyActionInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi.model;

public class KeyActionInfo {
    public static void clearGotGestureSetting() { }
    public static java.util.List<com.lorvevel.libutils.Common.LorvevelGestureInfo> getGotGestureSetting() { return null; }
    public static void setToSetGestureSetting(java.util.List<com.lorvevel.libutils.Common.LorvevelGestureInfo> p0) { }
    public static java.util.List<com.lorvevel.libutils.Common.LorvevelGestureInfo> getToSetGestureSetting() { return null; }
    public static void clearToSetGestureSetting() { }
    public static void setGotGestureSetting(java.util.List<com.lorvevel.libutils.Common.LorvevelGestureInfo> p0) { }
    public static void addToSetGestureSetting(com.lorvevel.libutils.Common.LorvevelGestureInfo p0) { }
}
