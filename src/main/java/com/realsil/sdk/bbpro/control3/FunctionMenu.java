/*
 * Supplies the lists of functions that can be assigned to keys, each entry pairing a numeric
 * function code with a string and an icon resource. It also decides whether a key's function
 * differs from a model's built-in default. Every call to a list builder creates a fresh list. For
 * the default and model lists, ids 4009 and 1008 gain a spatial audio entry at the front, and the
 * model list adds six timer entries at the end for 0805, 1003 and 1008. The find methods rebuild
 * the matching list and return the first entry with the requested code. isMappingChanged does not
 * use these lists; it uses its own per-model tables, keyed by the product and key numbers written
 * side by side as text.
 */
package com.realsil.sdk.bbpro.control3;

import com.blankj.utilcode.util.ActivityUtils;
import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.widget.control.FunctionData;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FunctionMenu {

    @NotNull
    public static final FunctionMenu instance;
    /**
     * defaultKeyMap and keyMap are static and reassignable, and the static block creates both
     * empty.
     */
    @NotNull
    public static LinkedHashMap<String, Integer> defaultKeyMap;
    @NotNull
    public static LinkedHashMap<String, Integer> keyMap;

    /**
     * Builds nine entries in a fixed order, with none (code 0) last. For pid 4009 or 1008, a
     * spatial audio entry with code 14 is inserted at index 0, making ten. A null pid matches
     * neither id and gets the nine.
     */
    @NotNull
    public final List<FunctionData> getDefaultFunctions(@Nullable String pid) {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getContext();
        }

        List<FunctionData> functions = new ArrayList<>();
        functions.add(new FunctionData(11, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol));
        functions.add(new FunctionData(3, R.string.tab_function_playpause, R.drawable.ic_control_play_pause));
        functions.add(new FunctionData(9, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(1, R.string.tab_function_last_track, R.drawable.ic_control_last));
        functions.add(new FunctionData(2, R.string.tab_function_next_track, R.drawable.ic_control_next));
        functions.add(new FunctionData(8, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down));
        functions.add(new FunctionData(7, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up));
        functions.add(new FunctionData(10, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant));
        functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        if (Intrinsics.areEqual(pid, "4009") || Intrinsics.areEqual(pid, "1008")) {
            functions.add(0, new FunctionData(14, R.string.spatial_audio, R.drawable.ic_control_spatial_audio));
        }

        return functions;
    }

    /**
     * Five in-call entries ending with none; unlike the other lists, this one does not depend on a
     * product id.
     */
    @NotNull
    public final List<FunctionData> getCallFunctions() {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getContext();
        }

        List<FunctionData> functions = new ArrayList<>();
        functions.add(new FunctionData(9, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(4, R.string.tab_function_answer_or_hangup, R.drawable.ic_control_answer_call));
        functions.add(new FunctionData(12, R.string.tab_function_hear_yourself, R.drawable.ic_control_hearyourself));
        functions.add(new FunctionData(13, R.string.tab_function_reject_call, R.drawable.ic_control_reject_call));
        functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        return functions;
    }

    /**
     * Starts with the same entries and spatial audio rule as getDefaultFunctions, then appends the
     * timer entries. Pid 1008 therefore gets 16 entries: spatial audio first, the nine defaults,
     * then six timer functions. Pids 0805 and 1003 get 15.
     */
    @NotNull
    public final List<FunctionData> getModelFunctions(@Nullable String pid) {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getContext();
        }

        List<FunctionData> functions = new ArrayList<>();
        functions.add(new FunctionData(11, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol));
        functions.add(new FunctionData(3, R.string.tab_function_playpause, R.drawable.ic_control_play_pause));
        functions.add(new FunctionData(9, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(1, R.string.tab_function_last_track, R.drawable.ic_control_last));
        functions.add(new FunctionData(2, R.string.tab_function_next_track, R.drawable.ic_control_next));
        functions.add(new FunctionData(8, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down));
        functions.add(new FunctionData(7, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up));
        functions.add(new FunctionData(10, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant));
        functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        if (Intrinsics.areEqual(pid, "4009") || Intrinsics.areEqual(pid, "1008")) {
            functions.add(0, new FunctionData(14, R.string.spatial_audio, R.drawable.ic_control_spatial_audio));
        }

        // Models with timer controls get the extra timer functions
        if (pid != null) {
            // hashCode only selects a candidate case, and equals then confirms the exact id, so
            // another string sharing the hash adds nothing. In every case the timer codes are
            // appended in the order 19, 16, 17, 18, 20, 21.
            switch (pid.hashCode()) {
                case 1485325:
                    if (pid.equals("0805")) {
                        functions.add(new FunctionData(19, R.string.tab_function_start_stop_timer, R.drawable.ic_control_timer_play_stop));
                        functions.add(new FunctionData(16, R.string.tab_function_add_30s_to_timer, R.drawable.ic_control_timer_add_30s));
                        functions.add(new FunctionData(17, R.string.tab_function_add_1min_to_timer, R.drawable.ic_control_timer_add_1m));
                        functions.add(new FunctionData(18, R.string.tab_function_play_pause_timer, R.drawable.ic_control_timer_play_pause));
                        functions.add(new FunctionData(20, R.string.tab_function_skip_interval, R.drawable.ic_control_timer_skip_interval));
                        functions.add(new FunctionData(21, R.string.tab_function_restart_interval, R.drawable.ic_control_timer_restart_interval));
                    }
                    break;
                case 1507426:
                    if (pid.equals("1003")) {
                        functions.add(new FunctionData(19, R.string.tab_function_start_stop_timer, R.drawable.ic_control_timer_play_stop));
                        functions.add(new FunctionData(16, R.string.tab_function_add_30s_to_timer, R.drawable.ic_control_timer_add_30s));
                        functions.add(new FunctionData(17, R.string.tab_function_add_1min_to_timer, R.drawable.ic_control_timer_add_1m));
                        functions.add(new FunctionData(18, R.string.tab_function_play_pause_timer, R.drawable.ic_control_timer_play_pause));
                        functions.add(new FunctionData(20, R.string.tab_function_skip_interval, R.drawable.ic_control_timer_skip_interval));
                        functions.add(new FunctionData(21, R.string.tab_function_restart_interval, R.drawable.ic_control_timer_restart_interval));
                    }
                    break;
                case 1507431:
                    if (pid.equals("1008")) {
                        functions.add(new FunctionData(19, R.string.tab_function_start_stop_timer, R.drawable.ic_control_timer_play_stop));
                        functions.add(new FunctionData(16, R.string.tab_function_add_30s_to_timer, R.drawable.ic_control_timer_add_30s));
                        functions.add(new FunctionData(17, R.string.tab_function_add_1min_to_timer, R.drawable.ic_control_timer_add_1m));
                        functions.add(new FunctionData(18, R.string.tab_function_play_pause_timer, R.drawable.ic_control_timer_play_pause));
                        functions.add(new FunctionData(20, R.string.tab_function_skip_interval, R.drawable.ic_control_timer_skip_interval));
                        functions.add(new FunctionData(21, R.string.tab_function_restart_interval, R.drawable.ic_control_timer_restart_interval));
                    }
            }
        }

        return functions;
    }

    /**
     * Rebuilds the default list for pid and walks it, returning the first entry whose code equals
     * code, or null once the iterator runs out. An unknown code such as 99 gives null.
     */
    @Nullable
    public final FunctionData findDefaultFunction(int code, @Nullable String pid) {
        Iterator<FunctionData> iterator = this.getDefaultFunctions(pid).iterator();
        while (true) {
            FunctionData element;
            if (iterator.hasNext()) {
                element = iterator.next();
                // A mismatch loops back, so the return below is reached only on a match or after
                // the list is exhausted.
                if (element.getFunctionCode() != code) continue;
            } else {
                element = null;
            }
            return element;
        }
    }

    /**
     * Same search over the call list. Code 14 finds nothing here because that list has no spatial
     * audio entry.
     */
    @Nullable
    public final FunctionData findCallFunction(int code) {
        Iterator<FunctionData> iterator = this.getCallFunctions().iterator();
        while (true) {
            FunctionData element;
            if (iterator.hasNext()) {
                element = iterator.next();
                if (element.getFunctionCode() != code) continue;
            } else {
                element = null;
            }
            return element;
        }
    }

    /**
     * Same search over the model list, so timer codes 16 to 21 resolve only for pids 0805, 1003
     * and 1008 and give null for any other pid.
     */
    @Nullable
    public final FunctionData findModelFunction(int code, @Nullable String pid) {
        Iterator<FunctionData> iterator = this.getModelFunctions(pid).iterator();
        while (true) {
            FunctionData element;
            if (iterator.hasNext()) {
                element = iterator.next();
                if (element.getFunctionCode() != code) continue;
            } else {
                element = null;
            }
            return element;
        }
    }

    /**
     * Builds a fresh entry on every call, with function code 0.
     */
    @NotNull
    public final FunctionData getNoiseControlFunction() {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getContext();
        }
        return new FunctionData(0, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol);
    }

    /**
     * Like getNoiseControlFunction, this returns a new code-0 entry on each call, here with the
     * power on/off string and icon.
     */
    @NotNull
    public final FunctionData getPowerOnOffFunction() {
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getContext();
        }
        return new FunctionData(0, R.string.tab_function_power_on_off, R.drawable.ic_power_off_on);
    }

    /**
     * Compares the function code with the model's default for the key built from
     * the first two arguments; a key without a default counts as changed.
     * Unknown models report no change.
     */
    public final boolean isMappingChanged(int product, int key, int functionCode, @NotNull String pid, boolean deviceEnable, @Nullable Boolean deviceEnableState) {
        // A null pid throws before any table is consulted.
        Intrinsics.checkNotNullParameter(pid, "pid");
        // Stays false for ids outside the five handled below, and for a string whose hash matches
        // a case but whose text does not.
        boolean changed = false;
        switch (pid.hashCode()) {
            case 1485325:
                if (pid.equals("0805")) {
                    // Keys 1 to 6 share one default code under products 1 and 2; the 1003 table
                    // below holds the same values.
                    LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                    defaults.put("11", 3);
                    defaults.put("21", 3);
                    defaults.put("12", 2);
                    defaults.put("22", 2);
                    defaults.put("13", 1);
                    defaults.put("23", 1);
                    defaults.put("14", 11);
                    defaults.put("24", 11);
                    defaults.put("15", 8);
                    defaults.put("25", 8);
                    defaults.put("16", 7);
                    defaults.put("26", 7);
                    // The key is the decimal digits of product followed by those of key. Product 2
                    // with key 5 gives "25", whose default is 8, so functionCode 8 returns false
                    // and 7 returns true. Multi-digit values simply run together: product 1 with
                    // key 12 gives "112", which has no entry, so the result is true.
                    Integer defaultCode = defaults.get("" + product + key);
                    // The left side of || rules out null first, so the unboxing for != never meets
                    // a null Integer.
                    changed = defaultCode == null || defaultCode != functionCode;
                }
                break;
            case 1507426:
                if (pid.equals("1003")) {
                    LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                    defaults.put("11", 3);
                    defaults.put("21", 3);
                    defaults.put("12", 2);
                    defaults.put("22", 2);
                    defaults.put("13", 1);
                    defaults.put("23", 1);
                    defaults.put("14", 11);
                    defaults.put("24", 11);
                    defaults.put("15", 8);
                    defaults.put("25", 8);
                    defaults.put("16", 7);
                    defaults.put("26", 7);
                    Integer defaultCode = defaults.get("" + product + key);
                    changed = defaultCode == null || defaultCode != functionCode;
                }
                break;
            case 1507431:
                if (pid.equals("1008")) {
                    // Only Boolean.TRUE selects this table; null and FALSE both fall to the else
                    // branch, and deviceEnable is not read for this id.
                    if (Intrinsics.areEqual(deviceEnableState, Boolean.TRUE)) {
                        LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                        defaults.put("11", 3);
                        defaults.put("21", 3);
                        defaults.put("12", 14);
                        defaults.put("22", 14);
                        defaults.put("13", 0);
                        defaults.put("23", 0);
                        defaults.put("14", 11);
                        defaults.put("24", 11);
                        Integer defaultCode = defaults.get("" + product + key);
                        changed = defaultCode == null || defaultCode != functionCode;
                    }
                    else {
                        // Here products 1 and 2 differ on keys 1 and 4 (8 vs 7, 1 vs 2) but share
                        // codes 9 and 0 on keys 2 and 3.
                        LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                        defaults.put("11", 8);
                        defaults.put("21", 7);
                        defaults.put("12", 9);
                        defaults.put("22", 9);
                        defaults.put("13", 0);
                        defaults.put("23", 0);
                        defaults.put("14", 1);
                        defaults.put("24", 2);
                        Integer defaultCode = defaults.get("" + product + key);
                        changed = defaultCode == null || defaultCode != functionCode;
                    }
                }
                break;
            case 1596800:
                if (pid.equals("4004")) {
                    // This id branches on the primitive deviceEnable and ignores
                    // deviceEnableState. Product 1 key 4 has a default only when deviceEnable is
                    // true, and product 4 key 1 only when it is false.
                    if (deviceEnable) {
                        LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                        defaults.put("11", 4);
                        defaults.put("12", 0);
                        defaults.put("42", 0);
                        defaults.put("13", 0);
                        defaults.put("43", 0);
                        defaults.put("14", 13);
                        defaults.put("44", 12);
                        Integer defaultCode = defaults.get("" + product + key);
                        changed = defaultCode == null || defaultCode != functionCode;
                    }
                    else {
                        LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                        defaults.put("11", 3);
                        defaults.put("41", 11);
                        defaults.put("12", 10);
                        defaults.put("42", 0);
                        defaults.put("13", 0);
                        defaults.put("43", 0);
                        defaults.put("44", 0);
                        Integer defaultCode = defaults.get("" + product + key);
                        changed = defaultCode == null || defaultCode != functionCode;
                    }
                }
                break;
            case 1596805:
                if (pid.equals("4009")) {
                    // Besides products 1 and 4, this table covers product 5 keys 1, 2, 4, 5, 6, 7
                    // and 8. Product 5 key 3 has no entry, so any code there counts as changed.
                    // Neither enable flag is read for this id.
                    LinkedHashMap<String, Integer> defaults = new LinkedHashMap<>();
                    defaults.put("11", 3);
                    defaults.put("41", 11);
                    defaults.put("12", 10);
                    defaults.put("42", 14);
                    defaults.put("13", 9);
                    defaults.put("43", 0);
                    defaults.put("14", 11);
                    defaults.put("44", 11);
                    defaults.put("56", 7);
                    defaults.put("55", 8);
                    defaults.put("58", 1);
                    defaults.put("57", 2);
                    defaults.put("51", 0);
                    defaults.put("52", 0);
                    defaults.put("54", 0);
                    Integer defaultCode = defaults.get("" + product + key);
                    changed = defaultCode == null || defaultCode != functionCode;
                }
                break;
            default:
                break;
        }

        return changed;
    }

    private FunctionMenu() {
    }

    static {
        // Sets the shared instance and gives both maps empty contents when the class loads.
        instance = new FunctionMenu();
        defaultKeyMap = new LinkedHashMap<>();
        keyMap = new LinkedHashMap<>();
    }
}
