/*
 * Maps each layout resource name to the integer ID the Android build tools assigned to it, so code
 * can inflate a screen, list row, popup, notification view or widget by passing a constant such as
 * activity_main to setContentView or LayoutInflater.inflate. The class holds only static final
 * ints and has no behaviour. The values rise with the alphabetical order of the names, so the
 * tools number layouts by name. A renamed or newly added layout can therefore move the ID of every
 * layout that sorts after it, which is why callers must always use these constants and never copy
 * their numbers.
 */
package com.evsaza.jlab;

/**
 * Being final with a private constructor, the class can be neither subclassed nor instantiated and
 * serves only as a namespace for the layout constants.
 */
public final class R$layout {
    /**
     * Each ID packs three parts in the form 0xPPTTEEEE: 2131558445 is 0x7F0D002D, which gives
     * package byte 0x7F, type byte 0x0D (shared by every layout here) and entry 0x002D, or 45.
     * These are compile-time constants, so javac copies their values into the classes that use
     * them, and those classes must be rebuilt together with this one.
     */
    public static final int activity_main = 2131558445;

    public static final int ambient_sound_playbar = 2131558447;

    public static final int ambient_sound_playbar_item = 2131558448;

    public static final int ambient_sound_set_custom_name_popup = 2131558449;

    /**
     * For ambient sound only a large notification layout is listed, while the interval timer
     * further down has both a small and a large one.
     */
    public static final int ambientsound_notification_view_large = 2131558450;

    /**
     * The ambinetsound spelling here and in ambinetsound_change_seekbar follows the layout file
     * names, so a reference spelled ambientsound will not compile.
     */
    public static final int ambinetsound_change_popup = 2131558451;

    public static final int ambinetsound_change_seekbar = 2131558452;

    public static final int auto_scan_popup = 2131558453;

    public static final int bluetooth_connections_activity = 2131558454;

    public static final int bluetooth_connections_item = 2131558455;

    public static final int bonded_device_fragment = 2131558456;

    public static final int bonded_device_item = 2131558457;

    public static final int burnintool_activity = 2131558459;

    public static final int common_feature_fragment = 2131558460;

    public static final int common_feature_item = 2131558461;

    public static final int commonfeature_detail_ambientsound_activity = 2131558462;

    public static final int commonfeature_detail_ambientsound_item = 2131558463;

    public static final int commonfeature_detail_ambientsound_item_add_new = 2131558464;

    public static final int commonfeature_detail_ambientsound_item_custom = 2131558465;

    public static final int commonfeature_detail_burnintool_direction_item = 2131558466;

    public static final int commonfeature_detail_productcontrol_activity = 2131558467;

    public static final int commonfeature_jlabstore_activity = 2131558468;

    public static final int contact_home_activity = 2131558470;

    public static final int control_activity = 2131558471;

    public static final int debug_info_view = 2131558473;

    public static final int develop_version_check_popup = 2131558489;

    public static final int device_registration_activity = 2131558490;

    public static final int feedback_requesttype_popup = 2131558502;

    public static final int feedback_requesttype_popup_item = 2131558503;

    public static final int fragment_remote = 2131558504;

    public static final int headset_button_tip_popup = 2131558505;

    public static final int help_popup = 2131558506;

    public static final int home_host_fragment = 2131558507;

    public static final int interval_timer_change_popup = 2131558510;

    public static final int interval_timer_countdown_fragment = 2131558511;

    public static final int interval_timer_detail_fragment = 2131558512;

    /**
     * The large and small interval timer notification views are separate layouts with their own
     * IDs, so each must be inflated through its own constant.
     */
    public static final int interval_timer_notification_view_large = 2131558513;

    public static final int interval_timer_notification_view_small = 2131558514;

    public static final int interval_timer_repeat_change_popup = 2131558515;

    public static final int lab_sync_activity = 2131558516;

    public static final int language_change_item = 2131558517;

    public static final int language_change_popup = 2131558518;

    public static final int legal_activity = 2131558519;

    public static final int new_device_earbuds_activity = 2131558579;

    public static final int newdevice_earbuds_fragment = 2131558580;

    public static final int newdevice_earbuds_item = 2131558581;

    public static final int newdevice_pair_device_guide_activity = 2131558582;

    public static final int newdevice_pair_device_guide_item = 2131558583;

    public static final int newdevice_parent_activity = 2131558584;

    public static final int newdevice_parent_fragment = 2131558585;

    public static final int newdevice_parent_list_item = 2131558586;

    public static final int number_picker_material = 2131558602;

    public static final int popup_email_4_kiaviyo = 2131558605;

    public static final int popup_only_content = 2131558607;

    public static final int popup_ota_update_tip = 2131558608;

    public static final int privacy_policy_agree_popup = 2131558610;

    public static final int rename_popup = 2131558611;

    public static final int sendemail_activity = 2131558615;

    public static final int settings_fragment = 2131558616;

    public static final int spatial_head_tracking_popup = 2131558619;

    public static final int splash_activity = 2131558620;

    public static final int store_fragment = 2131558622;

    public static final int tab_control_function_popup = 2131558624;

    public static final int tab_control_function_popup_item = 2131558625;

    public static final int troubleshotting_activity = 2131558627;

    public static final int video_guide_activity = 2131558629;

    public static final int video_guide_step_activity = 2131558630;

    public static final int video_guide_step_fragment = 2131558631;

    public static final int video_guide_step_last_fragment = 2131558632;

    public static final int video_guide_step_list_item = 2131558633;

    public static final int webview_activity = 2131558634;

    public static final int widget_add_new_device_view = 2131558635;

    public static final int widget_background_noise_view = 2131558636;

    public static final int widget_battery_saver = 2131558637;

    public static final int widget_beware_view_new = 2131558638;

    public static final int widget_bluetooth_connections_view = 2131558639;

    /**
     * Several widgets come in a plain form and a form ending in _bes, and button control also has
     * _no_vol and _4_tws forms. Each variant is a distinct layout with its own ID, so the caller
     * picks a variant only by the constant it passes.
     */
    public static final int widget_bluetooth_connections_view_bes = 2131558640;

    public static final int widget_button_control_no_vol_view = 2131558641;

    public static final int widget_button_control_view = 2131558642;

    public static final int widget_button_control_view_4_tws = 2131558643;

    public static final int widget_button_control_view_bes = 2131558644;

    public static final int widget_call_control_view = 2131558645;

    public static final int widget_call_control_view_bes = 2131558646;

    public static final int widget_cast_mode_view = 2131558647;

    public static final int widget_device_header_view = 2131558649;

    public static final int widget_eq_switch_bar = 2131558650;

    public static final int widget_eq_view = 2131558651;

    /**
     * The _v2 layouts sit beside the originals rather than replacing them, so both IDs stay valid.
     */
    public static final int widget_eq_view_v2 = 2131558652;

    public static final int widget_firmware_upgrade = 2131558654;

    public static final int widget_force_touch_view = 2131558655;

    public static final int widget_headset_eq_view = 2131558656;

    public static final int widget_headset_eq_view_bes = 2131558657;

    public static final int widget_hearyourself_view = 2131558658;

    public static final int widget_interval_mode_touch_control_view_bes = 2131558664;

    public static final int widget_interval_timer_bes = 2131558665;

    public static final int widget_labsync_view = 2131558666;

    /**
     * The autio spelling here and in widget_spatial_autio_view and its _v2 form matches the layout
     * files and must be kept when referring to them.
     */
    public static final int widget_le_autio_view = 2131558667;

    public static final int widget_light_sensation_view = 2131558669;

    public static final int widget_navigation_bar = 2131558671;

    public static final int widget_noise_control_view = 2131558673;

    public static final int widget_noise_control_view_new = 2131558674;

    public static final int widget_receive_mode_view = 2131558675;

    public static final int widget_remote_view = 2131558676;

    public static final int widget_safe_hearing_on_view = 2131558677;

    public static final int widget_sleep_timer = 2131558678;

    public static final int widget_sn_view = 2131558679;

    public static final int widget_sound_mode_view = 2131558680;

    public static final int widget_spatial_autio_view = 2131558681;

    public static final int widget_spatial_autio_view_v2 = 2131558682;

    public static final int widget_speaker_control_view = 2131558683;

    public static final int widget_speaker_lighting_view = 2131558684;

    public static final int widget_speaker_lighting_view_item = 2131558685;

    public static final int widget_sync_lights_view = 2131558686;

    public static final int widget_sync_volume_view = 2131558687;

    public static final int widget_touch_control_button_view = 2131558689;

    public static final int widget_touch_control_view = 2131558690;

    public static final int widget_touch_control_view_bes_swipe = 2131558691;

    public static final int widget_touch_control_view_bes_tws = 2131558692;

    public static final int widget_voice_prompts_view = 2131558693;

    /**
     * The private constructor means no instance is ever created, so every member is reached
     * statically.
     */
    private R$layout() {
    }
}
