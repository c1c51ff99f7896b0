/*
 * Builds the catalog of assignable button functions for a device identified by a pid string, and
 * judges whether a button assignment differs from that device's factory default. buildFunctionList
 * assembles a fresh list of FunctionData entries, each pairing a numeric function code with a
 * label and an icon; the entries and labels vary by pid, category, version and firmware version.
 * findFunction searches that list by code, and findCallFunction does the same over a fixed list of
 * call controls. isKeyMapMismatch holds per-pid default tables keyed by action and key number.
 * Nothing is cached: every call rebuilds its lists or tables, so the only shared state is the
 * immutable TIMER_PIDS set.
 */
package com.realsil.sdk.bbpro.control2;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.jlab.app.R;
import com.evsaza.jlab.APP;
import com.evsaza.jlab.constants.KeyPair;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.widget.control.FunctionData;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FunctionListBuilder {
    /**
     * Single shared instance; no method reads or writes instance fields.
     */
    @NotNull
    public static final FunctionListBuilder INSTANCE = new FunctionListBuilder();

    /**
     * Pids whose list gets the six timer entries from addTimerFunctions; "24" is in the set but
     * gets them only from firmware version 32 upward, as checked in buildFunctionList.
     */
    @NotNull
    public static final Set<String> TIMER_PIDS = SetsKt.setOf(
            new String[]{"41", "48", "24", "73", "80", "55", "56", "54", "67", "69"}
    );

    // Default-argument bridge: bit 0x10 of mask means firmwareVersion was omitted.
    public static FunctionData findFunction$default(FunctionListBuilder builder, int functionCode, String pid, int category, int version, int firmwareVersion, int mask, Object marker) {
        // When bit 0x10 is set, firmwareVersion becomes 0, so a lookup for pid "24" then never
        // finds a timer code because its firmware check at 32 fails.
        return builder.findFunction(functionCode, pid, category, version, (mask & 0x10) != 0 ? 0 : firmwareVersion);
    }

    /**
     * Appends the six timer entries in a fixed order, codes 34, 37, 38, 33, 35 and 36. It does not
     * check for entries already present, and buildFunctionList reaches it only for pids in
     * TIMER_PIDS.
     */
    public final void addTimerFunctions(List<FunctionData> functions) {
        functions.add(new FunctionData(34, R.string.tab_function_start_stop_timer, R.drawable.ic_control_timer_play_stop));
        functions.add(new FunctionData(37, R.string.tab_function_add_30s_to_timer, R.drawable.ic_control_timer_add_30s));
        functions.add(new FunctionData(38, R.string.tab_function_add_1min_to_timer, R.drawable.ic_control_timer_add_1m));
        functions.add(new FunctionData(33, R.string.tab_function_play_pause_timer, R.drawable.ic_control_timer_play_pause));
        functions.add(new FunctionData(35, R.string.tab_function_skip_interval, R.drawable.ic_control_timer_skip_interval));
        functions.add(new FunctionData(36, R.string.tab_function_restart_interval, R.drawable.ic_control_timer_restart_interval));
    }

    /**
     * Returns a new mutable list on each call, in display order: common entries first, then
     * pid-specific ones. For pid "41" with firmware 0 the list ends with the six timer entries;
     * for pid "24" with firmware 31 it has none.
     */
    @NotNull
    public final List<FunctionData> buildFunctionList(@NotNull String pid, int category, int version, int firmwareVersion) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        if (ActivityUtils.getTopActivity() == null) {
            APP.Companion.getInstance();
        }
        List<FunctionData> functions = new ArrayList<>();
        functions.add(new FunctionData(5, R.string.tab_function_playpause, R.drawable.ic_control_play_pause));
        // Pid "37" keeps codes 12, 3 and 4 but gets different labels or icons for them; the
        // function codes themselves don't change.
        if (Intrinsics.areEqual(pid, "37")) {
            functions.add(new FunctionData(12, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq_speaker));
        } else {
            functions.add(new FunctionData(12, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        }
        if (Intrinsics.areEqual(pid, "37")) {
            functions.add(new FunctionData(3, R.string.tab_function_last_track_back, R.drawable.ic_control_track_back));
            functions.add(new FunctionData(4, R.string.tab_function_next_track_forward, R.drawable.ic_control_track_forward));
        } else {
            functions.add(new FunctionData(3, R.string.tab_function_last_track, R.drawable.ic_control_last));
            functions.add(new FunctionData(4, R.string.tab_function_next_track, R.drawable.ic_control_next));
        }
        functions.add(new FunctionData(10, R.string.tab_function_volume_down, R.drawable.ic_control_volume_down));
        functions.add(new FunctionData(9, R.string.tab_function_volume_up, R.drawable.ic_control_volume_up));
        // Code 14 with the noise-control label is left out for every pid listed here. Because this
        // list also contains "54", "55", "56" and "69", those pids receive code 14 only once, with
        // the be-aware label from the next check.
        if (!Intrinsics.areEqual(pid, "3") && !Intrinsics.areEqual(pid, "20") && !Intrinsics.areEqual(pid, "22") && !Intrinsics.areEqual(pid, "72")
                && !Intrinsics.areEqual(pid, "21") && !Intrinsics.areEqual(pid, "18") && !Intrinsics.areEqual(pid, "19")
                && !Intrinsics.areEqual(pid, "24") && !Intrinsics.areEqual(pid, "73") && !Intrinsics.areEqual(pid, "80")
                && !Intrinsics.areEqual(pid, "36") && !Intrinsics.areEqual(pid, "71") && !Intrinsics.areEqual(pid, "37")
                && !Intrinsics.areEqual(pid, "38") && !Intrinsics.areEqual(pid, "51") && !Intrinsics.areEqual(pid, "39")
                && !Intrinsics.areEqual(pid, "40") && !Intrinsics.areEqual(pid, "54") && !Intrinsics.areEqual(pid, "69")
                && !Intrinsics.areEqual(pid, "55") && !Intrinsics.areEqual(pid, "56")) {
            functions.add(new FunctionData(14, R.string.tab_function_noise_control, R.drawable.ic_control_noisecontrol));
        }
        if (Intrinsics.areEqual(pid, "54") || Intrinsics.areEqual(pid, "55") || Intrinsics.areEqual(pid, "56") || Intrinsics.areEqual(pid, "69")) {
            functions.add(new FunctionData(14, R.string.be_aware, R.drawable.ic_control_be_aware));
        }
        Intrinsics.areEqual(pid, "3");
        // Code 13 is added unless PidTypeResolver maps this pid to category 3; the second argument
        // is passed as null.
        if (PidTypeResolver.INSTANCE.resolveCategory(pid, null) != 3) {
            functions.add(new FunctionData(13, R.string.tab_function_google_or_siri, R.drawable.ic_control_assistant));
        }
        // Code 0 is always present but takes one of two labels: pid "1", "4" or "5" with category
        // 4 and version 1 shows the music-or-movie entry, while any other combination, for example
        // pid "1" with version 2, shows the none entry.
        if ((Intrinsics.areEqual(pid, "1") || Intrinsics.areEqual(pid, "4") || Intrinsics.areEqual(pid, "5")) && category == 4 && version == 1) {
            functions.add(new FunctionData(0, R.string.tab_music_or_movie, R.drawable.ic_music_mode));
        } else {
            functions.add(new FunctionData(0, R.string.tab_function_none, R.drawable.ic_control_none));
        }
        if (Intrinsics.areEqual(pid, "48") || Intrinsics.areEqual(pid, "67")) {
            functions.add(new FunctionData(39, R.string.spatial_audio, R.drawable.ic_control_spatial_audio));
        }
        // Example: pid "24" gets the timer entries with firmwareVersion 40 or 32 but not with 31;
        // every other member of the set gets them whatever the firmware.
        if (TIMER_PIDS.contains(pid)) {
            if (Intrinsics.areEqual(pid, "24")) {
                if (firmwareVersion >= 32) {
                    addTimerFunctions(functions);
                }
            } else {
                addTimerFunctions(functions);
            }
        }
        // Code 16 is offered only for these five pids; isKeyMapMismatch uses code 16 as the
        // default for pid "37", action 2, key 1.
        if (Intrinsics.areEqual(pid, "37") || Intrinsics.areEqual(pid, "38") || Intrinsics.areEqual(pid, "39")
                || Intrinsics.areEqual(pid, "40") || Intrinsics.areEqual(pid, "51")) {
            functions.add(new FunctionData(16, R.string.tab_function_cycle_lights, R.drawable.ic_control_cycle_lights));
        }
        return functions;
    }

    @NotNull
    public final List<FunctionData> getCallFunctions() {
        List<FunctionData> functions = new ArrayList<>();
        functions.add(new FunctionData(12, R.string.tab_function_switch_eq, R.drawable.ic_control_switch_eq));
        functions.add(new FunctionData(6, R.string.tab_function_answer_call, R.drawable.ic_control_answer_call));
        functions.add(new FunctionData(15, R.string.tab_function_hear_yourself, R.drawable.ic_control_hearyourself));
        functions.add(new FunctionData(7, R.string.tab_function_reject_call, R.drawable.ic_control_reject_call));
        return functions;
    }

    @Nullable
    public final FunctionData findCallFunction(int functionCode) {
        Iterator<FunctionData> it = getCallFunctions().iterator();
        while (it.hasNext()) {
            FunctionData data = it.next();
            if (data.getFunctionCode() == functionCode) {
                return data;
            }
        }
        return null;
    }

    @Nullable
    public final FunctionData findFunction(int functionCode, @NotNull String pid, int category, int version, int firmwareVersion) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        Iterator<FunctionData> it = buildFunctionList(pid, category, version, firmwareVersion).iterator();
        while (it.hasNext()) {
            FunctionData data = it.next();
            if (data.getFunctionCode() == functionCode) {
                return data;
            }
        }
        return null;
    }

    // True unless keyFunction is the factory default for this action and key on the given pid.
    public final boolean isKeyMapMismatch(int action, int keyNum, int keyFunction, @NotNull String pid, @Nullable Boolean extendedActions) {
        Intrinsics.checkNotNullParameter(pid, "pid");
        // Gson target type for a list of DeviceInfo.KeySettings; only the pid "2" and "5" branches
        // use it to parse their JSON default lists.
        Type type = new KeySettingsListType().getType();
        // Pids not named in any case return false, so an unlisted device never reports a mismatch.
        // A listed pid returns true when its table has no entry for the (action, keyNum) pair, and
        // also when the stored default differs from keyFunction.
        switch (pid) {
            case "6":
            case "8":
            case "33":
            case "54":
            case "55":
            case "56":
            case "69":
                // Example: pid "6", action 2, keyNum 1 has default 13, so keyFunction 13 gives
                // false and keyFunction 5 gives true; action 5 has no entry, so every function
                // gives true. Lookups with a new KeyPair depend on KeyPair comparing by value.
                Map<KeyPair, Integer> pid6Defaults = new HashMap<>();
                pid6Defaults.put(new KeyPair(1, 1), 10);
                pid6Defaults.put(new KeyPair(1, 2), 9);
                pid6Defaults.put(new KeyPair(2, 1), 13);
                pid6Defaults.put(new KeyPair(2, 2), 5);
                pid6Defaults.put(new KeyPair(3, 1), 12);
                pid6Defaults.put(new KeyPair(3, 2), 14);
                pid6Defaults.put(new KeyPair(4, 1), 3);
                pid6Defaults.put(new KeyPair(4, 2), 4);
                Integer pid6Default = pid6Defaults.get(new KeyPair(action, keyNum));
                return pid6Default == null || keyFunction != pid6Default.intValue();
            case "2": {
                // The JSON is parsed again on every call; its entries equal the shared table after
                // the switch. Entries are scanned in order, and the first one with matching action
                // and keyNum supplies the default.
                Iterator<DeviceInfo.KeySettings> settings = ((List) new Gson().fromJson("[{\"action\":1,\"function\":10,\"keyNum\":1},{\"action\":1,\"function\":9,\"keyNum\":2},{\"action\":2,\"function\":13,\"keyNum\":1},{\"action\":2,\"function\":5,\"keyNum\":2},{\"action\":3,\"function\":12,\"keyNum\":1},{\"action\":3,\"function\":12,\"keyNum\":2},{\"action\":4,\"function\":14,\"keyNum\":1},{\"action\":4,\"function\":4,\"keyNum\":2}]", type)).iterator();
                DeviceInfo.KeySettings match = null;
                while (settings.hasNext()) {
                    DeviceInfo.KeySettings setting = settings.next();
                    if (setting.getAction() == action && setting.getKeyNum() == keyNum) {
                        match = setting;
                        break;
                    }
                }
                Integer defaultFunction = match != null ? match.getFunction() : null;
                return defaultFunction == null || defaultFunction.intValue() != keyFunction;
            }
            case "3":
                // This table covers key 1 for actions 1 to 3, keys 2 and 3 for action 4, and key 4
                // for actions 1 to 3. Action 4 with key 1 has no entry, so it always reports a
                // mismatch.
                Map<KeyPair, Integer> pid3Defaults = new HashMap<>();
                pid3Defaults.put(new KeyPair(1, 1), 5);
                pid3Defaults.put(new KeyPair(2, 1), 13);
                pid3Defaults.put(new KeyPair(3, 1), 12);
                pid3Defaults.put(new KeyPair(4, 2), 4);
                pid3Defaults.put(new KeyPair(4, 3), 3);
                pid3Defaults.put(new KeyPair(1, 4), 6);
                pid3Defaults.put(new KeyPair(2, 4), 7);
                pid3Defaults.put(new KeyPair(3, 4), 15);
                Integer pid3Default = pid3Defaults.get(new KeyPair(action, keyNum));
                return pid3Default == null || keyFunction != pid3Default.intValue();
            case "1":
            case "4":
                Map<KeyPair, Integer> pid1Defaults = new HashMap<>();
                pid1Defaults.put(new KeyPair(1, 1), 10);
                pid1Defaults.put(new KeyPair(1, 2), 9);
                pid1Defaults.put(new KeyPair(2, 1), 13);
                pid1Defaults.put(new KeyPair(2, 2), 5);
                pid1Defaults.put(new KeyPair(3, 1), 12);
                pid1Defaults.put(new KeyPair(3, 2), 14);
                pid1Defaults.put(new KeyPair(4, 1), 0);
                pid1Defaults.put(new KeyPair(4, 2), 4);
                Integer pid1Default = pid1Defaults.get(new KeyPair(action, keyNum));
                return pid1Default == null || keyFunction != pid1Default.intValue();
            case "5": {
                // Same JSON-driven lookup as pid "2". This list equals the pid "1"/"4" table and
                // differs from pid "2" only at action 3 key 2 (14) and action 4 key 1 (0).
                Iterator<DeviceInfo.KeySettings> settings = ((List) new Gson().fromJson("[{\"action\":1,\"function\":10,\"keyNum\":1},{\"action\":1,\"function\":9,\"keyNum\":2},{\"action\":2,\"function\":13,\"keyNum\":1},{\"action\":2,\"function\":5,\"keyNum\":2},{\"action\":3,\"function\":12,\"keyNum\":1},{\"action\":3,\"function\":14,\"keyNum\":2},{\"action\":4,\"function\":0,\"keyNum\":1},{\"action\":4,\"function\":4,\"keyNum\":2}]", type)).iterator();
                DeviceInfo.KeySettings match = null;
                while (settings.hasNext()) {
                    DeviceInfo.KeySettings setting = settings.next();
                    if (setting.getAction() == action && setting.getKeyNum() == keyNum) {
                        match = setting;
                        break;
                    }
                }
                Integer defaultFunction = match != null ? match.getFunction() : null;
                return defaultFunction == null || defaultFunction.intValue() != keyFunction;
            }
            case "24":
            case "73":
            case "80":
                Map<KeyPair, Integer> pid24Defaults = new HashMap<>();
                // Only Boolean.TRUE selects the action 17 to 20 table; null or FALSE selects the
                // action 1 to 4 table. With extendedActions TRUE, any action from 1 to 4 finds no
                // entry and reports a mismatch.
                if (Intrinsics.areEqual(extendedActions, Boolean.TRUE)) {
                    pid24Defaults.put(new KeyPair(17, 1), 5);
                    pid24Defaults.put(new KeyPair(17, 2), 5);
                    pid24Defaults.put(new KeyPair(18, 1), 13);
                    pid24Defaults.put(new KeyPair(18, 2), 13);
                    pid24Defaults.put(new KeyPair(19, 1), 0);
                    pid24Defaults.put(new KeyPair(19, 2), 0);
                    pid24Defaults.put(new KeyPair(20, 1), 0);
                    pid24Defaults.put(new KeyPair(20, 2), 0);
                } else {
                    pid24Defaults.put(new KeyPair(1, 1), 10);
                    pid24Defaults.put(new KeyPair(1, 2), 9);
                    pid24Defaults.put(new KeyPair(2, 1), 0);
                    pid24Defaults.put(new KeyPair(2, 2), 0);
                    pid24Defaults.put(new KeyPair(3, 1), 12);
                    pid24Defaults.put(new KeyPair(3, 2), 12);
                    pid24Defaults.put(new KeyPair(4, 1), 3);
                    pid24Defaults.put(new KeyPair(4, 2), 4);
                }
                Integer pid24Default = pid24Defaults.get(new KeyPair(action, keyNum));
                return pid24Default == null || keyFunction != pid24Default.intValue();
            case "17":
            case "18":
            case "19":
            case "35":
            case "36":
            case "71":
                // Covers key 1 for actions 1 to 3 and keys 2 and 3 for action 4; for example,
                // action 1 with key 2 has no entry and reports a mismatch.
                Map<KeyPair, Integer> pid17Defaults = new HashMap<>();
                pid17Defaults.put(new KeyPair(1, 1), 5);
                pid17Defaults.put(new KeyPair(2, 1), 13);
                pid17Defaults.put(new KeyPair(3, 1), 0);
                pid17Defaults.put(new KeyPair(4, 2), 4);
                pid17Defaults.put(new KeyPair(4, 3), 3);
                Integer pid17Default = pid17Defaults.get(new KeyPair(action, keyNum));
                return pid17Default == null || keyFunction != pid17Default.intValue();
            case "20":
                Map<KeyPair, Integer> pid20Defaults = new HashMap<>();
                pid20Defaults.put(new KeyPair(1, 1), 5);
                pid20Defaults.put(new KeyPair(2, 1), 13);
                pid20Defaults.put(new KeyPair(3, 1), 12);
                pid20Defaults.put(new KeyPair(4, 1), 4);
                Integer pid20Default = pid20Defaults.get(new KeyPair(action, keyNum));
                return pid20Default == null || keyFunction != pid20Default.intValue();
            case "21":
            case "22":
            case "72":
                Map<KeyPair, Integer> pid21Defaults = new HashMap<>();
                pid21Defaults.put(new KeyPair(1, 1), 10);
                pid21Defaults.put(new KeyPair(1, 2), 9);
                pid21Defaults.put(new KeyPair(2, 1), 13);
                pid21Defaults.put(new KeyPair(2, 2), 5);
                pid21Defaults.put(new KeyPair(3, 1), 12);
                pid21Defaults.put(new KeyPair(3, 2), 12);
                pid21Defaults.put(new KeyPair(4, 1), 3);
                pid21Defaults.put(new KeyPair(4, 2), 4);
                Integer pid21Default = pid21Defaults.get(new KeyPair(action, keyNum));
                return pid21Default == null || keyFunction != pid21Default.intValue();
            case "37":
                // Defaults exist only for key 1; the action 2 default is code 16, which
                // buildFunctionList offers for this pid.
                Map<KeyPair, Integer> pid37Defaults = new HashMap<>();
                pid37Defaults.put(new KeyPair(1, 1), 5);
                pid37Defaults.put(new KeyPair(2, 1), 16);
                pid37Defaults.put(new KeyPair(3, 1), 12);
                Integer pid37Default = pid37Defaults.get(new KeyPair(action, keyNum));
                return pid37Default == null || keyFunction != pid37Default.intValue();
            case "23":
            case "34":
            case "41":
            case "48":
            case "67":
                // These pids leave the switch and use the shared table below instead of returning
                // here.
                break;
            default:
                return false;
        }
        // Reached only through the break cases. Example: pid "41", action 4, keyNum 1, keyFunction
        // 14 gives false, while keyFunction 4 gives true.
        Map<KeyPair, Integer> pid23Defaults = new HashMap<>();
        pid23Defaults.put(new KeyPair(1, 1), 10);
        pid23Defaults.put(new KeyPair(1, 2), 9);
        pid23Defaults.put(new KeyPair(2, 1), 13);
        pid23Defaults.put(new KeyPair(2, 2), 5);
        pid23Defaults.put(new KeyPair(3, 1), 12);
        pid23Defaults.put(new KeyPair(3, 2), 12);
        pid23Defaults.put(new KeyPair(4, 1), 14);
        pid23Defaults.put(new KeyPair(4, 2), 4);
        Integer pid23Default = pid23Defaults.get(new KeyPair(action, keyNum));
        return pid23Default == null || keyFunction != pid23Default.intValue();
    }
}
