/*
 * Holds int identifiers for the app's color resources, one public static final field per name, in
 * a class that cannot be instantiated. Most fields are compile-time constants that javac copies
 * into every class reading them, so a changed value reaches callers only after they are
 * recompiled. Ten fields are instead set in the static initializer and are read at run time.
 * Fields are declared in name order and their values rise strictly in that same order, so every
 * identifier is distinct.
 */
package com.evsaza.theme;

/** Color theme / app palette resources. */
public final class R$color {
  /**
   * This private constructor is the only one, so no instance can be created and the fields are
   * reached through the class name.
   */
  private R$color() {}

  /**
   * Values are not contiguous: gaps appear between neighbouring names, such as between black and
   * button_can_click_color, so one identifier cannot be computed by adding one to its neighbour.
   */
  public static final int app_main_color = 0x7f060028;
  public static final int back_icon_color = 0x7f060029;
  public static final int black = 0x7f06002f;
  public static final int button_can_click_color = 0x7f060036;
  public static final int button_can_not_click_color = 0x7f060037;
  public static final int button_controls_constant_border_color = 0x7f060038;
  public static final int button_controls_constant_text_color = 0x7f060039;
  public static final int common_icon_color = 0x7f060055;

  // Assigned in the static initializer, so these are not compile-time constants.
  public static final int confirm_popup_horizontal_cancel_bg_color;
  public static final int confirm_popup_horizontal_cancel_text_color;
  public static final int confirm_popup_horizontal_confirm_bg_color;
  public static final int confirm_popup_horizontal_confirm_text_color;
  public static final int confirm_popup_vertical_cancel_bg_color;
  public static final int confirm_popup_vertical_cancel_text_color;
  public static final int confirm_popup_vertical_confirm_bg_color;
  public static final int confirm_popup_vertical_confirm_text_color;

  public static final int connected_color = 0x7f06005f;
  public static final int controls_key_icon_color = 0x7f060060;
  public static final int current_firmware_version_title_color = 0x7f060061;

  /**
   * Like the eight confirm_popup fields, this blank final gets its value in the static
   * initializer; a blank static final must be assigned exactly once there, or the class fails to
   * compile.
   */
  public static final int day_mode_bg_color;

  public static final int default_bg_color = 0x7f060063;
  public static final int default_text_color = 0x7f060064;
  public static final int disable_bg_color = 0x7f06008f;
  public static final int eq_button_check_color = 0x7f060091;
  public static final int eq_button_check_text_color = 0x7f060092;
  public static final int eq_button_uncheck_color = 0x7f060093;
  public static final int eq_button_uncheck_text_color = 0x7f060094;
  public static final int hint_text = 0x7f0600a3;
  public static final int interval_timer_rest_background_color = 0x7f0600a4;
  public static final int interval_timer_rest_progress_bg_color = 0x7f0600a5;
  public static final int interval_timer_rest_progress_color = 0x7f0600a6;
  public static final int interval_timer_rest_repeat_timers_text_color = 0x7f0600a7;
  public static final int interval_timer_rest_titlebar_icon_color = 0x7f0600a8;
  public static final int interval_timer_rest_titlebar_title_color = 0x7f0600a9;
  public static final int interval_timer_work_background_color = 0x7f0600aa;
  public static final int interval_timer_work_progress_bg_color = 0x7f0600ab;
  public static final int interval_timer_work_progress_color = 0x7f0600ac;
  public static final int interval_timer_work_repeat_timers_text_color = 0x7f0600ad;
  public static final int interval_timer_work_titlebar_icon_color = 0x7f0600ae;
  public static final int interval_timer_work_titlebar_title_color = 0x7f0600af;
  public static final int lighting_circle_disable_color = 0x7f0600b3;
  public static final int lighting_root_bg_disable_color = 0x7f0600b4;
  public static final int lighting_root_bg_enable_color = 0x7f0600b5;

  public static final int night_mode_bg_color;

  public static final int notification_text_color = 0x7f06034a;
  public static final int ota_running_progress_color = 0x7f06034b;
  public static final int popup_bg_color = 0x7f06034c;
  public static final int popup_cancel_button_color = 0x7f06034d;
  public static final int popup_confirm_button_color = 0x7f06034e;
  public static final int popup_language_selected_color = 0x7f06034f;
  public static final int popup_language_unselected_color = 0x7f060350;
  public static final int remote_fun_bg_checked_color = 0x7f06035d;
  public static final int remote_fun_bg_default_color = 0x7f06035e;
  public static final int remote_fun_text_color_checked = 0x7f06035f;
  public static final int remote_fun_text_color_default = 0x7f060360;
  public static final int reset_to_default_bg_color = 0x7f060361;
  public static final int seekbar_progress_color_disable = 0x7f060369;
  public static final int switch_thumb_disable_color = 0x7f06036b;
  public static final int switch_thumb_enable_color = 0x7f06036e;
  public static final int switch_track_disable_color = 0x7f060373;
  public static final int switch_track_enable_color = 0x7f060374;
  public static final int track_default_color = 0x7f06037c;
  /**
   * transparent and transparent_8 are separate entries with distinct values; code must name the
   * one it wants.
   */
  public static final int transparent = 0x7f06037d;
  public static final int transparent_8 = 0x7f060382;
  public static final int warning_color = 0x7f060384;
  public static final int white = 0x7f060385;
  public static final int windowBackground = 0x7f060386;

  static {
    // All ten blank finals are assigned here, each exactly once. Since they are not constant
    // expressions, none can be a switch case label or an annotation value, and the first read of
    // any of them runs this initializer.
    confirm_popup_horizontal_cancel_bg_color = 0x7f060057;
    confirm_popup_horizontal_cancel_text_color = 0x7f060058;
    confirm_popup_horizontal_confirm_bg_color = 0x7f060059;
    confirm_popup_horizontal_confirm_text_color = 0x7f06005a;
    confirm_popup_vertical_cancel_bg_color = 0x7f06005b;
    confirm_popup_vertical_cancel_text_color = 0x7f06005c;
    confirm_popup_vertical_confirm_bg_color = 0x7f06005d;
    confirm_popup_vertical_confirm_text_color = 0x7f06005e;
    day_mode_bg_color = 0x7f060062;
    night_mode_bg_color = 0x7f060346;
  }
}
