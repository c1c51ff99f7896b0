/*
 * Holds int identifiers for the app's drawable resources as public static final fields of a class
 * with no usable constructor. Each field is a compile-time constant, so javac inlines the value
 * into any class that reads it, and a changed value reaches callers only after they are
 * recompiled. Such fields may also be used as switch case labels. Declarations follow name order
 * and the values rise strictly with it, so every identifier here is distinct.
 */
package com.evsaza.theme;

/** Drawable resources. */
public final class R$drawable {
  /**
   * This private constructor is the only one, so the class cannot be instantiated and its members
   * are used statically.
   */
  private R$drawable() {}

  /**
   * Code referring to these ids must use the commom spelling exactly as declared.
   */
  public static final int commom_bg_allr12 = 0x7f08008b;
  public static final int commom_bg_allr8 = 0x7f08008c;
  public static final int commom_bg_allr8_ripple = 0x7f08008d;
  /**
   * The control_button_bg ids come in four families: allr8, bl_r8, br_r8 and noradius. Each family
   * has disable and normal entries, a _ripple partner for each, and one _selector. Only allr8 adds
   * nothing, white and white_ripple.
   */
  public static final int control_button_bg_allr8_disable = 0x7f0800a3;
  public static final int control_button_bg_allr8_disable_ripple = 0x7f0800a4;
  public static final int control_button_bg_allr8_normal = 0x7f0800a5;
  public static final int control_button_bg_allr8_normal_ripple = 0x7f0800a6;
  public static final int control_button_bg_allr8_nothing = 0x7f0800a7;
  public static final int control_button_bg_allr8_selector = 0x7f0800a8;
  public static final int control_button_bg_allr8_white = 0x7f0800a9;
  public static final int control_button_bg_allr8_white_ripple = 0x7f0800aa;
  public static final int control_button_bg_bl_r8_disable = 0x7f0800ab;
  public static final int control_button_bg_bl_r8_disable_ripple = 0x7f0800ac;
  public static final int control_button_bg_bl_r8_normal = 0x7f0800ad;
  public static final int control_button_bg_bl_r8_normal_ripple = 0x7f0800ae;
  public static final int control_button_bg_bl_r8_selector = 0x7f0800af;
  public static final int control_button_bg_br_r8_disable = 0x7f0800b0;
  public static final int control_button_bg_br_r8_disable_ripple = 0x7f0800b1;
  public static final int control_button_bg_br_r8_normal = 0x7f0800b2;
  public static final int control_button_bg_br_r8_normal_ripple = 0x7f0800b3;
  public static final int control_button_bg_br_r8_selector = 0x7f0800b4;
  public static final int control_button_bg_noradius_disable = 0x7f0800b5;
  public static final int control_button_bg_noradius_disable_ripple = 0x7f0800b6;
  public static final int control_button_bg_noradius_normal = 0x7f0800b7;
  public static final int control_button_bg_noradius_normal_ripple = 0x7f0800b8;
  public static final int control_button_bg_noradius_selector = 0x7f0800b9;
  /**
   * Although this name mentions text color, the id lives in the drawable class, so code must reach
   * it through R$drawable.
   */
  public static final int control_button_text_color_selector = 0x7f0800ba;
  /**
   * The eq_bg ids pair a check and an uncheck entry for each of bl_r8, br_r8 and no_radius. Here
   * the name is no_radius with an underscore, while the matching selector below is noradius.
   */
  public static final int eq_bg_bl_r8_check = 0x7f0800c1;
  public static final int eq_bg_bl_r8_uncheck = 0x7f0800c2;
  public static final int eq_bg_br_r8_check = 0x7f0800c3;
  public static final int eq_bg_br_r8_uncheck = 0x7f0800c4;
  public static final int eq_bg_no_radius_check = 0x7f0800c5;
  public static final int eq_bg_no_radius_uncheck = 0x7f0800c6;
  public static final int eq_button_bg_bl_r8_selector = 0x7f0800c7;
  public static final int eq_button_bg_br_r8_selector = 0x7f0800c8;
  public static final int eq_button_bg_noradius_selector = 0x7f0800c9;
  public static final int eq_button_text_color_selector = 0x7f0800ca;
  /**
   * Icon ids are not evenly spaced. ic_anc_new, ic_anc_new_be_aware_new and the two
   * noise_cancelling entries step by two, while ic_remote_aux_checked through ic_remote_quieter
   * step by one.
   */
  public static final int ic_anc_new = 0x7f08012a;
  public static final int ic_anc_new_be_aware_new = 0x7f08012c;
  public static final int ic_anc_new_noise_cancelling_off_new = 0x7f08012e;
  public static final int ic_anc_new_noise_cancelling_on_new = 0x7f080130;
  public static final int ic_auto_play_pause_sensors_new = 0x7f080136;
  public static final int ic_battery_saver_new = 0x7f08013b;
  public static final int ic_bluetooth_conn_delete = 0x7f08013c;
  public static final int ic_bluetooth_rename = 0x7f08013f;
  public static final int ic_button_controls_4_tws_new = 0x7f080147;
  public static final int ic_call_controls_new = 0x7f08014d;
  public static final int ic_daynight_mode = 0x7f080175;
  public static final int ic_enc_new = 0x7f080178;
  public static final int ic_eq_new = 0x7f08017b;
  public static final int ic_firmware_upgrade_new = 0x7f08017e;
  public static final int ic_force_touch_new = 0x7f080181;
  public static final int ic_hearyourself_new = 0x7f080185;
  public static final int ic_interval_timer_new = 0x7f080189;
  public static final int ic_languages_new = 0x7f080190;
  public static final int ic_lighting_new = 0x7f0801a2;
  public static final int ic_movie_mode_new = 0x7f0801af;
  public static final int ic_multipoint_connections_new = 0x7f0801b4;
  public static final int ic_music_mode_new = 0x7f0801b6;
  public static final int ic_remote = 0x7f0801d3;
  /**
   * Each of aux, bluetooth, hdmi and mute has a checked and a default variant, while louder and
   * quieter have one id each.
   */
  public static final int ic_remote_aux_checked = 0x7f0801d4;
  public static final int ic_remote_aux_default = 0x7f0801d5;
  public static final int ic_remote_bluetooth_checked = 0x7f0801d6;
  public static final int ic_remote_bluetooth_default = 0x7f0801d7;
  public static final int ic_remote_hdmi_checked = 0x7f0801d8;
  public static final int ic_remote_hdmi_default = 0x7f0801d9;
  public static final int ic_remote_louder = 0x7f0801da;
  public static final int ic_remote_mute_checked = 0x7f0801db;
  public static final int ic_remote_mute_default = 0x7f0801dc;
  public static final int ic_remote_quieter = 0x7f0801dd;
  public static final int ic_safehearing_new = 0x7f0801df;
  public static final int ic_settings_legal_new = 0x7f0801e5;
  public static final int ic_sleep_timer = 0x7f0801e9;
  public static final int ic_spatial_audio_new = 0x7f080202;
  public static final int ic_touch_controls_new = 0x7f080216;
  public static final int ic_voice_prompts_new = 0x7f080226;
  public static final int lighting_bg_allr8_disable = 0x7f080233;
  public static final int ripple_no_radius = 0x7f0803b0;
  /**
   * seek_thumb_main and seek_thumb_main_disable are consecutive ids, one for each named state.
   */
  public static final int seek_thumb_main = 0x7f0803b4;
  public static final int seek_thumb_main_disable = 0x7f0803b5;
  public static final int touch_control_button_bg_changed = 0x7f0803c8;
  public static final int touch_control_key_switch_popup_bg = 0x7f0803c9;
}
