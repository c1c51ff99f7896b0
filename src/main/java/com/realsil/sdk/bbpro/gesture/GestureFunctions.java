/*
 * Keeps one shared table of default function codes per gesture and a list of selectable functions.
 * isGestureAllowed checks a requested code against a gesture's default. findFunction resolves the
 * code 209 through that table before it searches the list. buildGestureSettings copies every table
 * entry into a LorvevelGestureSettings.
 */
package com.realsil.sdk.bbpro.gesture;

import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.blankj.utilcode.util.ActivityUtils;
import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.widget.control.FunctionData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GestureFunctions {
    @NotNull
    public static final GestureFunctions INSTANCE = new GestureFunctions();

    /**
     * Public, static and not final, so any change made to it is seen by every method here.
     */
    @NotNull
    public static LinkedHashMap<Integer, Integer> gestureMap;

    static {
        // Insertion order is kept, so buildGestureSettings emits gestures 1, 2, 3, 4, 7, 8, 5, 6
        // in that order; gestures 7 and 8 share the default 208.
        gestureMap = new LinkedHashMap<>();
        gestureMap.put(1, 2);
        gestureMap.put(2, 1);
        gestureMap.put(3, 160);
        gestureMap.put(4, 8);
        gestureMap.put(7, 208);
        gestureMap.put(8, 208);
        gestureMap.put(5, 10);
        gestureMap.put(6, 6);
    }

    @NotNull
    public final List<FunctionData> buildFunctionList() {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getInstance();
        }
        ArrayList functions = new ArrayList();
        functions.add(new FunctionData(8, R.string.tab_function_playpause, R.drawable.ic_control_play_pause));
        functions.add(new FunctionData(208, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(7, R.string.tab_function_last_track, R.drawable.ic_control_last));
        functions.add(new FunctionData(6, R.string.tab_function_next_track, R.drawable.ic_control_next));
        functions.add(new FunctionData(2, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down));
        functions.add(new FunctionData(1, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up));
        functions.add(new FunctionData(160, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant));
        functions.add(new FunctionData(10, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol));
        functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        return functions;
    }

    /**
     * True needs a listed pid, a code other than the gesture's default, and a default that is not
     * 209.
     */
    public final boolean isGestureAllowed(int gestureId, int functionCode, @NotNull String pid) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        // Only these product ids take part in the check
        switch (pid) {
            case "817":
            case "818":
            case "1210":
            case "2036":
            case "94601":
                break;
            default:
                return false;
        }
        Integer defaultFunctionCode = gestureMap.get(gestureId);
        // Example with pid "817": gesture 4 defaults to 8, so code 8 gives false and code 6 gives
        // true; gesture 9 has no default, so any code passes.
        return (defaultFunctionCode == null || defaultFunctionCode.intValue() != functionCode) && (defaultFunctionCode == null || defaultFunctionCode.intValue() != 209);
    }

    @Nullable
    public final FunctionData findFunction(int functionCode, int gestureId) {
        // Stays 0 for an unmapped gesture, so 209 then finds the entry with code 0.
        int mappedFunctionCode = 0;
        // 209 takes the function from the gesture's default mapping
        if (functionCode == 209) {
            Integer defaultFunctionCode = gestureMap.get(gestureId);
            if (defaultFunctionCode != null) {
                mappedFunctionCode = defaultFunctionCode.intValue();
            }
            functionCode = mappedFunctionCode;
        }
        // Returns the first entry with a matching code, or null; for example, (209, 3) becomes 160
        // and finds the tab_function_google_or_siri entry.
        Iterator<FunctionData> it = buildFunctionList().iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            FunctionData functionData = it.next();
            if (functionData.getFunctionCode() == functionCode) {
                return functionData;
            }
        }
    }

    @NotNull
    public final List<LorvevelGestureSettings> buildGestureSettings() {
        ArrayList<LorvevelGestureSettings> gestureSettings = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : gestureMap.entrySet()) {
            gestureSettings.add(new LorvevelGestureSettings(entry.getKey().intValue(), entry.getValue().intValue()));
        }
        return gestureSettings;
    }
}
