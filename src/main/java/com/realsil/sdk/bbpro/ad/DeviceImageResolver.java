/*
 * Maps a device's product id, name and optional model code to an Android drawable resource id for
 * one of three pictures, with a fourth table keyed by the device's default name. The three resolve
 * methods share one decision chain: a model-code override is checked first, then two overrides for
 * pid "6" that split on whether the name contains "Tones", and only then a lookup in the matching
 * pid-keyed table. The tables are built once in the static initializer, held in static final
 * fields and never modified by the code here, so calls may come in any order. A result of 0 means
 * no picture, whether the key is missing or was stored with 0.
 */
package com.realsil.sdk.bbpro.ad;

import com.jlab.app.R;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless lookup holder: every method reads only the static tables and its own arguments, so the
 * shared INSTANCE and the static fields give the same results from any thread once the class is
 * loaded.
 */
public final class DeviceImageResolver {

    /**
     * Single shared instance through which callers reach the resolve methods; it holds no
     * per-instance state of its own.
     */
    @NotNull
    public static final DeviceImageResolver INSTANCE =
            new DeviceImageResolver();

    /**
     * Box-picture table keyed by pid string. Lookups are exact and case-sensitive, so "0805" and
     * "805" are different keys, and "RTK13" would not match "rtk13". Several pids share one
     * drawable, for example "1210" and "94601".
     */
    @NotNull
    public static final Map<String, Integer> boxImages;

    /**
     * Ears-picture table keyed by pid, parallel to boxImages. Three keys are stored with 0, which
     * resolveEarsImage returns as-is, so those pids get no picture just as an unknown pid would.
     */
    @NotNull
    public static final Map<String, Integer> earsImages;

    /**
     * Controls-picture table keyed by pid. It has no entries for "33" or "68", and "54" and "69"
     * are stored with 0. resolveControlsImage therefore returns 0 for all four.
     */
    @NotNull
    public static final Map<String, Integer> controlsImages;

    /**
     * Controls-picture table keyed by the device's default name rather than by pid. It is read by
     * getImageResByName and exposed whole through getControlsImageByName.
     */
    @NotNull
    public static final Map<String, Integer> controlsImagesByName;

    static {
        // MapsKt.mapOf builds an insertion-ordered map in which a repeated key keeps the value of
        // its last pair. The table is typed as read-only Map and is filled only here. Pid "6" is
        // deliberately absent from all three pid tables because the resolve methods answer it
        // before any lookup.
        boxImages = MapsKt.mapOf(
                TuplesKt.to("1", R.drawable.photo___jlab_work_buds___box),
                TuplesKt.to("2", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                TuplesKt.to("3", R.drawable.photo___go_work_v2___headphones),
                TuplesKt.to("17", R.drawable.photo___jbuds_lux_anc___headphones),
                TuplesKt.to("4", R.drawable.photo___jlab_jbuds_mini___box),
                TuplesKt.to("817", R.drawable.photo___epic_air_anc___box),
                TuplesKt.to("818", R.drawable.photo___epic_air_sport_anc___box),
                TuplesKt.to("1210", R.drawable.photo___jlab_jbuds_air_anc___box),
                TuplesKt.to("94601", R.drawable.photo___jlab_jbuds_air_anc___box),
                TuplesKt.to("2036", R.drawable.photo___jlab_epic_lab_edition___box),
                TuplesKt.to("RTK13", R.drawable.photo___jlab_jbuds_air_sport___box),
                TuplesKt.to("RTK43", R.drawable.photo___jlab_jbuds_air_sport___box),
                TuplesKt.to("5", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                TuplesKt.to("RTK30", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                TuplesKt.to("RTK00", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                TuplesKt.to("19785", R.drawable.photo___jlab_jbuds_anc___box),
                TuplesKt.to("34", R.drawable.photo___jlab_jbuds_anc___box),
                TuplesKt.to("4004", R.drawable.photo___jlab_epic_work___headphones),
                TuplesKt.to("8", R.drawable.photo___jlab_go_air_sport_gen2___box),
                TuplesKt.to("66661", R.drawable.photo___jlab_go_air_pop_gen1___box_20240711),
                TuplesKt.to("66662", R.drawable.photo___jlab_go_air_sport_gen1___box_20240711),
                TuplesKt.to("66663", R.drawable.photo___jlab_go_air_tones_old___box),
                TuplesKt.to("18", R.drawable.photo___studio_wireless_plus___headphones),
                TuplesKt.to("19", R.drawable.photo___studio_pro_wireless_plus___headphones),
                TuplesKt.to("20", R.drawable.photo___rewind_wireless_2___headphones),
                TuplesKt.to("0805", R.drawable.photo_jbuds_sport_anc_4_box),
                TuplesKt.to("1003", R.drawable.photo_epic_sport_anc_3_box),
                TuplesKt.to("22", R.drawable.photo___jlab_flex___box_20240516),
                TuplesKt.to("72", R.drawable.photo___jlab_flex___box_20240516),
                TuplesKt.to("23", R.drawable.photo___jlab_go_pop_anc___box_20240605),
                TuplesKt.to("21", R.drawable.photo___jlab_jbuds_open_sport___box_20240927),
                TuplesKt.to("33", R.drawable.photo___jlab_go___box),
                TuplesKt.to("24", R.drawable.photo___jlab_epic_open_sport___box),
                TuplesKt.to("73", R.drawable.photo___jlab_epic_open_sport___box),
                TuplesKt.to("80", R.drawable.photo___jlab_epic_open_sport___box),
                TuplesKt.to("35", R.drawable.photo___go_lux_anc___headphones),
                TuplesKt.to("41", R.drawable.photo___jlab_go_pods_anc___box),
                TuplesKt.to("48", R.drawable.photo___jlab_jbuds_pods_anc___box),
                TuplesKt.to("37", R.drawable.photo___jlab_pop_party_speaker),
                TuplesKt.to("38", R.drawable.photo___jlab_go_party_speaker),
                TuplesKt.to("51", R.drawable.photo___jlab_go_party_speaker),
                TuplesKt.to("39", R.drawable.photo___jlab_jbuds_party),
                TuplesKt.to("40", R.drawable.photo___jlab_epic_party),
                TuplesKt.to("4009", R.drawable.photo___jlab_epic_lux_lab_edition___headphones),
                TuplesKt.to("36", R.drawable.photo___jlab_studio_2_wireless___headphones),
                TuplesKt.to("71", R.drawable.photo___jlab_studio_2_wireless___headphones),
                TuplesKt.to("54", R.drawable.photo___jlab_go_3___box),
                TuplesKt.to("69", R.drawable.photo___jlab_go_pop_2___box),
                TuplesKt.to("55", R.drawable.photo___jlab_j1_open_pods___box),
                TuplesKt.to("56", R.drawable.photo___jlab_j1_pods___box),
                TuplesKt.to("1008", R.drawable.photo___jlab_epic_pods_anc___box),
                TuplesKt.to("67", R.drawable.photo___jlab_jbuds_mini_anc___box),
                TuplesKt.to("68", R.drawable.photo___jlab_go_soundbar___speaker));
        // Mostly reuses the same pid keys as boxImages. For some pids the entry points at the same
        // drawable as the box table, so both resolve methods can return one resource. The 0
        // entries mean "no picture" to callers.
        earsImages = MapsKt.mapOf(
                TuplesKt.to("1", R.drawable.photo___jlab_work_buds___ears),
                TuplesKt.to("2", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                TuplesKt.to("3", R.drawable.photo___go_work_v2___headphones),
                TuplesKt.to("17", R.drawable.photo___jbuds_lux_anc___headphones),
                TuplesKt.to("4", R.drawable.photo___jlab_jbuds_mini___ears),
                TuplesKt.to("817", R.drawable.photo___epic_air_anc___ears),
                TuplesKt.to("818", R.drawable.photo___epic_air_sport_anc___ears),
                TuplesKt.to("1210", R.drawable.photo___jlab_jbuds_air_anc___ears),
                TuplesKt.to("94601", R.drawable.photo___jlab_jbuds_air_anc___ears),
                TuplesKt.to("2036", R.drawable.photo___jlab_epic_lab_edition___ears),
                TuplesKt.to("RTK13", R.drawable.photo___jlab_jbuds_air_sport___ears),
                TuplesKt.to("RTK43", R.drawable.photo___jlab_jbuds_air_sport___ears),
                TuplesKt.to("5", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                TuplesKt.to("RTK30", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                TuplesKt.to("RTK00", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                TuplesKt.to("19785", R.drawable.photo___jlab_jbuds_anc___ears_231025),
                TuplesKt.to("34", R.drawable.photo___jlab_jbuds_anc___ears_231025),
                TuplesKt.to("4004", R.drawable.photo___jlab_epic_work___headphones),
                TuplesKt.to("8", R.drawable.photo___jlab_go_air_sport_gen2___ears),
                TuplesKt.to("66662", 0),
                TuplesKt.to("66661", 0),
                TuplesKt.to("66663", 0),
                TuplesKt.to("18", R.drawable.photo___studio_wireless_plus___headphones),
                TuplesKt.to("19", R.drawable.photo___studio_pro_wireless_plus___headphones),
                TuplesKt.to("20", R.drawable.photo___rewind_wireless_2___headphones),
                TuplesKt.to("0805", R.drawable.photo_jbuds_sport_anc_4_ears_20240522),
                TuplesKt.to("1003", R.drawable.photo_epic_sport_anc_3_ears),
                TuplesKt.to("22", R.drawable.photo___jlab_flex___ears),
                TuplesKt.to("72", R.drawable.photo___jlab_flex___ears),
                TuplesKt.to("23", R.drawable.photo___jlab_go_pop_anc___ears_20240627),
                TuplesKt.to("21", R.drawable.photo___jlab_jbuds_open_sport___ears),
                TuplesKt.to("33", R.drawable.photo___jlab_go___ears),
                TuplesKt.to("24", R.drawable.photo___jlab_epic_open_sport___ears),
                TuplesKt.to("73", R.drawable.photo___jlab_epic_open_sport___ears),
                TuplesKt.to("80", R.drawable.photo___jlab_epic_open_sport___ears),
                TuplesKt.to("35", R.drawable.photo___go_lux_anc___headphones),
                TuplesKt.to("41", R.drawable.photo___jlab_go_pods_anc___ears),
                TuplesKt.to("48", R.drawable.photo___jlab_jbuds_pods_anc___ears),
                TuplesKt.to("37", R.drawable.photo___jlab_pop_party_speaker),
                TuplesKt.to("38", R.drawable.photo___jlab_go_party_speaker),
                TuplesKt.to("51", R.drawable.photo___jlab_go_party_speaker),
                TuplesKt.to("39", R.drawable.photo___jlab_jbuds_party),
                TuplesKt.to("40", R.drawable.photo___jlab_epic_party),
                TuplesKt.to("4009", R.drawable.photo___jlab_epic_lux_lab_edition___headphones),
                TuplesKt.to("36", R.drawable.photo___jlab_studio_2_wireless___headphones),
                TuplesKt.to("71", R.drawable.photo___jlab_studio_2_wireless___headphones),
                TuplesKt.to("54", R.drawable.photo___jlab_go_3___ears),
                TuplesKt.to("69", R.drawable.photo___jlab_go_3___ears),
                TuplesKt.to("55", R.drawable.photo___jlab_j1_open_pods___ears),
                TuplesKt.to("56", R.drawable.photo___jlab_j1_pods___ears),
                TuplesKt.to("1008", R.drawable.photo___jlab_epic_pods_anc___ears_20250822),
                TuplesKt.to("67", R.drawable.photo___jlab_jbuds_mini_anc___ears),
                TuplesKt.to("68", R.drawable.photo___jlab_go_soundbar___speaker));
        // Built in the same way as the other pid tables. A key whose value is 0 and a key that is
        // missing behave the same once resolveControlsImage unboxes the lookup result.
        controlsImages = MapsKt.mapOf(
                TuplesKt.to("1", R.drawable.photo___jlab_work_buds___controls),
                TuplesKt.to("2", R.drawable.photo___jlab_jbuds_air_pro_anc___controls),
                TuplesKt.to("3", R.drawable.photo___go_work_v2___headphones_controls),
                TuplesKt.to("17", R.drawable.photo___jbuds_lux_anc___headphones_controls),
                TuplesKt.to("4", R.drawable.photo___jlab_jbuds_mini___controls),
                TuplesKt.to("817", R.drawable.photo___epic_air_anc___controls),
                TuplesKt.to("818", R.drawable.photo___epic_air_sport_anc___controls),
                TuplesKt.to("1210", R.drawable.photo___jlab_jbuds_air_anc___controls),
                TuplesKt.to("94601", R.drawable.photo___jlab_jbuds_air_anc___controls),
                TuplesKt.to("2036", R.drawable.photo___jlab_epic_lab_edition___controls),
                TuplesKt.to("RTK13", R.drawable.photo___jlab_jbuds_air_sport___controls),
                TuplesKt.to("RTK43", R.drawable.photo___jlab_jbuds_air_sport___controls),
                TuplesKt.to("5", R.drawable.photo___jlab_jbuds_air_pro___controls),
                TuplesKt.to("RTK30", R.drawable.photo___jlab_jbuds_air_pro___controls),
                TuplesKt.to("RTK00", R.drawable.photo___jlab_jbuds_air_pro___controls),
                TuplesKt.to("19785", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                TuplesKt.to("34", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                TuplesKt.to("4004", R.drawable.photo___jlab_epic_work_anc___headphones_controls),
                TuplesKt.to("8", R.drawable.photo___jlab_go_air_sport_gen2___controls),
                TuplesKt.to("66662", R.drawable.photo___jlab_go_air_sport_gen1___controls),
                TuplesKt.to("66661", R.drawable.photo___jlab_go_air_pop_gen1___controls),
                TuplesKt.to("66663", R.drawable.photo___go_tones_plus___controls),
                TuplesKt.to("18", R.drawable.photo___studio_wireless_plus___headphones_controls),
                TuplesKt.to("19", R.drawable.photo___studio_pro_wireless_plus___headphones_controls),
                TuplesKt.to("20", R.drawable.photo___rewind_wireless_2___headphones_controls),
                TuplesKt.to("0805", R.drawable.photo_jbuds_sport_anc_4_controls),
                TuplesKt.to("1003", R.drawable.photo_epic_sport_anc_3_controls),
                TuplesKt.to("22", R.drawable.photo___jlab_flex___controls),
                TuplesKt.to("72", R.drawable.photo___jlab_flex___controls),
                TuplesKt.to("23", R.drawable.photo___jlab_go_pop_anc___controls),
                TuplesKt.to("21", R.drawable.photo___jlab_jbuds_open_sport___controls),
                TuplesKt.to("24", R.drawable.photo___jlab_epic_open_sport___controls),
                TuplesKt.to("73", R.drawable.photo___jlab_epic_open_sport___controls),
                TuplesKt.to("80", R.drawable.photo___jlab_epic_open_sport___controls),
                TuplesKt.to("35", R.drawable.photo___jlab_go_lux_anc___controls),
                TuplesKt.to("41", R.drawable.photo___jlab_go_pods_anc___controls),
                TuplesKt.to("48", R.drawable.photo___jlab_jbuds_pods_anc___controls),
                TuplesKt.to("37", R.drawable.photo___jlab_pop_party_101___controls),
                TuplesKt.to("38", R.drawable.photo___jlab_go_party_102___controls),
                TuplesKt.to("51", R.drawable.photo___jlab_go_party_102___controls),
                TuplesKt.to("39", R.drawable.photo___jlab_jbuds_party_103___controls),
                TuplesKt.to("40", R.drawable.photo___jlab_epic_party_104___controls),
                TuplesKt.to("4009", R.drawable.photo___jlab_epic_lux_lab_edition___controls),
                TuplesKt.to("36", R.drawable.photo___jlab_studio_2_wireless___controls),
                TuplesKt.to("71", R.drawable.photo___jlab_studio_2_wireless___controls),
                TuplesKt.to("54", 0),
                TuplesKt.to("69", 0),
                TuplesKt.to("55", R.drawable.photo___jlab_j1_open_pods___controls),
                TuplesKt.to("56", R.drawable.photo___jlab_j1_pods___controls),
                TuplesKt.to("1008", R.drawable.photo___jlab_epic_pods_anc___controls));
        // Keys are full default names matched exactly, including case and spacing. Two names
        // appear twice with identical values, so mapOf's last-pair-wins rule leaves the result
        // unchanged. Some names map to 0 and resolve to no picture.
        controlsImagesByName = MapsKt.mapOf(
                TuplesKt.to("JLab Work Buds", R.drawable.photo___jlab_work_buds___controls),
                TuplesKt.to("JLab JBuds Air Pro ANC", R.drawable.photo___jlab_jbuds_air_pro_anc___controls),
                TuplesKt.to("JLab Go Work 2", R.drawable.photo___go_work_v2___headphones_controls),
                TuplesKt.to("JLab JBuds Lux ANC", R.drawable.photo___jbuds_lux_anc___headphones_controls),
                TuplesKt.to("JLab JBuds Mini", R.drawable.photo___jlab_jbuds_mini___controls),
                TuplesKt.to("JLab Epic Air ANC", R.drawable.photo___epic_air_anc___controls),
                TuplesKt.to("Epic Air Sport ANC", R.drawable.photo___epic_air_sport_anc___controls),
                TuplesKt.to("JLab JBuds Air ANC", R.drawable.photo___jlab_jbuds_air_anc___controls),
                TuplesKt.to("JLab Epic Lab Edition", R.drawable.photo___jlab_epic_lab_edition___controls),
                TuplesKt.to("JLab JBuds Air Sport", R.drawable.photo___jlab_jbuds_air_sport___controls),
                TuplesKt.to("JLab JBuds Air Pro", R.drawable.photo___jlab_jbuds_air_pro___controls),
                TuplesKt.to("JLab JBuds ANC 3", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                TuplesKt.to("JLab Epic Work ANC", R.drawable.photo___jlab_epic_work_anc___headphones_controls),
                TuplesKt.to("JLab GO Sport+", R.drawable.photo___jlab_go_air_sport_gen2___controls),
                TuplesKt.to("JLab GO Air Sport", R.drawable.photo___jlab_go_air_sport_gen1___controls),
                TuplesKt.to("JLab GO Air Pop", R.drawable.photo___jlab_go_air_pop_gen1___controls),
                TuplesKt.to("JLab GO Air Tones", R.drawable.photo___go_tones_plus___controls),
                TuplesKt.to("JLab Studio+", R.drawable.photo___studio_wireless_plus___headphones_controls),
                TuplesKt.to("JLab Studio Pro+", R.drawable.photo___studio_pro_wireless_plus___headphones_controls),
                TuplesKt.to("JLab Rewind 2", R.drawable.photo___rewind_wireless_2___headphones_controls),
                TuplesKt.to("JLab JBuds Sport ANC 4", R.drawable.photo_jbuds_sport_anc_4_controls),
                TuplesKt.to("JLab Epic Sport ANC 3", R.drawable.photo_epic_sport_anc_3_controls),
                TuplesKt.to("JLab Flex", R.drawable.photo___jlab_flex___controls),
                TuplesKt.to("JLab GO Pop ANC", R.drawable.photo___jlab_go_pop_anc___controls),
                TuplesKt.to("JLab JBuds Open Sport", R.drawable.photo___jlab_jbuds_open_sport___controls),
                TuplesKt.to("JLab Epic Open Sport", R.drawable.photo___jlab_epic_open_sport___controls),
                TuplesKt.to("JLab Go Lux ANC", R.drawable.photo___jlab_go_lux_anc___controls),
                TuplesKt.to("JLab GO Pods ANC", R.drawable.photo___jlab_go_pods_anc___controls),
                TuplesKt.to("JLab JBuds Pods ANC", R.drawable.photo___jlab_jbuds_pods_anc___controls),
                TuplesKt.to("JLab Pop Party", R.drawable.photo___jlab_pop_party_101___controls),
                TuplesKt.to("JLab GO Party", R.drawable.photo___jlab_go_party_102___controls),
                TuplesKt.to("JLab GO Party", R.drawable.photo___jlab_go_party_102___controls),
                TuplesKt.to("JLab JBuds Party", R.drawable.photo___jlab_jbuds_party_103___controls),
                TuplesKt.to("JLab Epic Party", R.drawable.photo___jlab_epic_party_104___controls),
                TuplesKt.to("JLab GO Soundbar", 0),
                TuplesKt.to("JLab Epic Lux Lab Edition", R.drawable.photo___jlab_epic_lux_lab_edition___controls),
                TuplesKt.to("JLab Studio 2", R.drawable.photo___jlab_studio_2_wireless___controls),
                TuplesKt.to("JLab Studio 2", R.drawable.photo___jlab_studio_2_wireless___controls),
                TuplesKt.to("JLab GO 3", 0),
                TuplesKt.to("JLab GO POP 2", 0),
                TuplesKt.to("JLab J1 Open Pods", R.drawable.photo___jlab_j1_open_pods___controls),
                TuplesKt.to("JLab J1 Pods", R.drawable.photo___jlab_j1_pods___controls),
                TuplesKt.to("JLab Epic Pods ANC", R.drawable.photo___jlab_epic_pods_anc___controls),
                TuplesKt.to("JLab JBuds Open Headphone", R.drawable.photo___jlab_jbuds_open_headphone___controls),
                TuplesKt.to("JLab GO Pop+", R.drawable.photo___jlab_go_air_pop_gen2___controls));
    }

    /**
     * Returns the box drawable id, or 0 when none applies. Override order matters: the model code
     * is checked before pid, so modelCode "1602" with pid "2" returns 0 even though boxImages has
     * "2". Traces: ("6", "x Tones", null) returns the tones box picture; ("6", "x", null) returns
     * the other pid-6 picture; ("34", "any", null) comes from boxImages; ("99", "any", null)
     * returns 0.
     */
    public final int resolveBoxImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            // Any pid other than "1" returns 0 here without falling through to the table.
            // Intrinsics.areEqual is null-safe, so a null modelCode simply skips this branch.
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___box : 0;
        }
        // The name match is a case-sensitive substring test (ignoreCase is false), so "Tones"
        // matches but "tones" does not. It must come before the plain pid "6" branch below, or
        // that branch would catch every pid-6 device.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___box;
        }
        // Any pid-6 device whose name lacks "Tones" lands here. Without this branch pid "6" would
        // reach the table and return 0, since no table contains it.
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___box_231024;
        }
        // Map.get returns null for an unknown pid. That case is handled on the next line rather
        // than by unboxing directly, which would throw a NullPointerException.
        Integer num = boxImages.get(pid);
        // A missing key and an entry stored with 0 both come out as 0, so callers cannot tell them
        // apart and should treat 0 as "show nothing".
        return num != null ? num.intValue() : 0;
    }

    /**
     * Returns the shared static map itself, not a copy, so every caller sees the same instance.
     * Its Map type offers no mutators.
     */
    @NotNull
    public final Map<String, Integer> getControlsImageByName() {
        return controlsImagesByName;
    }

    /**
     * Looks up a controls picture by exact default name and returns 0 when the name is absent or
     * mapped to 0. It ignores pid and model code entirely, so it can disagree with
     * resolveControlsImage for the same device.
     */
    public final int getImageResByName(@NotNull String deviceDefaultName) {
        // Same null-then-unbox pattern as the pid lookups, so an unknown name yields 0 instead of
        // throwing.
        Integer num = controlsImagesByName.get(deviceDefaultName);
        return num != null ? num.intValue() : 0;
    }

    /**
     * Returns the controls drawable id using the same override chain as resolveBoxImage, but the
     * final lookup uses controlsImages. For example, ("33", "any", null) returns 0 because
     * controlsImages has no "33" key, while resolveBoxImage finds one for the same pid.
     */
    public final int resolveControlsImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            // As in the box method, only pid "1" produces a picture under this model code, and
            // every other pid returns 0 before the table is consulted.
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___controls : 0;
        }
        // Case-sensitive substring check, kept ahead of the plain pid "6" branch so names
        // containing "Tones" get their own controls picture.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___controls;
        }
        // The fallback for pid "6" when the name does not contain "Tones"; no table holds this
        // pid.
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___controls;
        }
        // An unknown pid gives null from get, and both that and a stored 0 (as for "54") end up as
        // 0 on the next line.
        Integer num = controlsImages.get(pid);
        return num != null ? num.intValue() : 0;
    }

    /**
     * Returns the ears drawable id through the same chain as the other two resolve methods, with
     * earsImages as the final table. Trace: ("66661", "any", null) finds a stored 0 and returns 0,
     * while ("1", "any", "1602") takes the model-code branch.
     */
    public final int resolveEarsImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            // For pid "1" under this model code, the result is the same drawable that
            // resolveBoxImage returns in the same case. Any other pid returns 0.
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___box : 0;
        }
        // The "Tones" test is case-sensitive and must run before the plain pid "6" check, so the
        // pid-6 device whose name contains "Tones" gets a separate ears picture.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___ears;
        }
        // Covers every other pid-6 name; without it pid "6" would fall to earsImages, miss, and
        // return 0.
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___ears;
        }
        // Null from get means the pid is unknown; the next line maps that to 0, the same value as
        // the explicit 0 entries.
        Integer num = earsImages.get(pid);
        return num != null ? num.intValue() : 0;
    }
}
