/*
 * Keeps a singleton table from gesture id strings to default function codes, and builds a catalog
 * of selectable functions that pairs each function code with a string and an icon resource. The
 * static initializer creates the map before filling it, because fillGestureMap writes into the
 * shared static map and would fail on null. getGestureMap refills that map on each call,
 * findFunction scans a freshly built catalog, and isGestureMismatch compares a chosen code with
 * the table's default.
 */
package com.realsil.sdk.bbpro.control;

import com.blankj.utilcode.util.ActivityUtils;
import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.widget.control.FunctionData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GestureMapper {
    @NotNull
    public static final GestureMapper INSTANCE = new GestureMapper();

    // Gesture id -> default function code
    @NotNull
    public static final HashMap<String, Integer> gestureMap;

    static {
        gestureMap = new HashMap<>();
        INSTANCE.fillGestureMap();
    }

    @NotNull
    public final List<FunctionData> getFunctions() {
        // When no top activity is reported, APP.Companion.init() runs before the catalog is built.
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.init();
        }
        // A new list is built on every call, so callers may change it without affecting later
        // calls; codes 7 to 10 have no entry.
        List<FunctionData> functions = new ArrayList<FunctionData>();
        functions.add(new FunctionData(1, R.string.tab_function_playpause, R.drawable.ic_control_play_pause));
        functions.add(new FunctionData(12, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(2, R.string.tab_function_last_track, R.drawable.ic_control_last));
        functions.add(new FunctionData(3, R.string.tab_function_next_track, R.drawable.ic_control_next));
        functions.add(new FunctionData(6, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down));
        functions.add(new FunctionData(5, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up));
        functions.add(new FunctionData(4, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant));
        functions.add(new FunctionData(11, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol));
        functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        return functions;
    }

    @NotNull
    public final HashMap<String, Integer> getGestureMap() {
        // Refilling puts the eight defaults back over any values a caller wrote under the same
        // keys, while entries under other keys stay.
        fillGestureMap();
        return gestureMap;
    }

    @Nullable
    public final FunctionData findFunction(int functionCode) {
        // Linear scan that returns the first match, or null for a code not in the catalog such as
        // 7; every default code in the gesture map has a match.
        Iterator<FunctionData> iterator = getFunctions().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return null;
            }
            FunctionData result = iterator.next();
            if (result.getFunctionCode() == functionCode) {
                return result;
            }
        }
    }

    public final void fillGestureMap() {
        this.gestureMap.put("1", 6);
        this.gestureMap.put("2", 5);
        this.gestureMap.put("3", 4);
        this.gestureMap.put("4", 1);
        // Gestures 5 and 6 share code 12.
        this.gestureMap.put("5", 12);
        this.gestureMap.put("6", 12);
        this.gestureMap.put("9", 11);
        this.gestureMap.put("10", 3);
    }

    // Only product id "19785" is checked; any other product never mismatches
    public final boolean isGestureMismatch(@NotNull String gestureId, int functionCode, @NotNull String pid) {
        Intrinsics.checkNotNullParameter(gestureId, "gestureId");
        Intrinsics.checkNotNullParameter(pid, "pid");
        // A gesture id with no entry always counts as a mismatch, e.g. "3" with functionCode = 4 gives false,
        // with functionCode = 1 true, and "7" always true.
        if (Intrinsics.areEqual(pid, "19785")) {
            Integer defaultFunctionCode = gestureMap.get(gestureId);
            return defaultFunctionCode == null || defaultFunctionCode.intValue() != functionCode;
        }
        return false;
    }
}
