// Stand-in for the Lorvevel SDK's key-map holder (libmmi1562.model): the gestures read from the buds
// and the ones waiting to be written.
package com.lorvevel.libmmi1562.model;

import com.lorvevel.libutils.Common.LorvevelGestureInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyActionInfo {
    private static final List<LorvevelGestureInfo> gGot = new ArrayList<>();
    private static final List<LorvevelGestureInfo> gToSet = new ArrayList<>();

    public static synchronized List<LorvevelGestureInfo> getGotGestureSetting() {
        return gGot;
    }

    public static synchronized void setGotGestureSetting(List<LorvevelGestureInfo> list) {
        List<LorvevelGestureInfo> copy = new ArrayList<>(list);
        gGot.clear();
        gGot.addAll(copy);
    }

    public static synchronized void addGotGestureSetting(List<LorvevelGestureInfo> list) {
        gGot.addAll(list);
    }

    public static synchronized void clearGotGestureSetting() {
        gGot.clear();
    }

    public static synchronized List<LorvevelGestureInfo> getToSetGestureSetting() {
        return gToSet;
    }

    public static synchronized void setToSetGestureSetting(List<LorvevelGestureInfo> list) {
        List<LorvevelGestureInfo> copy = new ArrayList<>(list);
        gToSet.clear();
        gToSet.addAll(copy);
    }

    public static synchronized void addToSetGestureSetting(LorvevelGestureInfo info) {
        gToSet.add(info);
    }

    public static synchronized void clearToSetGestureSetting() {
        gToSet.clear();
    }
}
