/*
 * Holds the string product identifiers that distinguish supported headphone and speaker models,
 * grouped by a prefix on each constant name. Every value is a public static final String, so Java
 * inlines it as a compile-time constant into any class that reads it, and changing a value means
 * recompiling those readers. The values are not unique: "1" and "6" each appear twice, so mapping
 * a value back to a name cannot tell those pairs apart.
 */
package com.evsaza.jlab.constants;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public final class DevicePid {
    /**
     * Single shared instance; the private constructor stops outside code from making others,
     * though every constant is static and reachable without it.
     */
    @NotNull
    public static final DevicePid INSTANCE = new DevicePid();

    @NotNull
    public static final String LORVEVEL_EPIC_AIR_ANC = "817";
    @NotNull
    public static final String LORVEVEL_EPIC_AIR_SPORT_ANC = "818";
    @NotNull
    public static final String LORVEVEL_JLAB_JBUDS_AIR_ANC = "1210";
    @NotNull
    public static final String LORVEVEL_JLAB_JBUDS_AIR_ANC_CANNICE = "94601";
    @NotNull
    public static final String LORVEVEL_JLAB_EPIC_LAB_EDITION = "2036";
    @NotNull
    public static final String BES_JLAB_EPIC_SPORT_ANC_3 = "1003";
    /**
     * Kept as text with its leading zero, so it never equals "805", which is what
     * Integer.toString(805) would produce.
     */
    @NotNull
    public static final String BES_JLAB_SPORT_ANC_4 = "0805";
    @NotNull
    public static final String BES_JLAB_EPIC_LUX_LAB_EDITION = "4009";
    @NotNull
    public static final String BES_JLAB_EPIC_WORK = "4004";
    @NotNull
    public static final String BES_JLAB_EPIC_PODS_ANC = "1008";

    /**
     * Shares the value "1" with JL_WORK_BUDS below.
     */
    @NotNull
    public static final String BLUETRUM_JLAB_JBUDS_OPEN_HEADPHONE = "1";
    /**
     * These values mix letters and digits, so Integer.parseInt on one of them, for example
     * "RTK30", throws NumberFormatException.
     */
    @NotNull
    public static final String RTK_JLAB_JBUDS_AIR_PRO_00 = "RTK00";
    @NotNull
    public static final String RTK_JLAB_JBUDS_AIR_PRO = "RTK30";
    @NotNull
    public static final String RTK_JLAB_JBUDS_AIR_SPORT = "RTK13";
    @NotNull
    public static final String RTK_JLAB_JBUDS_AIR_SPORT_CANNICE = "RTK43";

    @NotNull
    public static final String QCY_JLab_JBuds_ANC_3 = "19785";
    @NotNull
    public static final String JL_WORK_BUDS = "1";
    @NotNull
    public static final String JL_GO_WORK_V2 = "3";

    @NotNull
    public static final String JL_JLAB_GO_Pop_ANC = "23";
    /**
     * Same value "6" as JL_JLAB_GO_TONES_PLUS, so a String switch cannot list both as case labels;
     * Java rejects duplicate case constants at compile time.
     */
    @NotNull
    public static final String JL_JLAB_GO_POP_PLUS = "6";
    @NotNull
    public static final String JL_JLAB_GO_SPORT_PLUS = "8";
    @NotNull
    public static final String JL_JLAB_GO_TONES_PLUS = "6";
    @NotNull
    public static final String JL_JLAB_JBUDS_PARTY_103 = "39";
    @NotNull
    public static final String JL_JLAB_JBUDS_PODS_ANC = "48";
    @NotNull
    public static final String JL_JLAB_JBUDS_AIR_PRO = "5";
    @NotNull
    public static final String JL_JLAB_JBUDS_AIR_PRO_ANC = "2";
    @NotNull
    public static final String JL_JLAB_JBUDS_LUX_ANC = "17";
    @NotNull
    public static final String JL_JLAB_JBUDS_OPEN_SPORT = "21";
    @NotNull
    public static final String JL_JLAB_JBUDS_MINI = "4";
    @NotNull
    public static final String JL_JLAB_JBUDS_MINI_ANC = "67";
    @NotNull
    public static final String JL_JLAB_GO_PARTY_102 = "38";
    @NotNull
    public static final String JL_JLAB_GO_PARTY_102_33 = "51";
    @NotNull
    public static final String JL_JLAB_GO_POP_2 = "69";
    @NotNull
    public static final String JL_JLAB_POP_PARTY_101 = "37";
    @NotNull
    public static final String JL_JLAB_GO_SOUNDBAR_105 = "68";
    @NotNull
    public static final String JL_JLAB_STUDIO_WIRELESS_PLUS = "18";
    @NotNull
    public static final String JL_JLAB_STUDIO_PRO_WIRELESS_PLUS = "19";
    @NotNull
    public static final String JL_JLAB_REWIND_WIRELESS_2 = "20";

    @NotNull
    public static final String JL_JLab_JBuds_ANC_3 = "34";
    @NotNull
    public static final String JL_JLAB_EPIC_OPEN_SPORT = "24";
    @NotNull
    public static final String JL_JLAB_EPIC_OPEN_SPORT_JL7103 = "73";
    @NotNull
    public static final String JL_JLAB_FLEX = "22";
    @NotNull
    public static final String JL_JLAB_FLEX_JL7301 = "72";
    @NotNull
    public static final String JL_JLAB_EPIC_PARTY_104 = "40";
    @NotNull
    public static final String JL_JLAB_GO = "33";
    @NotNull
    public static final String JL_JLAB_GO_3 = "54";
    @NotNull
    public static final String JL_JLAB_GO_LUX_ANC = "35";
    @NotNull
    public static final String JL_JLAB_STUDIO_2_WIRELESS = "36";
    @NotNull
    public static final String JL_JLAB_STUDIO_2_WIRELESS_NEWLOOK = "71";
    @NotNull
    public static final String JL_JLAB_J1_OPEN_PODS = "55";
    @NotNull
    public static final String JL_JLAB_J1_PODS = "56";
    @NotNull
    public static final String JL_JLAB_EPIC_OPEN_SPORT_DISPLAY_CABINET = "80";
    @NotNull
    public static final String JL_JLAB_GO_AIR_POP_OLD = "66";
    @NotNull
    public static final String JL_JLAB_GO_PODS_ANC = "41";

    /**
     * Each of these five-digit values pairs by name with an _OLD constant but holds a different
     * string, for example "66661" against "66", so the two never compare equal.
     */
    @NotNull
    public static final String JL_JLAB_GO_AIR_POP_OLD_NEW_FAKE_PID = "66661";
    @NotNull
    public static final String JL_JLAB_GO_AIR_SPORT_OLD = "88";
    @NotNull
    public static final String JL_JLAB_GO_AIR_SPORT_OLD_NEW_FAKE_PID = "66662";
    @NotNull
    public static final String JL_JLAB_GO_AIR_TONES_OLD = "99";
    @NotNull
    public static final String JL_JLAB_GO_AIR_TONES_OLD_NEW_FAKE_PID = "66663";

    /**
     * Private, so the only instance is INSTANCE.
     */
    private DevicePid() {
    }
}
