// Stand-in for the Lorvevel SDK's key-map codec (libmmi158x.Utility): a key map NV value is a list of
// (gesture id, action id) byte pairs. setParam picks the bud whose default map genDefaultResult gives.
package com.lorvevel.libmmi158x.Utility;

import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.List;

public class KeyActionUtility {
    /** Gesture ids of one bud's key map: single, double, triple tap and long press. */
    private static final int[] LEFT_GESTURES = {0x01, 0x03, 0x05, 0x07};
    private static final int[] RIGHT_GESTURES = {0x02, 0x04, 0x06, 0x08};
    private static boolean gIsRight;

    public static void setParam(boolean isLegacy, boolean isRight) {
        gIsRight = isRight;
    }

    public static List<LorvevelGestureInfo> genDefaultResult() {
        List<LorvevelGestureInfo> list = new ArrayList<>();
        int[] ids = gIsRight ? RIGHT_GESTURES : LEFT_GESTURES;
        for (int i = 0; i < ids.length; i++) {
            list.add(new LorvevelGestureInfo(ids[i], i + 1));
        }
        return list;
    }

    public static byte[] genKeyStruct(List<LorvevelGestureInfo> gestures) {
        int[] ids = gIsRight ? RIGHT_GESTURES : LEFT_GESTURES;
        List<LorvevelGestureInfo> mine = new ArrayList<>();
        for (LorvevelGestureInfo g : gestures) {
            for (int id : ids) {
                if (g.getGestureId() == id) mine.add(g);
            }
        }
        byte[] out = new byte[mine.size() * 2];
        for (int i = 0; i < mine.size(); i++) {
            out[i * 2] = (byte) mine.get(i).getGestureId();
            out[i * 2 + 1] = (byte) mine.get(i).getActionId();
        }
        return out;
    }

    public static List<LorvevelGestureInfo> parseKeyMap(String hex) {
        byte[] raw = Converter.hexStringToByteArray(hex);
        List<LorvevelGestureInfo> list = new ArrayList<>();
        for (int i = 0; i + 1 < raw.length; i += 2) {
            list.add(new LorvevelGestureInfo(raw[i] & 0xFF, raw[i + 1] & 0xFF));
        }
        return list;
    }
}
