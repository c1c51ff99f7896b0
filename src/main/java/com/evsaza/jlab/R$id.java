/*
 * Holds a flat table of 411 named int constants and nothing else: no methods, no mutable state and
 * no instances. Every value is distinct, all share the upper half 0x7f0a, and values rise strictly
 * down the list in the same order as the names compared character by character, so the listing is
 * sorted both ways. Each field is a static final int with a constant initializer, which makes it a
 * Java compile-time constant. Any class that reads one gets the number copied into it, and the
 * constant can serve as a switch case label.
 */
package com.evsaza.jlab;

/**
 * Being final with only a private constructor, the class can neither be subclassed nor
 * instantiated, so callers reach these values only as static fields such as R$id.container.
 * Because the values are compile-time constants copied into every reader, changing a number here
 * has no effect on a reader until that reader is recompiled.
 */
public final class R$id {
  /**
   * In decimal 0x7f0a0069 is 2,131,361,897: 0x7f0a is 32,522, times 65,536 gives 2,131,361,792,
   * and adding 0x69 (105) gives the total. This is the lowest value in the table. The top byte
   * 0x7f is below 0x80, so every entry is positive and a zero or negative int never equals any of
   * them.
   */
  public static final int aet_email = 0x7f0a0069;
  
  public static final int aet_first_name = 0x7f0a006a;
  
  public static final int aet_last_name = 0x7f0a006b;
  
  public static final int aet_message = 0x7f0a006c;
  
  public static final int aet_name = 0x7f0a006d;
  
  public static final int aet_password = 0x7f0a006e;
  
  public static final int aet_when = 0x7f0a006f;
  
  public static final int aet_where = 0x7f0a0070;
  
  /**
   * The values skip from aet_where at 0x70 to alwaysHide at 0x77, leaving six numbers unused. The
   * 411 entries are spread over 1,081 possible values from 0x69 to 0x4a1, so an entry's place in
   * the list does not give its number.
   */
  public static final int alwaysHide = 0x7f0a0077;
  
  public static final int alwaysShow = 0x7f0a0078;
  
  public static final int alwaysShowAfterTouch = 0x7f0a0079;
  
  public static final int ascending = 0x7f0a0081;
  
  public static final int bottom = 0x7f0a0090;
  
  /**
   * Names here mix camelCase such as castModeView with snake_case such as cl_header. The order
   * still follows character codes, so uppercase letters sort before lowercase ones.
   */
  public static final int castModeView = 0x7f0a009f;
  
  public static final int center = 0x7f0a00a1;
  
  public static final int circleIndicator = 0x7f0a00ae;
  
  /**
   * The cl_ entries run without a gap from 0x7f0a00b0 to 0x7f0a00b9, which is ten constants in
   * name order.
   */
  public static final int cl_adaptive_noise_cancelling = 0x7f0a00b0;
  
  public static final int cl_button_container = 0x7f0a00b1;
  
  public static final int cl_container_colorbar = 0x7f0a00b2;
  
  public static final int cl_expand = 0x7f0a00b3;
  
  public static final int cl_gain_container = 0x7f0a00b4;
  
  public static final int cl_header = 0x7f0a00b5;
  
  public static final int cl_rest = 0x7f0a00b6;
  
  public static final int cl_volume = 0x7f0a00b7;
  
  public static final int cl_volume_instructions = 0x7f0a00b8;
  
  public static final int cl_work = 0x7f0a00b9;
  
  public static final int click_2_exit_edit = 0x7f0a00bc;
  
  public static final int colorBar = 0x7f0a00c2;
  
  public static final int container = 0x7f0a00c8;
  
  public static final int csb_agree = 0x7f0a00d2;
  
  public static final int csb_cancel = 0x7f0a00d3;
  
  public static final int csb_tag = 0x7f0a00d4;
  
  public static final int descending = 0x7f0a00e4;
  
  public static final int deviceHeaderView = 0x7f0a00ea;
  
  public static final int dotColorView = 0x7f0a00f3;
  
  public static final int el_detail_container = 0x7f0a0106;
  
  public static final int eqSwitchBar = 0x7f0a0110;
  
  public static final int et_email = 0x7f0a0114;
  
  public static final int expandable_layout = 0x7f0a014b;
  
  public static final int fl_action = 0x7f0a015d;
  
  public static final int fl_back = 0x7f0a015e;
  
  public static final int fl_container = 0x7f0a015f;
  
  public static final int fl_control_fragment_root = 0x7f0a0160;
  
  public static final int fl_detail_root = 0x7f0a0161;
  
  public static final int fl_for_click = 0x7f0a0162;
  
  public static final int fl_intercept_click_when_ota = 0x7f0a0163;
  
  public static final int fl_video_container = 0x7f0a0164;
  
  public static final int flex_lighting = 0x7f0a016e;
  
  /**
   * Runs such as gl1 to gl10 are ordered by character, not by the number in the name.
   */
  public static final int gl1 = 0x7f0a0179;
  
  /**
   * gl10 (0x17a) sits between gl1 (0x179) and gl2 (0x17b) because "gl1" is a prefix of "gl10". As
   * a worked case, gl1 + 1 equals gl10, not gl2, and gl9 is gl1 + 9 (0x182), so the numbered names
   * cannot be walked by adding an offset.
   */
  public static final int gl10 = 0x7f0a017a;
  
  public static final int gl2 = 0x7f0a017b;
  
  public static final int gl3 = 0x7f0a017c;
  
  public static final int gl4 = 0x7f0a017d;
  
  public static final int gl5 = 0x7f0a017e;
  
  public static final int gl6 = 0x7f0a017f;
  
  public static final int gl7 = 0x7f0a0180;
  
  public static final int gl8 = 0x7f0a0181;
  
  public static final int gl9 = 0x7f0a0182;
  
  /**
   * gl_center (0x183) comes after gl9 (0x182) because '9' (0x39) sorts before '_' (0x5F).
   */
  public static final int gl_center = 0x7f0a0183;
  
  /**
   * The value 0x184 is not used between gl_center and this entry, so the gl_ values are not one
   * unbroken range.
   */
  public static final int gl_horizontal1 = 0x7f0a0185;
  
  public static final int gl_horizontal2 = 0x7f0a0186;
  
  public static final int gl_horizontal3 = 0x7f0a0187;
  
  public static final int gl_horizontal4 = 0x7f0a0188;
  
  public static final int gl_horizontal5 = 0x7f0a0189;
  
  public static final int gl_horizontal6 = 0x7f0a018a;
  
  public static final int gl_horizontal7 = 0x7f0a018b;
  
  /**
   * gl_horizontal7 ends at 0x18b and this entry starts at 0x18d, leaving 0x18c unused.
   */
  public static final int gl_vertical0 = 0x7f0a018d;
  
  public static final int gl_vertical1 = 0x7f0a018e;
  
  public static final int gl_vertical2 = 0x7f0a018f;
  
  public static final int gl_vertical3 = 0x7f0a0190;
  
  public static final int gl_vertical4 = 0x7f0a0191;
  
  public static final int gl_vertical_forundo_1 = 0x7f0a0192;
  
  public static final int gl_vertical_forundo_2 = 0x7f0a0193;
  
  public static final int gl_vertical_forundo_3 = 0x7f0a0194;
  
  public static final int gl_vertical_space1 = 0x7f0a0195;
  
  public static final int gl_vertical_space2 = 0x7f0a0196;
  
  public static final int gl_vertical_space3 = 0x7f0a0197;
  
  public static final int gl_vertical_space_forundo_1 = 0x7f0a0198;
  
  public static final int gl_vertical_space_forundo_2 = 0x7f0a0199;
  
  public static final int horizontal = 0x7f0a01a7;
  
  public static final int icv_loud = 0x7f0a01ac;
  
  public static final int icv_medium = 0x7f0a01ad;
  
  public static final int icv_quiet = 0x7f0a01ae;
  
  public static final int ifv_photo = 0x7f0a01b0;
  
  public static final int imageview = 0x7f0a01b4;
  
  public static final int iv_add = 0x7f0a01c3;
  
  /**
   * The doubled underscore is part of this name. It sorts before iv_battery_left because '_'
   * (0x5F) precedes 'l', which gives it the lower value 0x1c5. A reference must spell the name
   * exactly, since ll_battery_box with one underscore is a different constant.
   */
  public static final int iv_battery__box = 0x7f0a01c5;
  
  public static final int iv_battery_left = 0x7f0a01c6;
  
  public static final int iv_battery_right = 0x7f0a01c7;
  
  public static final int iv_bg = 0x7f0a01c8;
  
  public static final int iv_brightness_decrease = 0x7f0a01c9;
  
  public static final int iv_close = 0x7f0a01cb;
  
  public static final int iv_collapse = 0x7f0a01cc;
  
  public static final int iv_controls_photo = 0x7f0a01cd;
  
  public static final int iv_cover = 0x7f0a01ce;
  
  public static final int iv_delete = 0x7f0a01cf;
  
  public static final int iv_dismiss = 0x7f0a01d0;
  
  public static final int iv_gif_scanning = 0x7f0a01d2;
  
  public static final int iv_help = 0x7f0a01d3;
  
  public static final int iv_icon = 0x7f0a01d4;
  
  public static final int iv_image = 0x7f0a01d5;
  
  public static final int iv_last = 0x7f0a01d6;
  
  public static final int iv_logo = 0x7f0a01d8;
  
  public static final int iv_logo_2 = 0x7f0a01d9;
  
  public static final int iv_next = 0x7f0a01da;
  
  public static final int iv_photo = 0x7f0a01db;
  
  public static final int iv_play = 0x7f0a01dc;
  
  public static final int iv_play_or_pause = 0x7f0a01dd;
  
  public static final int iv_signal = 0x7f0a01e0;
  
  public static final int iv_slow = 0x7f0a01e1;
  
  public static final int iv_sound_type = 0x7f0a01e2;
  
  public static final int iv_stop = 0x7f0a01e4;
  
  public static final int left = 0x7f0a01e9;
  
  /**
   * The ll_ entries run from 0x1f6 to 0x20a with gaps at 0x1fe and 0x203, so they do not form a
   * continuous range.
   */
  public static final int ll_battery = 0x7f0a01f6;
  
  public static final int ll_battery_box = 0x7f0a01f7;
  
  public static final int ll_battery_left = 0x7f0a01f8;
  
  public static final int ll_battery_right = 0x7f0a01f9;
  
  public static final int ll_button_beawareon = 0x7f0a01fa;
  
  public static final int ll_button_container = 0x7f0a01fb;
  
  public static final int ll_button_noise = 0x7f0a01fc;
  
  public static final int ll_container = 0x7f0a01fd;
  
  public static final int ll_expand = 0x7f0a01ff;
  
  public static final int ll_headset_eqchange_container = 0x7f0a0200;
  
  public static final int ll_mode_and_progress = 0x7f0a0201;
  
  public static final int ll_my_device = 0x7f0a0202;
  
  public static final int ll_root = 0x7f0a0204;
  
  public static final int ll_sn_code = 0x7f0a0205;
  
  public static final int ll_sound_container = 0x7f0a0206;
  
  public static final int ll_touchcontrol_container = 0x7f0a0207;
  
  public static final int ll_vertical_value = 0x7f0a0208;
  
  public static final int ll_view_container = 0x7f0a0209;
  
  public static final int ll_web = 0x7f0a020a;
  
  /**
   * The 90 mb_ constants from mb_85 (0x231) to mb_work_time (0x28a) have no gaps. 0x28a minus
   * 0x231 is 89, and adding one gives 90 entries. mb_85 and mb_95 come first because digits sort
   * before letters.
   */
  public static final int mb_85 = 0x7f0a0231;
  
  public static final int mb_95 = 0x7f0a0232;
  
  public static final int mb_adaptive_anc = 0x7f0a0233;
  
  public static final int mb_add_new = 0x7f0a0234;
  
  public static final int mb_agreement = 0x7f0a0235;
  
  public static final int mb_anc_off = 0x7f0a0236;
  
  public static final int mb_aux = 0x7f0a0237;
  
  public static final int mb_back = 0x7f0a0238;
  
  public static final int mb_be_aware = 0x7f0a0239;
  
  public static final int mb_be_aware_off = 0x7f0a023a;
  
  public static final int mb_bg = 0x7f0a023b;
  
  public static final int mb_bluetooth = 0x7f0a023c;
  
  /**
   * The trailing underscore belongs to the name as it stands. A reference without it does not
   * match this constant.
   */
  public static final int mb_button_control_ = 0x7f0a023d;
  
  public static final int mb_casting = 0x7f0a023e;
  
  public static final int mb_center = 0x7f0a023f;
  
  public static final int mb_confirm = 0x7f0a0240;
  
  public static final int mb_contact = 0x7f0a0241;
  
  public static final int mb_contact_email = 0x7f0a0242;
  
  public static final int mb_contact_form = 0x7f0a0243;
  
  public static final int mb_contact_phone = 0x7f0a0244;
  
  public static final int mb_contact_webpage = 0x7f0a0245;
  
  public static final int mb_device_registration = 0x7f0a0246;
  
  public static final int mb_device_reset = 0x7f0a0247;
  
  public static final int mb_device_sn = 0x7f0a0248;
  
  public static final int mb_device_support = 0x7f0a0249;
  
  public static final int mb_edit = 0x7f0a024a;
  
  /**
   * mb_eq1 to mb_eq3 (0x24b to 0x24d) come before mb_eq_custom (0x24e) because the digits '1' to
   * '3' sort below '_'.
   */
  public static final int mb_eq1 = 0x7f0a024b;
  
  public static final int mb_eq2 = 0x7f0a024c;
  
  public static final int mb_eq3 = 0x7f0a024d;
  
  public static final int mb_eq_custom = 0x7f0a024e;
  
  public static final int mb_eq_expand = 0x7f0a024f;
  
  public static final int mb_eq_music = 0x7f0a0250;
  
  public static final int mb_eq_voice = 0x7f0a0251;
  
  public static final int mb_expand = 0x7f0a0252;
  
  public static final int mb_feedback = 0x7f0a0253;
  
  public static final int mb_hdmi = 0x7f0a0254;
  
  public static final int mb_how_to_pair = 0x7f0a0255;
  
  public static final int mb_interval_timer = 0x7f0a0256;
  
  public static final int mb_language = 0x7f0a0257;
  
  public static final int mb_legal = 0x7f0a0258;
  
  public static final int mb_light = 0x7f0a0259;
  
  public static final int mb_max = 0x7f0a025a;
  
  public static final int mb_movie = 0x7f0a025b;
  
  public static final int mb_music = 0x7f0a025c;
  
  public static final int mb_noise_cancelling = 0x7f0a025d;
  
  public static final int mb_pause_play_4_rest = 0x7f0a025e;
  
  public static final int mb_pause_play_4_work = 0x7f0a025f;
  
  public static final int mb_play_or_pause = 0x7f0a0260;
  
  public static final int mb_policy = 0x7f0a0261;
  
  public static final int mb_ready = 0x7f0a0262;
  
  public static final int mb_ready_to_use = 0x7f0a0263;
  
  public static final int mb_recalibrate_tracking = 0x7f0a0264;
  
  public static final int mb_remote = 0x7f0a0265;
  
  public static final int mb_repeat_time = 0x7f0a0266;
  
  public static final int mb_request_type = 0x7f0a0267;
  
  public static final int mb_rest_time = 0x7f0a0268;
  
  public static final int mb_send = 0x7f0a0269;
  
  public static final int mb_setup_video = 0x7f0a026a;
  
  public static final int mb_sound = 0x7f0a026b;
  
  public static final int mb_sound_4_expand = 0x7f0a026c;
  
  public static final int mb_standard = 0x7f0a026d;
  
  public static final int mb_start = 0x7f0a026e;
  
  public static final int mb_start_casting = 0x7f0a026f;
  
  public static final int mb_start_receiving = 0x7f0a0270;
  
  public static final int mb_start_workout = 0x7f0a0271;
  
  /**
   * The mb_step entries are in value order step0_begin, step0_notnow, step1_ready, step2_working,
   * step3_try_it_out (0x272 to 0x276). Their names sort by step digit first, so a step number can
   * be read from the name but not worked out by subtracting values.
   */
  public static final int mb_step0_begin = 0x7f0a0272;
  
  public static final int mb_step0_notnow = 0x7f0a0273;
  
  public static final int mb_step1_ready = 0x7f0a0274;
  
  public static final int mb_step2_working = 0x7f0a0275;
  
  public static final int mb_step3_try_it_out = 0x7f0a0276;
  
  public static final int mb_stop_timer = 0x7f0a0277;
  
  public static final int mb_subscribe = 0x7f0a0278;
  
  public static final int mb_swipe_down = 0x7f0a0279;
  
  public static final int mb_swipe_left = 0x7f0a027a;
  
  public static final int mb_swipe_right = 0x7f0a027b;
  
  public static final int mb_swipe_up = 0x7f0a027c;
  
  public static final int mb_tab1 = 0x7f0a027d;
  
  public static final int mb_tab2 = 0x7f0a027e;
  
  public static final int mb_tab_long = 0x7f0a027f;
  
  public static final int mb_title = 0x7f0a0280;
  
  public static final int mb_to_update = 0x7f0a0281;
  
  public static final int mb_troubleshooting = 0x7f0a0282;
  
  public static final int mb_tutorial = 0x7f0a0283;
  
  public static final int mb_undo = 0x7f0a0284;
  
  public static final int mb_update = 0x7f0a0285;
  
  public static final int mb_video_guide = 0x7f0a0286;
  
  public static final int mb_voice_prompts = 0x7f0a0287;
  
  public static final int mb_volume = 0x7f0a0288;
  
  public static final int mb_whead_tracking = 0x7f0a0289;
  
  public static final int mb_work_time = 0x7f0a028a;
  
  public static final int msc_enable = 0x7f0a0298;
  
  public static final int msm_dark_mode = 0x7f0a0299;
  
  public static final int navigation = 0x7f0a02b4;
  
  public static final int nb1 = 0x7f0a02bc;
  
  public static final int nb2 = 0x7f0a02bd;
  
  public static final int nb3 = 0x7f0a02be;
  
  /**
   * The five notification_id_ constants are consecutive values from 0x2c8 to 0x2cc in name order:
   * app, link, ping, raw, text.
   */
  public static final int notification_id_app = 0x7f0a02c8;
  
  public static final int notification_id_link = 0x7f0a02c9;
  
  public static final int notification_id_ping = 0x7f0a02ca;
  
  public static final int notification_id_raw = 0x7f0a02cb;
  
  public static final int notification_id_text = 0x7f0a02cc;
  
  /**
   * The doubled underscore sorts before np_count because '_' precedes 'c', which gives this entry
   * 0x2d0 and np_count 0x2d1.
   */
  public static final int np__numberpicker_input = 0x7f0a02d0;
  
  public static final int np_count = 0x7f0a02d1;
  
  public static final int np_minute = 0x7f0a02d2;
  
  public static final int np_second = 0x7f0a02d3;
  
  public static final int number = 0x7f0a02d4;
  
  public static final int number_picker = 0x7f0a02d8;
  
  public static final int other = 0x7f0a02ed;
  
  public static final int pb_loading = 0x7f0a02fc;
  
  public static final int pb_ota_progress = 0x7f0a02fd;
  
  public static final int playBar = 0x7f0a0304;
  
  public static final int range = 0x7f0a030f;
  
  public static final int receiveModeView = 0x7f0a0311;
  
  public static final int recyclerView = 0x7f0a0314;
  
  public static final int right = 0x7f0a0318;
  
  public static final int rl_bg = 0x7f0a031f;
  
  public static final int rl_container = 0x7f0a0320;
  
  /**
   * The rsb_ entries form the unbroken run 0x327 to 0x32d, which holds seven constants.
   */
  public static final int rsb_brightness = 0x7f0a0327;
  
  public static final int rsb_cast_mode = 0x7f0a0328;
  
  public static final int rsb_led_turn_off = 0x7f0a0329;
  
  public static final int rsb_power_off = 0x7f0a032a;
  
  public static final int rsb_receive_mode = 0x7f0a032b;
  
  public static final int rsb_speed = 0x7f0a032c;
  
  public static final int rsb_value = 0x7f0a032d;
  
  public static final int rv_device_list = 0x7f0a032f;
  
  public static final int rv_my_device = 0x7f0a0330;
  
  public static final int rv_steps = 0x7f0a0331;
  
  /**
   * The sc_ entries form the unbroken run 0x335 to 0x33d, which holds nine constants ordered by
   * name.
   */
  public static final int sc_adaptive_anc = 0x7f0a0335;
  
  public static final int sc_beaware = 0x7f0a0336;
  
  public static final int sc_beaware_off = 0x7f0a0337;
  
  public static final int sc_dot_color_enable = 0x7f0a0338;
  
  public static final int sc_enable = 0x7f0a0339;
  
  public static final int sc_fullcolor = 0x7f0a033a;
  
  public static final int sc_function_enable = 0x7f0a033b;
  
  public static final int sc_noise_cancelling = 0x7f0a033c;
  
  public static final int sc_off = 0x7f0a033d;
  
  /**
   * scrollView (0x343) and scrollview (0x346) differ only in the case of one letter. Java names
   * are case sensitive, so these are two constants with different values. Uppercase 'V' (0x56)
   * sorts before 'v' (0x76), which gives scrollView the lower number, and mixing the two up refers
   * to the other entry without any error.
   */
  public static final int scrollView = 0x7f0a0343;
  
  public static final int scrollview = 0x7f0a0346;
  
  /**
   * The bare name seekbar (0x351) comes first, followed by seekbar1 (0x352) and then seekbar10
   * (0x353) ahead of seekbar2 (0x354). seekbar1 + 1 therefore gives seekbar10, and seekbar9 is the
   * last at 0x35b.
   */
  public static final int seekbar = 0x7f0a0351;
  
  public static final int seekbar1 = 0x7f0a0352;
  
  public static final int seekbar10 = 0x7f0a0353;
  
  public static final int seekbar2 = 0x7f0a0354;
  
  public static final int seekbar3 = 0x7f0a0355;
  
  public static final int seekbar4 = 0x7f0a0356;
  
  public static final int seekbar5 = 0x7f0a0357;
  
  public static final int seekbar6 = 0x7f0a0358;
  
  public static final int seekbar7 = 0x7f0a0359;
  
  public static final int seekbar8 = 0x7f0a035a;
  
  public static final int seekbar9 = 0x7f0a035b;
  
  public static final int selectedTextAlignCenter = 0x7f0a035e;
  
  public static final int selectedTextAlignLeft = 0x7f0a035f;
  
  public static final int selectedTextAlignRight = 0x7f0a0360;
  
  public static final int showWhenTouch = 0x7f0a0368;
  
  public static final int side_lines = 0x7f0a0369;
  
  public static final int single = 0x7f0a036b;
  
  public static final int skv_loading = 0x7f0a036e;
  
  public static final int space = 0x7f0a0378;
  
  /**
   * After this entry at 0x379, the next one is space_between_button at 0x37c, so 0x37a and 0x37b
   * are unused in this table.
   */
  public static final int space_adaptive_noise_top_margin = 0x7f0a0379;
  
  public static final int space_between_button = 0x7f0a037c;
  
  public static final int statusbar_height = 0x7f0a0396;
  
  public static final int statusbar_holder = 0x7f0a0397;
  
  public static final int syncLightsView = 0x7f0a039e;
  
  public static final int syncVolumeView = 0x7f0a039f;
  
  /**
   * The 30 tcv_ constants from 0x3b7 to 0x3d4 have no gaps: 0x3d4 minus 0x3b7 is 29, and adding
   * one gives 30.
   */
  public static final int tcv_long = 0x7f0a03b7;
  
  public static final int tcv_tab1 = 0x7f0a03b8;
  
  public static final int tcv_tab1_left = 0x7f0a03b9;
  
  public static final int tcv_tab1_right = 0x7f0a03ba;
  
  public static final int tcv_tab1_vol_add = 0x7f0a03bb;
  
  public static final int tcv_tab1_vol_minus = 0x7f0a03bc;
  
  public static final int tcv_tab2 = 0x7f0a03bd;
  
  public static final int tcv_tab2_left = 0x7f0a03be;
  
  public static final int tcv_tab2_right = 0x7f0a03bf;
  
  public static final int tcv_tab2_vol_minus = 0x7f0a03c0;
  
  public static final int tcv_tab3_left = 0x7f0a03c1;
  
  public static final int tcv_tab3_right = 0x7f0a03c2;
  
  public static final int tcv_tab3_vol_minus = 0x7f0a03c3;
  
  public static final int tcv_tab4_left = 0x7f0a03c4;
  
  public static final int tcv_tab4_vol_add = 0x7f0a03c5;
  
  public static final int tcv_tab4_vol_minus = 0x7f0a03c6;
  
  /**
   * tcv_tab_long (0x3c7) follows tcv_tab4_vol_minus (0x3c6) because '4' sorts below '_'. All the
   * tcv_tab1 to tcv_tab4 entries therefore come before every tcv_tab_ entry.
   */
  public static final int tcv_tab_long = 0x7f0a03c7;
  
  public static final int tcv_tab_long_left = 0x7f0a03c8;
  
  public static final int tcv_tab_long_right = 0x7f0a03c9;
  
  public static final int tcv_tab_swipe_down = 0x7f0a03ca;
  
  public static final int tcv_tab_swipe_left = 0x7f0a03cb;
  
  public static final int tcv_tab_swipe_right = 0x7f0a03cc;
  
  public static final int tcv_tab_swipe_up = 0x7f0a03cd;
  
  public static final int tcv_tab_swipedown_left = 0x7f0a03ce;
  
  public static final int tcv_tab_swipedown_right = 0x7f0a03cf;
  
  public static final int tcv_tab_swipeup_left = 0x7f0a03d0;
  
  public static final int tcv_tab_swipeup_right = 0x7f0a03d1;
  
  public static final int tcv_tap1 = 0x7f0a03d2;
  
  public static final int tcv_tap2 = 0x7f0a03d3;
  
  public static final int tcv_tap3 = 0x7f0a03d4;
  
  /**
   * The unprefixed textAlign entries (0x3d7 to 0x3d9) are separate constants from the
   * selectedTextAlign ones (0x35e to 0x360), and their values do not overlap.
   */
  public static final int textAlignCenter = 0x7f0a03d7;
  
  public static final int textAlignLeft = 0x7f0a03d8;
  
  public static final int textAlignRight = 0x7f0a03d9;
  
  public static final int timerViewRest = 0x7f0a0402;
  
  public static final int timerViewWork = 0x7f0a0403;
  
  public static final int titleBar = 0x7f0a0405;
  
  public static final int top = 0x7f0a040d;
  
  /**
   * The tv_ entries run from 0x423 to 0x472 with scattered gaps, for example 0x427, 0x428 and
   * 0x42f. A value between two tv_ constants is not guaranteed to belong to any name here.
   */
  public static final int tv_address_test = 0x7f0a0423;
  
  public static final int tv_be_aware = 0x7f0a0424;
  
  public static final int tv_box = 0x7f0a0425;
  
  public static final int tv_brightness = 0x7f0a0426;
  
  public static final int tv_color_index = 0x7f0a0429;
  
  public static final int tv_colors = 0x7f0a042a;
  
  public static final int tv_complete_content = 0x7f0a042b;
  
  public static final int tv_confirm = 0x7f0a042c;
  
  public static final int tv_content = 0x7f0a042d;
  
  public static final int tv_content2 = 0x7f0a042e;
  
  public static final int tv_current_version = 0x7f0a0430;
  
  public static final int tv_detail = 0x7f0a0431;
  
  public static final int tv_device_name = 0x7f0a0432;
  
  public static final int tv_disconnect = 0x7f0a0433;
  
  /**
   * tv_freqs_1 (0x436) to tv_freqs_9 (0x43f) are ordered like the seekbar run. tv_freqs_10 takes
   * 0x437, right after tv_freqs_1, so tv_freqs_1 + 1 yields tv_freqs_10 and tv_freqs_2 is
   * tv_freqs_1 + 2.
   */
  public static final int tv_freqs_1 = 0x7f0a0436;
  
  public static final int tv_freqs_10 = 0x7f0a0437;
  
  public static final int tv_freqs_2 = 0x7f0a0438;
  
  public static final int tv_freqs_3 = 0x7f0a0439;
  
  public static final int tv_freqs_4 = 0x7f0a043a;
  
  public static final int tv_freqs_5 = 0x7f0a043b;
  
  public static final int tv_freqs_6 = 0x7f0a043c;
  
  public static final int tv_freqs_7 = 0x7f0a043d;
  
  public static final int tv_freqs_8 = 0x7f0a043e;
  
  public static final int tv_freqs_9 = 0x7f0a043f;
  
  public static final int tv_fullcolor = 0x7f0a0440;
  
  public static final int tv_fun_name = 0x7f0a0441;
  
  public static final int tv_function_name = 0x7f0a0442;
  
  public static final int tv_host_address = 0x7f0a0443;
  
  /**
   * tv_l (0x444) and tv_r (0x45b) are far apart because the values follow name order, not pairing.
   */
  public static final int tv_l = 0x7f0a0444;
  
  public static final int tv_language = 0x7f0a0445;
  
  public static final int tv_language_name = 0x7f0a0446;
  
  public static final int tv_led_turn_off = 0x7f0a0447;
  
  public static final int tv_left_control = 0x7f0a0449;
  
  public static final int tv_link = 0x7f0a044a;
  
  public static final int tv_logo_button_ = 0x7f0a044b;
  
  public static final int tv_louder = 0x7f0a044c;
  
  public static final int tv_macaddress = 0x7f0a044d;
  
  public static final int tv_mode = 0x7f0a044f;
  
  public static final int tv_name = 0x7f0a0450;
  
  public static final int tv_ota_test_mode = 0x7f0a0451;
  
  public static final int tv_pid = 0x7f0a0453;
  
  public static final int tv_power_box = 0x7f0a0454;
  
  public static final int tv_power_left = 0x7f0a0455;
  
  public static final int tv_power_off = 0x7f0a0456;
  
  public static final int tv_power_right = 0x7f0a0457;
  
  public static final int tv_progress = 0x7f0a0458;
  
  public static final int tv_quieter = 0x7f0a045a;
  
  public static final int tv_r = 0x7f0a045b;
  
  public static final int tv_repeat_count = 0x7f0a045c;
  
  public static final int tv_repeat_times = 0x7f0a045d;
  
  public static final int tv_repeat_times_rest = 0x7f0a045e;
  
  public static final int tv_rest_time = 0x7f0a045f;
  
  public static final int tv_right_control = 0x7f0a0461;
  
  public static final int tv_sequence = 0x7f0a0463;
  
  public static final int tv_serial_number = 0x7f0a0464;
  
  public static final int tv_service_time = 0x7f0a0465;
  
  public static final int tv_speed = 0x7f0a0467;
  
  public static final int tv_time_left = 0x7f0a0469;
  
  public static final int tv_time_limited = 0x7f0a046a;
  
  public static final int tv_time_limited_rest = 0x7f0a046b;
  
  public static final int tv_tip = 0x7f0a046c;
  
  public static final int tv_title = 0x7f0a046d;
  
  public static final int tv_title_mode = 0x7f0a046e;
  
  public static final int tv_type = 0x7f0a046f;
  
  public static final int tv_uid = 0x7f0a0470;
  
  public static final int tv_version = 0x7f0a0471;
  
  public static final int tv_work_time = 0x7f0a0472;
  
  public static final int underline = 0x7f0a0474;
  
  /**
   * The digit in v_4_click_toast and v_4_scroll sorts before the letters in v_background, which
   * gives these two the values 0x47d and 0x47e.
   */
  public static final int v_4_click_toast = 0x7f0a047d;
  
  public static final int v_4_scroll = 0x7f0a047e;
  
  public static final int v_background = 0x7f0a047f;
  
  /**
   * v_eq1_line starts at 0x481, one past v_background at 0x47f, so 0x480 is unused in this table.
   */
  public static final int v_eq1_line = 0x7f0a0481;
  
  public static final int v_eq2_line = 0x7f0a0482;
  
  public static final int v_eq3_line = 0x7f0a0483;
  
  public static final int vertical = 0x7f0a0488;
  
  public static final int videoView = 0x7f0a048a;
  
  public static final int view_4_anim = 0x7f0a048c;
  
  public static final int viewpager = 0x7f0a0494;
  
  /**
   * This is the highest value, 0x7f0a04a1, which is 2,131,362,977 in decimal: 2,131,361,792 plus
   * 0x4a1 (1,185). It lies 1,080 above the lowest entry aet_email, and it is still below
   * Integer.MAX_VALUE, so none of these values overflow.
   */
  public static final int wrap_content = 0x7f0a04a1;
  
  /**
   * No member of the class calls this constructor and it is private, so the class never has an
   * instance. Together with the final modifier, this limits the class to a holder of static
   * constants.
   */
  private R$id() {}
}
