/*
 * Holds the IDs of string resources, not the strings themselves, and code turns an ID into text
 * with Context.getString or Resources.getString. The notification channel entries come in pairs,
 * an _id and a _name for each of four channels: the plain one plus ambient sound, burn and timer.
 */
package com.evsaza.jlab;

public final class R$string {
    public static final int app_name = 2131886149;

    public static final int gcm_defaultSenderId = 2131886376;

    public static final int google_api_key = 2131886378;

    public static final int google_app_id = 2131886379;

    public static final int google_crash_reporting_api_key = 2131886380;

    public static final int google_storage_bucket = 2131886381;

    public static final int notification_channel_ambientsound_id = 2131886599;

    public static final int notification_channel_ambientsound_name = 2131886600;

    public static final int notification_channel_burn_id = 2131886601;

    public static final int notification_channel_burn_name = 2131886602;

    public static final int notification_channel_id = 2131886603;

    public static final int notification_channel_name = 2131886604;

    public static final int notification_channel_timer_id = 2131886605;

    public static final int notification_channel_timer_name = 2131886606;

    public static final int project_id = 2131886646;

    private R$string() {
    }
}
