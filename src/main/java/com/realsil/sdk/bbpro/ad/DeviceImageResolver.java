package com.realsil.sdk.bbpro.ad;

import com.jlab.app.R;
import kotlin.text.StringsKt;
import com.realsil.sdk.bbpro.hf.Pairs;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up drawable resource ids for a device's box, in-ear and controls photos. Every lookup
 * returns 0 when there is no photo, whether the key is absent or mapped to 0 on purpose, so
 * callers must treat 0 as "show nothing".
 */
public final class DeviceImageResolver {

    /**
     * The class holds no per-instance state, only the static tables below, so this one shared
     * instance is enough.
     */
    @NotNull
    public static final DeviceImageResolver INSTANCE =
            new DeviceImageResolver();

    /**
     * Keyed by pid string, matched exactly: "0805" and "805" are different keys, and "RTK13"-style
     * ids sit beside numeric ones. Several pids share one photo; "2", "5", "RTK30" and "RTK00" all
     * give the JBuds Air Pro ANC box.
     */
    @NotNull
    public static final Map<String, Integer> boxImages;

    /**
     * Uses the same pid keys as boxImages. Headphone, speaker and party models have no separate
     * in-ear shot, so they reuse the photo from the box table.
     */
    @NotNull
    public static final Map<String, Integer> earsImages;

    /**
     * Covers fewer pids than the box and ears tables: "33", "67" and "68" are absent, so
     * resolveControlsImage returns 0 for them.
     */
    @NotNull
    public static final Map<String, Integer> controlsImages;

    /**
     * Keyed by the device's default name rather than by pid, with exact string keys. "JLab JBuds
     * Open Headphone" and "JLab GO Pop+" point to controls photos that no pid table holds; by pid
     * they are reached only through the model-code and pid "6" branches.
     */
    @NotNull
    public static final Map<String, Integer> controlsImagesByName;

    static {
        boxImages = MapsKt.mapOf(
                Pairs.of("1", R.drawable.photo___jlab_work_buds___box),
                Pairs.of("2", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                Pairs.of("3", R.drawable.photo___go_work_v2___headphones),
                Pairs.of("17", R.drawable.photo___jbuds_lux_anc___headphones),
                Pairs.of("4", R.drawable.photo___jlab_jbuds_mini___box),
                Pairs.of("817", R.drawable.photo___epic_air_anc___box),
                Pairs.of("818", R.drawable.photo___epic_air_sport_anc___box),
                Pairs.of("1210", R.drawable.photo___jlab_jbuds_air_anc___box),
                Pairs.of("94601", R.drawable.photo___jlab_jbuds_air_anc___box),
                Pairs.of("2036", R.drawable.photo___jlab_epic_lab_edition___box),
                Pairs.of("RTK13", R.drawable.photo___jlab_jbuds_air_sport___box),
                Pairs.of("RTK43", R.drawable.photo___jlab_jbuds_air_sport___box),
                Pairs.of("5", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                Pairs.of("RTK30", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                Pairs.of("RTK00", R.drawable.photo___jlab_jbuds_air_pro_anc___box),
                Pairs.of("19785", R.drawable.photo___jlab_jbuds_anc___box),
                Pairs.of("34", R.drawable.photo___jlab_jbuds_anc___box),
                Pairs.of("4004", R.drawable.photo___jlab_epic_work___headphones),
                Pairs.of("8", R.drawable.photo___jlab_go_air_sport_gen2___box),
                Pairs.of("66661", R.drawable.photo___jlab_go_air_pop_gen1___box_20240711),
                Pairs.of("66662", R.drawable.photo___jlab_go_air_sport_gen1___box_20240711),
                Pairs.of("66663", R.drawable.photo___jlab_go_air_tones_old___box),
                Pairs.of("18", R.drawable.photo___studio_wireless_plus___headphones),
                Pairs.of("19", R.drawable.photo___studio_pro_wireless_plus___headphones),
                Pairs.of("20", R.drawable.photo___rewind_wireless_2___headphones),
                Pairs.of("0805", R.drawable.photo_jbuds_sport_anc_4_box),
                Pairs.of("1003", R.drawable.photo_epic_sport_anc_3_box),
                Pairs.of("22", R.drawable.photo___jlab_flex___box_20240516),
                Pairs.of("72", R.drawable.photo___jlab_flex___box_20240516),
                Pairs.of("23", R.drawable.photo___jlab_go_pop_anc___box_20240605),
                Pairs.of("21", R.drawable.photo___jlab_jbuds_open_sport___box_20240927),
                Pairs.of("33", R.drawable.photo___jlab_go___box),
                Pairs.of("24", R.drawable.photo___jlab_epic_open_sport___box),
                Pairs.of("73", R.drawable.photo___jlab_epic_open_sport___box),
                Pairs.of("80", R.drawable.photo___jlab_epic_open_sport___box),
                Pairs.of("35", R.drawable.photo___go_lux_anc___headphones),
                Pairs.of("41", R.drawable.photo___jlab_go_pods_anc___box),
                Pairs.of("48", R.drawable.photo___jlab_jbuds_pods_anc___box),
                Pairs.of("37", R.drawable.photo___jlab_pop_party_speaker),
                Pairs.of("38", R.drawable.photo___jlab_go_party_speaker),
                Pairs.of("51", R.drawable.photo___jlab_go_party_speaker),
                Pairs.of("39", R.drawable.photo___jlab_jbuds_party),
                Pairs.of("40", R.drawable.photo___jlab_epic_party),
                Pairs.of("4009", R.drawable.photo___jlab_epic_lux_lab_edition___headphones),
                Pairs.of("36", R.drawable.photo___jlab_studio_2_wireless___headphones),
                Pairs.of("71", R.drawable.photo___jlab_studio_2_wireless___headphones),
                Pairs.of("54", R.drawable.photo___jlab_go_3___box),
                Pairs.of("69", R.drawable.photo___jlab_go_pop_2___box),
                Pairs.of("55", R.drawable.photo___jlab_j1_open_pods___box),
                Pairs.of("56", R.drawable.photo___jlab_j1_pods___box),
                Pairs.of("1008", R.drawable.photo___jlab_epic_pods_anc___box),
                Pairs.of("67", R.drawable.photo___jlab_jbuds_mini_anc___box),
                Pairs.of("68", R.drawable.photo___jlab_go_soundbar___speaker));
        // "66661", "66662" and "66663" map to 0, so these models get no ears photo even though the
        // box and controls tables have one for them.
        earsImages = MapsKt.mapOf(
                Pairs.of("1", R.drawable.photo___jlab_work_buds___ears),
                Pairs.of("2", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                Pairs.of("3", R.drawable.photo___go_work_v2___headphones),
                Pairs.of("17", R.drawable.photo___jbuds_lux_anc___headphones),
                Pairs.of("4", R.drawable.photo___jlab_jbuds_mini___ears),
                Pairs.of("817", R.drawable.photo___epic_air_anc___ears),
                Pairs.of("818", R.drawable.photo___epic_air_sport_anc___ears),
                Pairs.of("1210", R.drawable.photo___jlab_jbuds_air_anc___ears),
                Pairs.of("94601", R.drawable.photo___jlab_jbuds_air_anc___ears),
                Pairs.of("2036", R.drawable.photo___jlab_epic_lab_edition___ears),
                Pairs.of("RTK13", R.drawable.photo___jlab_jbuds_air_sport___ears),
                Pairs.of("RTK43", R.drawable.photo___jlab_jbuds_air_sport___ears),
                Pairs.of("5", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                Pairs.of("RTK30", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                Pairs.of("RTK00", R.drawable.photo___jlab_jbuds_air_pro_anc___ears),
                Pairs.of("19785", R.drawable.photo___jlab_jbuds_anc___ears_231025),
                Pairs.of("34", R.drawable.photo___jlab_jbuds_anc___ears_231025),
                Pairs.of("4004", R.drawable.photo___jlab_epic_work___headphones),
                Pairs.of("8", R.drawable.photo___jlab_go_air_sport_gen2___ears),
                Pairs.of("66662", 0),
                Pairs.of("66661", 0),
                Pairs.of("66663", 0),
                Pairs.of("18", R.drawable.photo___studio_wireless_plus___headphones),
                Pairs.of("19", R.drawable.photo___studio_pro_wireless_plus___headphones),
                Pairs.of("20", R.drawable.photo___rewind_wireless_2___headphones),
                Pairs.of("0805", R.drawable.photo_jbuds_sport_anc_4_ears_20240522),
                Pairs.of("1003", R.drawable.photo_epic_sport_anc_3_ears),
                Pairs.of("22", R.drawable.photo___jlab_flex___ears),
                Pairs.of("72", R.drawable.photo___jlab_flex___ears),
                Pairs.of("23", R.drawable.photo___jlab_go_pop_anc___ears_20240627),
                Pairs.of("21", R.drawable.photo___jlab_jbuds_open_sport___ears),
                Pairs.of("33", R.drawable.photo___jlab_go___ears),
                Pairs.of("24", R.drawable.photo___jlab_epic_open_sport___ears),
                Pairs.of("73", R.drawable.photo___jlab_epic_open_sport___ears),
                Pairs.of("80", R.drawable.photo___jlab_epic_open_sport___ears),
                Pairs.of("35", R.drawable.photo___go_lux_anc___headphones),
                Pairs.of("41", R.drawable.photo___jlab_go_pods_anc___ears),
                Pairs.of("48", R.drawable.photo___jlab_jbuds_pods_anc___ears),
                Pairs.of("37", R.drawable.photo___jlab_pop_party_speaker),
                Pairs.of("38", R.drawable.photo___jlab_go_party_speaker),
                Pairs.of("51", R.drawable.photo___jlab_go_party_speaker),
                Pairs.of("39", R.drawable.photo___jlab_jbuds_party),
                Pairs.of("40", R.drawable.photo___jlab_epic_party),
                Pairs.of("4009", R.drawable.photo___jlab_epic_lux_lab_edition___headphones),
                Pairs.of("36", R.drawable.photo___jlab_studio_2_wireless___headphones),
                Pairs.of("71", R.drawable.photo___jlab_studio_2_wireless___headphones),
                Pairs.of("54", R.drawable.photo___jlab_go_3___ears),
                Pairs.of("69", R.drawable.photo___jlab_go_3___ears),
                Pairs.of("55", R.drawable.photo___jlab_j1_open_pods___ears),
                Pairs.of("56", R.drawable.photo___jlab_j1_pods___ears),
                Pairs.of("1008", R.drawable.photo___jlab_epic_pods_anc___ears_20250822),
                Pairs.of("67", R.drawable.photo___jlab_jbuds_mini_anc___ears),
                Pairs.of("68", R.drawable.photo___jlab_go_soundbar___speaker));
        // "54" and "69" map to 0, which gives the same result as leaving them out.
        controlsImages = MapsKt.mapOf(
                Pairs.of("1", R.drawable.photo___jlab_work_buds___controls),
                Pairs.of("2", R.drawable.photo___jlab_jbuds_air_pro_anc___controls),
                Pairs.of("3", R.drawable.photo___go_work_v2___headphones_controls),
                Pairs.of("17", R.drawable.photo___jbuds_lux_anc___headphones_controls),
                Pairs.of("4", R.drawable.photo___jlab_jbuds_mini___controls),
                Pairs.of("817", R.drawable.photo___epic_air_anc___controls),
                Pairs.of("818", R.drawable.photo___epic_air_sport_anc___controls),
                Pairs.of("1210", R.drawable.photo___jlab_jbuds_air_anc___controls),
                Pairs.of("94601", R.drawable.photo___jlab_jbuds_air_anc___controls),
                Pairs.of("2036", R.drawable.photo___jlab_epic_lab_edition___controls),
                Pairs.of("RTK13", R.drawable.photo___jlab_jbuds_air_sport___controls),
                Pairs.of("RTK43", R.drawable.photo___jlab_jbuds_air_sport___controls),
                Pairs.of("5", R.drawable.photo___jlab_jbuds_air_pro___controls),
                Pairs.of("RTK30", R.drawable.photo___jlab_jbuds_air_pro___controls),
                Pairs.of("RTK00", R.drawable.photo___jlab_jbuds_air_pro___controls),
                Pairs.of("19785", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                Pairs.of("34", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                Pairs.of("4004", R.drawable.photo___jlab_epic_work_anc___headphones_controls),
                Pairs.of("8", R.drawable.photo___jlab_go_air_sport_gen2___controls),
                Pairs.of("66662", R.drawable.photo___jlab_go_air_sport_gen1___controls),
                Pairs.of("66661", R.drawable.photo___jlab_go_air_pop_gen1___controls),
                Pairs.of("66663", R.drawable.photo___go_tones_plus___controls),
                Pairs.of("18", R.drawable.photo___studio_wireless_plus___headphones_controls),
                Pairs.of("19", R.drawable.photo___studio_pro_wireless_plus___headphones_controls),
                Pairs.of("20", R.drawable.photo___rewind_wireless_2___headphones_controls),
                Pairs.of("0805", R.drawable.photo_jbuds_sport_anc_4_controls),
                Pairs.of("1003", R.drawable.photo_epic_sport_anc_3_controls),
                Pairs.of("22", R.drawable.photo___jlab_flex___controls),
                Pairs.of("72", R.drawable.photo___jlab_flex___controls),
                Pairs.of("23", R.drawable.photo___jlab_go_pop_anc___controls),
                Pairs.of("21", R.drawable.photo___jlab_jbuds_open_sport___controls),
                Pairs.of("24", R.drawable.photo___jlab_epic_open_sport___controls),
                Pairs.of("73", R.drawable.photo___jlab_epic_open_sport___controls),
                Pairs.of("80", R.drawable.photo___jlab_epic_open_sport___controls),
                Pairs.of("35", R.drawable.photo___jlab_go_lux_anc___controls),
                Pairs.of("41", R.drawable.photo___jlab_go_pods_anc___controls),
                Pairs.of("48", R.drawable.photo___jlab_jbuds_pods_anc___controls),
                Pairs.of("37", R.drawable.photo___jlab_pop_party_101___controls),
                Pairs.of("38", R.drawable.photo___jlab_go_party_102___controls),
                Pairs.of("51", R.drawable.photo___jlab_go_party_102___controls),
                Pairs.of("39", R.drawable.photo___jlab_jbuds_party_103___controls),
                Pairs.of("40", R.drawable.photo___jlab_epic_party_104___controls),
                Pairs.of("4009", R.drawable.photo___jlab_epic_lux_lab_edition___controls),
                Pairs.of("36", R.drawable.photo___jlab_studio_2_wireless___controls),
                Pairs.of("71", R.drawable.photo___jlab_studio_2_wireless___controls),
                Pairs.of("54", 0),
                Pairs.of("69", 0),
                Pairs.of("55", R.drawable.photo___jlab_j1_open_pods___controls),
                Pairs.of("56", R.drawable.photo___jlab_j1_pods___controls),
                Pairs.of("1008", R.drawable.photo___jlab_epic_pods_anc___controls));
        // "JLab GO Party" and "JLab Studio 2" each appear twice with identical values, so
        // whichever entry is kept, a lookup gives the same id. If one copy changes, change the
        // other too. "JLab GO Soundbar", "JLab GO 3" and "JLab GO POP 2" map to 0.
        controlsImagesByName = MapsKt.mapOf(
                Pairs.of("JLab Work Buds", R.drawable.photo___jlab_work_buds___controls),
                Pairs.of("JLab JBuds Air Pro ANC", R.drawable.photo___jlab_jbuds_air_pro_anc___controls),
                Pairs.of("JLab Go Work 2", R.drawable.photo___go_work_v2___headphones_controls),
                Pairs.of("JLab JBuds Lux ANC", R.drawable.photo___jbuds_lux_anc___headphones_controls),
                Pairs.of("JLab JBuds Mini", R.drawable.photo___jlab_jbuds_mini___controls),
                Pairs.of("JLab Epic Air ANC", R.drawable.photo___epic_air_anc___controls),
                Pairs.of("Epic Air Sport ANC", R.drawable.photo___epic_air_sport_anc___controls),
                Pairs.of("JLab JBuds Air ANC", R.drawable.photo___jlab_jbuds_air_anc___controls),
                Pairs.of("JLab Epic Lab Edition", R.drawable.photo___jlab_epic_lab_edition___controls),
                Pairs.of("JLab JBuds Air Sport", R.drawable.photo___jlab_jbuds_air_sport___controls),
                Pairs.of("JLab JBuds Air Pro", R.drawable.photo___jlab_jbuds_air_pro___controls),
                Pairs.of("JLab JBuds ANC 3", R.drawable.photo___jlab_jbuds_anc___ears_controls),
                Pairs.of("JLab Epic Work ANC", R.drawable.photo___jlab_epic_work_anc___headphones_controls),
                Pairs.of("JLab GO Sport+", R.drawable.photo___jlab_go_air_sport_gen2___controls),
                Pairs.of("JLab GO Air Sport", R.drawable.photo___jlab_go_air_sport_gen1___controls),
                Pairs.of("JLab GO Air Pop", R.drawable.photo___jlab_go_air_pop_gen1___controls),
                Pairs.of("JLab GO Air Tones", R.drawable.photo___go_tones_plus___controls),
                Pairs.of("JLab Studio+", R.drawable.photo___studio_wireless_plus___headphones_controls),
                Pairs.of("JLab Studio Pro+", R.drawable.photo___studio_pro_wireless_plus___headphones_controls),
                Pairs.of("JLab Rewind 2", R.drawable.photo___rewind_wireless_2___headphones_controls),
                Pairs.of("JLab JBuds Sport ANC 4", R.drawable.photo_jbuds_sport_anc_4_controls),
                Pairs.of("JLab Epic Sport ANC 3", R.drawable.photo_epic_sport_anc_3_controls),
                Pairs.of("JLab Flex", R.drawable.photo___jlab_flex___controls),
                Pairs.of("JLab GO Pop ANC", R.drawable.photo___jlab_go_pop_anc___controls),
                Pairs.of("JLab JBuds Open Sport", R.drawable.photo___jlab_jbuds_open_sport___controls),
                Pairs.of("JLab Epic Open Sport", R.drawable.photo___jlab_epic_open_sport___controls),
                Pairs.of("JLab Go Lux ANC", R.drawable.photo___jlab_go_lux_anc___controls),
                Pairs.of("JLab GO Pods ANC", R.drawable.photo___jlab_go_pods_anc___controls),
                Pairs.of("JLab JBuds Pods ANC", R.drawable.photo___jlab_jbuds_pods_anc___controls),
                Pairs.of("JLab Pop Party", R.drawable.photo___jlab_pop_party_101___controls),
                Pairs.of("JLab GO Party", R.drawable.photo___jlab_go_party_102___controls),
                Pairs.of("JLab GO Party", R.drawable.photo___jlab_go_party_102___controls),
                Pairs.of("JLab JBuds Party", R.drawable.photo___jlab_jbuds_party_103___controls),
                Pairs.of("JLab Epic Party", R.drawable.photo___jlab_epic_party_104___controls),
                Pairs.of("JLab GO Soundbar", 0),
                Pairs.of("JLab Epic Lux Lab Edition", R.drawable.photo___jlab_epic_lux_lab_edition___controls),
                Pairs.of("JLab Studio 2", R.drawable.photo___jlab_studio_2_wireless___controls),
                Pairs.of("JLab Studio 2", R.drawable.photo___jlab_studio_2_wireless___controls),
                Pairs.of("JLab GO 3", 0),
                Pairs.of("JLab GO POP 2", 0),
                Pairs.of("JLab J1 Open Pods", R.drawable.photo___jlab_j1_open_pods___controls),
                Pairs.of("JLab J1 Pods", R.drawable.photo___jlab_j1_pods___controls),
                Pairs.of("JLab Epic Pods ANC", R.drawable.photo___jlab_epic_pods_anc___controls),
                Pairs.of("JLab JBuds Open Headphone", R.drawable.photo___jlab_jbuds_open_headphone___controls),
                Pairs.of("JLab GO Pop+", R.drawable.photo___jlab_go_air_pop_gen2___controls));
    }

    /**
     * Checks run in a fixed order: model code, then the pid "6" cases, then the table. For
     * example, ("6", "JLab GO Air Tones", null) gives the Tones box and ("6", "JLab GO Air Pop",
     * null) gives the Pop gen2 box. ("2", any, "1602") gives 0 even though "2" is in boxImages.
     */
    public final int resolveBoxImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            // Returning here means a "1602" device never reaches the pid "6" checks or the table
            // lookup.
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___box : 0;
        }
        // This must stay ahead of the plain pid "6" test below, or Tones devices sharing pid "6"
        // would get the Pop gen2 photo. Pid "6" is in none of the pid tables, so these two
        // branches are its only way to a non-zero id.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___box;
        }
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___box_231024;
        }
        // A pid missing from the table falls through to 0 here.
        Integer num = boxImages.get(pid);
        return num != null ? num.intValue() : 0;
    }

    /**
     * Returns the same map object held in the static field.
     */
    @NotNull
    public final Map<String, Integer> getControlsImageByName() {
        return controlsImagesByName;
    }

    /**
     * Needs an exact match on the default name. Unknown names and names mapped to 0 both give 0.
     */
    public final int getImageResByName(@NotNull String deviceDefaultName) {
        Integer num = controlsImagesByName.get(deviceDefaultName);
        return num != null ? num.intValue() : 0;
    }

    /**
     * Uses the same order as resolveBoxImage, but here pids "33", "67" and "68" are absent and
     * "54" and "69" map to 0, so all five return 0.
     */
    public final int resolveControlsImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___controls : 0;
        }
        // This must stay ahead of the plain pid "6" test, for the same reason as in
        // resolveBoxImage.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___controls;
        }
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___controls;
        }
        Integer num = controlsImages.get(pid);
        return num != null ? num.intValue() : 0;
    }

    /**
     * Uses the same order as resolveBoxImage: model code "1602", then the pid "6" name check, then
     * earsImages.
     */
    public final int resolveEarsImage(@NotNull String pid, @NotNull String name, @Nullable String modelCode) {
        // Model code "1602" only has an image for pid "1"
        if (Intrinsics.areEqual(modelCode, "1602")) {
            return Intrinsics.areEqual(pid, "1") ? R.drawable.photo___jlab_jbuds_open_headphone___box : 0;
        }
        // This must stay ahead of the plain pid "6" test, or Tones devices would get the Pop gen2
        // ears photo.
        if (Intrinsics.areEqual(pid, "6") && StringsKt.contains(name, "Tones", false)) {
            return R.drawable.photo___go_tones_plus___ears;
        }
        if (Intrinsics.areEqual(pid, "6")) {
            return R.drawable.photo___jlab_go_air_pop_gen2___ears;
        }
        // "66661" to "66663" return 0 here, even though the box and controls lookups give photos
        // for them.
        Integer num = earsImages.get(pid);
        return num != null ? num.intValue() : 0;
    }
}
