/*
 * Maps each named piece of user-facing text to an int identifier held in a public static final
 * field, covering general errors, dialog buttons, support forms, pairing tips, sound modes,
 * control functions and firmware updates. Most fields take their value from a constant
 * initializer, which makes them compile-time constants that the compiler copies into any class
 * reading them. Seven fields are blank finals instead: the static initializer at the end gives
 * them their values, so readers load them from this class at run time. The private constructor
 * means the class is only ever used through its static fields.
 */
package com.evsaza.language;

/**
 * The class is final and its constructor private, so it can be neither subclassed nor
 * instantiated. The dollar sign is simply part of this top-level class's identifier.
 */
public final class R$string {

/***************通用类型***********/

/**网络异常，请重试*/
public static final int exception_socket_timeout;

/**未知异常*/
public static final int unknown_exception;

/**连接异常，请重试*/
public static final int connect_exception;

/**暂无数据*/
public static final int no_data;

/**更新*/
public static final int update = 2131886760;

/**选择语言*/
public static final int language_type;

/**语言*/
public static final int language = 2131886425;

/**No more data*/
public static final int no_more_data = 2131886586;

/**点击重试*/
public static final int tap_the_screen_to_refresh = 2131886745;

/**加载中*/
public static final int global_loading;

/**提示*/
public static final int warm_reminder = 2131886768;

/**
 * Named as the default-content counterpart of warm_reminder, but it holds its own id. Code that
 * shows both a title and a body needs both fields.
 */
public static final int warm_reminder_default_content = 2131886769;

/**
 * As a compile-time constant, how_to_pair is copied as 2131886400 into each reading class when
 * that class is compiled. A new value here reaches those classes only after they are recompiled
 * too.
 */
public static final int how_to_pair = 2131886400;

/**最新版本*/
public static final int new_version = 2131886583;

/**多次拒绝弹框*/
public static final int multiple_rejection_permission_tip;

/**检查V2标识*/
public static final int check_v2_marking = 2131886205;

/**稍后提醒*/
public static final int not_now = 2131886598;

/**去设置*/
public static final int to_settings = 2131886752;

/**是*/
public static final int yes = 2131886780;

/**否*/
public static final int no = 2131886584;

/**恢复默认*/
public static final int reset_to_default = 2131886667;

/**保存失败*/
public static final int save_failed = 2131886677;

/**取消*/
public static final int cancel = 2131886199;

/**确认*/
public static final int confirm = 2131886233;

/**好的*/
public static final int ok = 2131886609;

/**复制*/
public static final int copied = 2131886245;

/**
 * Carries a constant initializer, so code can use it directly as a case label, for example case
 * R$string.link.
 */
public static final int link = 2131886447;

/**开始*/
public static final int begin = 2131886161;

/**连接*/
public static final int connect = 2131886235;

/**断开连接*/
public static final int disconnect = 2131886265;

/**忘记*/
public static final int forget = 2131886375;

/**删除设备*/
public static final int delete_device_title = 2131886257;

/**删除设备将删除所有设置和您的偏好。要重新连接设备，将需要重新配对它*/
public static final int delete_device_tip = 2131886256;

/**
 * Kept apart from the interval_timer_ fields further down, so a search by that prefix will not
 * find it.
 */
public static final int workout_complete = 2131886773;

/**发送留言*/
public static final int send_message = 2131886683;

/**帮助*/
public static final int help_line = 2131886394;

/**联系Jlab支持*/
public static final int contact_jlab_support = 2131886240;

/**联系客服*/
public static final int contact_support = 2131886241;

/**客服时间*/
public static final int customers_service_time = 2131886250;

public static final int customers_outside_the_us = 2131886249;

/**Email 客服支持*/
public static final int email_support_ = 2131886275;

/**Jlab 官网联系支持中心 */
public static final int international_support_page_ = 2131886407;

/**设备支持*/
public static final int device_support = 2131886262;

/**设备已下线，正在更新中*/
public static final int firmware_is_updating = 2131886367;

/**暂未开放*/
public static final int coming_soon = 2131886212;

/**我的设备*/
public static final int my_devices = 2131886572;

/**教程*/
public static final int tutorial = 2131886758;

/**
 * Distinct from customers_service_time above and has a different id. Swapping one reference for
 * the other changes which text a caller resolves.
 */
public static final int support_hours = 2131886707;

/**联系客服*/
public static final int support_contact_form = 2131886706;

/**注册设备*/
public static final int device_registration = 2131886259;

/**原因*/
public static final int request_type = 2131886658;

/**一般问题*/
public static final int request_type_general_question = 2131886661;

/**更改我的订单*/
public static final int request_type_change_my_order = 2131886660;

/**更改我的地址*/
public static final int request_type_change_my_address = 2131886659;

/**保修索赔*/
public static final int request_type_warranty_claim = 2131886666;

public static final int complete_the_form_below_to_connect_with_our_support_team = 2131886232;

/**跟踪代码*/
public static final int tracking_code = 2131886754;

/**消息发送成功*/
public static final int message_sent_successfully = 2131886502;

/**感谢您的联系.*/
public static final int message_sent_successfully_content = 2131886503;

/**名*/
public static final int first_name = 2131886373;

/**姓*/
public static final int last_name = 2131886428;

/**邮件地址*/
public static final int email_address = 2131886270;

/**邮件收集*/
public static final int email_collect_title = 2131886272;

/**重复输入邮箱确认,以保证正确性*/
public static final int email_collect_title_content = 2131886273;

/**请再次输入您的邮箱*/
public static final int email_collet_confirm_email = 2131886274;

/**邮箱收集输入提示*/
public static final int email_collect_input_hint = 2131886271;

/**
 * One of eight request_type_ fields besides the plain request_type. Four sit just above; this one,
 * request_type_return, request_type_request_for_refund and request_type_order_cancellation sit
 * further down. A full list of reasons has to gather from both places.
 */
public static final int request_type_troubleshooting_help = 2131886665;

/**退货*/
public static final int request_type_return = 2131886664;

public static final int exit = 2131886306;

/**请保证蓝牙连接中*/
public static final int please_enable_bluetooth_first = 2131886636;

/**请开启GPS*/
public static final int please_turn_on_the_gps = 2131886639;

/**
 * Opens a run of device discovery and pairing texts. Each is a compile-time constant and can serve
 * as a switch case label, which the seven blank finals near the top cannot.
 */
public static final int search_connected_devices = 2131886678;

/**搜索附近设备*/
public static final int nearby_devices = 2131886580;

/**连接新设备*/
public static final int connect_new_device = 2131886239;

public static final int in_pairing_mode = 2131886402;

public static final int return_to_troubleshooting = 2131886669;

/**软件服务条款*/
public static final int end_user_license_agreement = 2131886276;

/**隐私政策*/
public static final int jlab_privacy_policy = 2131886418;

public static final int please_connect_the_device_in_settings = 2131886634;

/**自动连接设备提示框*/
public static final int auto_connect_confirm = 2131886153;

/**
 * Shares its prefix with the plain bluetooth_connections further down. The two ids differ, so the
 * suffix decides which text is resolved.
 */
public static final int bluetooth_connections_this_device = 2131886167;

/**请授予相关权限！*/
public static final int please_grant_permission = 2131886637;

/**
 * A separate field from tap_the_screen_to_refresh near the top, with its own id; neither value is
 * derived from the other.
 */
public static final int load_failed_click_to_retry = 2131886448;

/**请不要离开配对界面*/
public static final int please_do_not_leave_combining = 2131886635;

public static final int please_start_casting_in_cast_mode_first = 2131886638;

/**设备名称可用*/
public static final int available = 2131886157;

/**设备名称变更提示语*/
public static final int bluetooth_rename_tips = 2131886168;

/**
 * The plain earbuds field. The earbuds_case, earbuds_left and earbuds_right fields further down
 * are separate constants, not variants computed from this one.
 */
public static final int earbuds = 2131886266;

public static final int bluetooth_connections = 2131886166;

public static final int stereo = 2131886703;

public static final int cool_thx = 2131886244;

/**关机后置定时*/
public static final int power_off_after = 2131886640;

/**空闲后关机*/
public static final int power_off_after_idle_for = 2131886641;

/**
 * Separate from the plain settings field further down; each has its own id.
 */
public static final int settings_legal = 2131886685;

/**左侧点击*/
public static final int left_tap_sensor = 2131886433;

/**右触摸传感器*/
public static final int right_tap_sensor = 2131886672;

/**左侧触摸控制*/
public static final int left_control = 2131886432;

public static final int right_control = 2131886671;

/**触摸控制*/
public static final int touch_controls = 2131886753;

/**语音提示*/
public static final int voice_prompts = 2131886767;

/**
 * Paired by name with le_audio_enable_tip on the next field, yet the two are independent ids.
 */
public static final int le_audio = 2131886429;

public static final int le_audio_enable_tip = 2131886430;

/**
 * Interval timer fields are grouped from here through interval_mode_touch_controls.
 * workout_complete above and the timer entries among the tab_function_ fields live elsewhere.
 */
public static final int interval_timer_set = 2131886413;

/**间歇计时器重复*/
public static final int interval_timer_repeat = 2131886410;

/**工作时间*/
public static final int interval_timer_work_time = 2131886416;

/**休息時間*/
public static final int interval_timer_rest_time = 2131886412;

/**无休息*/
public static final int no_rest = 2131886587;

/**间隔计时器*/
public static final int interval_timer = 2131886409;

/**休息*/
public static final int interval_timer_rest = 2131886411;

/**工作*/
public static final int interval_timer_work = 2131886415;

/**开始锻炼*/
public static final int interval_timer_start_workout = 2131886414;

/**触摸控制*/
public static final int interval_mode_touch_controls = 2131886408;

/**接受模式……*/
public static final int start_receiving = 2131886701;

public static final int agree_and_continue = 2131886137;

public static final int allow = 2131886139;

/**不同意*/
public static final int disagree = 2131886264;

/**A new version is available. You\'re using %s.%s, the new version is %s.%s.*/
public static final int update_available_from_version_to = 2131886762;

/**A new version is available. You\'re using %s.%s.*/
public static final int update_available_from_version = 2131886761;

/**连接另一台设备*/
public static final int connect_another_device = 2131886236;

public static final int eq_title_balanced = 2131886278;

/**增加低音效果*/
public static final int eq_title_bassboost = 2131886279;

/**
 * Not the same as eq_mode_custom further down. The two ids differ, so picking the wrong one shows
 * different text with no compile error.
 */
public static final int eq_title_custom = 2131886280;

/**人声强化，略过其他提升听觉效果*/
public static final int eq_title_voice = 2131886284;

/**歌曲增强，音色，低频变化*/
public static final int eq_title_music = 2131886283;

/**首选Knowles EQ（推荐）*/
public static final int eq_title_knowles_preferred = 2131886282;

/**标志性音色，更强气场，完美增强原有音效*/
public static final int eq_title_jlabsignature = 2131886281;

/**播放音乐以自定义EQ设置*/
public static final int play_music_to_customize_eq_settings = 2131886633;

/**左右耳机未连接*/
public static final int not_both_earbuds_tip = 2131886596;

/**添加自定义环境音*/
public static final int ambientsound_set_custom = 2131886146;

/**LabSync*/
public static final int labsync = 2131886424;

/**校准描述1*/
public static final int calibration_step0 = 2131886187;

/**校准描述2*/
public static final int calibration_step1 = 2131886188;

/**校准描述3*/
public static final int calibration_step2 = 2131886189;

/**校准描述4*/
public static final int calibration_step3 = 2131886190;

/**安装耳机*/
public static final int install_my_earbuds = 2131886404;

/**校准*/
public static final int calibration = 2131886186;

/**
 * Separate from tip_begin_burn_in_title, tip_begin_burn_in_content and the burn_in_tool fields
 * further down; each is its own constant.
 */
public static final int begin_burn_in = 2131886162;

/**安装耳机*/
public static final int install_my_headphones = 2131886405;

/**安装扬声器*/
public static final int install_my_speakers = 2131886406;

/**
 * The noise_cancelling family is split. noise_cancelling_off and noise_cancelling_on appear much
 * further down, and adaptive_noise_cancelling just below uses the words as a suffix, so a prefix
 * search misses it.
 */
public static final int noise_cancelling = 2131886589;

public static final int loud_background = 2131886451;

/**适配*/
public static final int adaptive_noise_cancelling = 2131886109;

/**允许*/
public static final int permission_of_scan_tip_allow = 2131886627;

/**允许*/
public static final int permission_of_scan_tip_allow_androids = 2131886628;

/**不允许*/
public static final int permission_of_scan_tip_not_allow = 2131886630;

/**需要蓝牙权限才能继续操作*/
public static final int permission_of_scan_tip_content = 2131886629;

/**蓝牙权限*/
public static final int permission_of_scan_tip_title = 2131886631;

/**低能耗*/
public static final int battery_saver = 2131886158;

public static final int fan = 2131886362;

/**下雨*/
public static final int light_rain = 2131886445;

/**海浪*/
public static final int ocean_waves = 2131886608;

public static final int creek = 2131886246;

/**夏夜*/
public static final int summer_night = 2131886705;

/**鸟*/
public static final int birds = 2131886165;

/**
 * The ambient_sound_custom_ fields run from here through ambient_sound_custom_max_count_tips.
 * ambientsound_set_custom above is spelled without the underscore, so a search by this prefix does
 * not return it.
 */
public static final int ambient_sound_custom_name = 2131886144;

/**删除这个混音?*/
public static final int ambient_sound_custom_delete_content = 2131886142;

/**冥想*/
public static final int meditate = 2131886499;

/**声音重叠*/
public static final int ambient_sound_custom_already_exists = 2131886141;

public static final int ambient_sound_custom_max_count_tips = 2131886143;

/**
 * be_aware and be_aware_off below are two constants; the off text is not derived from this id.
 */
public static final int be_aware = 2131886159;

public static final int be_aware_off = 2131886160;

/**实时同步左右*/
public static final int sync_l_r = 2131886712;

public static final int louder = 2131886453;

public static final int quieter = 2131886649;

public static final int sleep_timer = 2131886689;

/**关闭灯光<百分比>的电池*/
public static final int turn_off_leds_when_battery_is_below = 2131886757;

/**访问位置信息权限*/
public static final int location = 2131886449;

/**更新成功*/
public static final int update_successfully = 2131886764;

/**多功能*/
public static final int multifunction = 2131886568;

/**位*/
public static final int place = 2131886632;

/**灯光*/
public static final int lighting = 2131886446;

/**颜色*/
public static final int color = 2131886210;

/**设备重置指南*/
public static final int device_reset_guide = 2131886260;

/**同步灯光*/
public static final int sync_lights = 2131886713;

/**
 * Heads a trio with hear_yourself_help_title and hear_yourself_help_content.
 * tab_function_hear_yourself further down is yet another field with its own id.
 */
public static final int hear_yourself = 2131886386;

/**听听自己的声音*/
public static final int hear_yourself_help_title = 2131886388;

public static final int hear_yourself_help_content = 2131886387;

/**向左刷一下*/
public static final int swipe_left = 2131886709;

/**
 * swipe_left and swipe_right sit here, while swipe_up and swipe_down appear much further down; all
 * four are separate constants.
 */
public static final int swipe_right = 2131886710;

/**点击*/
public static final int press_1 = 2131886642;

/**点击两次*/
public static final int press_2 = 2131886643;

/**点击三次*/
public static final int press_3 = 2131886644;

/**
 * A different field from begin near the top and from start_casting and start_receiving, each with
 * its own id.
 */
public static final int start = 2131886695;

/**切换噪声消除*/
public static final int tab_function_noise_control = 2131886731;

/**开机/关机*/
public static final int tab_function_power_on_off = 2131886735;

/**切换EQ*/
public static final int tab_function_change_eq = 2131886722;

/**
 * These plain track fields sit apart from tab_function_last_track_back and
 * tab_function_next_track_forward below, which have their own ids.
 */
public static final int tab_function_last_track = 2131886727;

public static final int tab_function_next_track = 2131886729;

/**开始间歇计时器*/
public static final int tab_function_start_stop_timer = 2131886739;

/**播放间歇计时器*/
public static final int tab_function_play_pause_timer = 2131886733;

/**向间歇计时器添加1分钟*/
public static final int tab_function_add_1min_to_timer = 2131886718;

/**
 * Together with the one-minute field above, the timer-step texts are two fixed constants; no field
 * in this class covers any other step size.
 */
public static final int tab_function_add_30s_to_timer = 2131886719;

/**没有反应*/
public static final int tab_function_none = 2131886732;

/**接听电话*/
public static final int tab_function_answer_call = 2131886720;

/**拒绝电话*/
public static final int tab_function_reject_call = 2131886736;

/**挂断电话*/
public static final int tab_function_hang_up = 2131886725;

/**
 * Separate from remote_bluetooth further down, with a different id.
 */
public static final int remote = 2131886655;

/**谷歌助手/西丽*/
public static final int tab_function_google_or_siri = 2131886724;

/**开始接收模式*/
public static final int start_receive_mode_title = 2131886700;

/**
 * Pairs by name with start_receive_mode_title above. receive_mode and start_receiving are further
 * fields with their own ids.
 */
public static final int start_receive_mode_content = 2131886699;

/**播放/暂停*/
public static final int tab_function_playpause = 2131886734;

/**转发*/
public static final int tab_function_next_track_forward = 2131886730;

/**倒回*/
public static final int tab_function_last_track_back = 2131886728;

/**音量增大*/
public static final int tab_function_volume_up = 2131886742;

/**调低音量*/
public static final int tab_function_volume_down = 2131886741;

/**灯光切换*/
public static final int tab_function_cycle_lights = 2131886723;

/**跳过计时器间隔*/
public static final int tab_function_skip_interval = 2131886738;

/**重新启动定时器间隔*/
public static final int tab_function_restart_interval = 2131886737;

public static final int airplane = 2131886138;

/**
 * casting, cast_mode, start_casting, start_casting_title, start_casting_content and stop_casting
 * are six distinct constants spread through the file.
 */
public static final int casting = 2131886201;

/**连接设备到手机*/
public static final int connect_device_to_phone = 2131886237;

public static final int feedback_failed = 2131886364;

public static final int noise_cancelling_off = 2131886590;

public static final int ambient_sounds = 2131886145;

public static final int binaural = 2131886164;

public static final int less_noise = 2131886434;

public static final int settings = 2131886684;

/**
 * you_are_in_ota_test_mode and ota_test_mode further down are two different fields with different
 * ids.
 */
public static final int you_are_in_ota_test_mode = 2131886781;

public static final int update_firmware = 2131886763;

public static final int normal_noise = 2131886595;

public static final int medium_background = 2131886500;

public static final int quiet_background = 2131886647;

public static final int directions = 2131886263;

public static final int request_type_request_for_refund = 2131886663;

public static final int request_type_order_cancellation = 2131886662;

public static final int beta = 2131886163;

public static final int noise_cancelling_on = 2131886591;

public static final int jlab_store = 2131886419;

public static final int force_touch = 2131886374;

public static final int swipe_up = 2131886711;

public static final int start_casting = 2131886696;

/**
 * Separate from exit near the top; each resolves its own text.
 */
public static final int click_again_to_exit_the_application = 2131886209;

public static final int firmware_download_failed = 2131886365;

public static final int swipe_down = 2131886708;

public static final int cast_mode = 2131886200;

public static final int a_new_version_is_available = 2131886080;

public static final int app_support_coming_soon = 2131886150;

public static final int upgrade_immediately = 2131886765;

public static final int firmware_updating = 2131886372;

public static final int hearing_level = 2131886390;

public static final int headphones = 2131886385;

public static final int default_controls = 2131886251;

/**
 * A different id from a_new_version_is_available just above, although the names share a prefix.
 */
public static final int a_new_version_is_available_to_upgrade = 2131886081;

public static final int head_tracking_recalibration = 2131886384;

public static final int confirm_choice = 2131886234;

public static final int eq_mode_custom = 2131886277;

public static final int clear_voice_enc = 2131886208;

public static final int spatial_w_head_tracking = 2131886692;

public static final int spatial_audio = 2131886690;

public static final int spatial_standard = 2131886691;

public static final int safe_hearing = 2131886673;

/**
 * safe_hearing_85db, safe_hearing_95db and safe_hearing_default are three constants beside
 * safe_hearing; no field here covers any other level.
 */
public static final int safe_hearing_85db = 2131886674;

public static final int safe_hearing_95db = 2131886675;

public static final int safe_hearing_default = 2131886676;

public static final int movie_mode = 2131886504;

public static final int ota_test_mode = 2131886610;

public static final int hearing = 2131886389;

/**
 * help_content_4_ and help_title_4_ fields pair up by suffix: safe_hearing_on and clear_voice each
 * have both a title field and a content field.
 */
public static final int help_content_4_safe_hearing_on = 2131886393;

public static final int help_content_4_clear_voice = 2131886392;

public static final int help_title_4_safe_hearing_on = 2131886396;

public static final int help_title_4_clear_voice = 2131886395;

public static final int music_mode = 2131886571;

public static final int logo_button = 2131886450;

public static final int hearing_mode = 2131886391;

public static final int install_firmware_update = 2131886403;

public static final int multipoint_connection_adding_other_tip = 2131886570;

public static final int tip_begin_burn_in_title = 2131886749;

public static final int tip_begin_burn_in_content = 2131886748;

public static final int always_on = 2131886140;

public static final int auto_add_device_failed = 2131886152;

public static final int auto_connect_title = 2131886154;

public static final int auto_play_pause_sensors = 2131886155;

public static final int aux = 2131886156;

public static final int both_earbuds_to_install_firmware = 2131886169;

public static final int brightness = 2131886176;

public static final int burn_in_tool = 2131886181;

/**
 * burn_in_tool_tip_ suffixes run from 1 to 3, while the calibration_step fields run from 0 to 3.
 * Mapping an index to a field therefore differs by one between the two sets.
 */
public static final int burn_in_tool_tip_1 = 2131886182;

public static final int burn_in_tool_tip_2 = 2131886183;

public static final int burn_in_tool_tip_3 = 2131886184;

public static final int button_controls = 2131886185;

public static final int call_controls = 2131886191;

public static final int checking_for_update = 2131886206;

public static final int colors = 2131886211;

public static final int complete = 2131886231;

public static final int controls = 2131886242;

public static final int conversation = 2131886243;

public static final int current_firmware = 2131886247;

public static final int current_firmware_version = 2131886248;

public static final int device_s_n = 2131886261;

public static final int earbuds_case = 2131886267;

/**
 * earbuds_left and earbuds_right differ from the plain left and right fields; each of the four has
 * its own id.
 */
public static final int earbuds_left = 2131886268;

public static final int earbuds_right = 2131886269;

public static final int equalizer = 2131886285;

public static final int firmware_downloading = 2131886366;

public static final int firmware_new_version_available_title = 2131886368;

/**
 * The second title variant is its own constant, not a formatted form of
 * firmware_new_version_available_title.
 */
public static final int firmware_new_version_available_title2 = 2131886369;

public static final int firmware_new_version_what_changed = 2131886370;

public static final int firmware_update_failed = 2131886371;

public static final int grant = 2131886382;

public static final int hdmi_arc = 2131886383;

public static final int here = 2131886397;

public static final int hour = 2131886399;

/**
 * language_type is a blank final set in the static initializer, but language_type_str is a
 * compile-time constant, so only this one can be a switch case label.
 */
public static final int language_type_str = 2131886427;

public static final int left = 2131886431;

public static final int light_dark_mode = 2131886444;

public static final int loud_environment = 2131886452;

public static final int low_battery = 2131886454;

public static final int message = 2131886501;

public static final int movie_mode_4_speaker_tip_content = 2131886505;

/**
 * nav_devices through nav_store form five consecutive fields, one for each navigation label named.
 */
public static final int nav_devices = 2131886575;

public static final int nav_my_hearing = 2131886576;

public static final int nav_my_jlab = 2131886577;

public static final int nav_settings = 2131886578;

public static final int nav_store = 2131886579;

public static final int never_ask_again = 2131886581;

public static final int never_mind = 2131886582;

public static final int no_thanks = 2131886588;

public static final int noise_control_help_content = 2131886592;

public static final int noise_control_help_title = 2131886593;

public static final int noise_control_modes = 2131886594;

public static final int not_compatible_with_your_device = 2131886597;

/**
 * A different field from tip_notification_permission_content further down; the word order in the
 * name decides which id is read.
 */
public static final int notification_permission_tip = 2131886607;

public static final int outer_space = 2131886611;

public static final int pair_earbuds = 2131886612;

public static final int pair_headphones = 2131886613;

public static final int pair_hearing_aid = 2131886614;

public static final int pair_speakers = 2131886615;

/**
 * The pair_tips_content_ fields come in two sets of three, with the suffixes _for_earbuds and
 * _for_headset. Choosing among them takes both the step number and one of the two suffixes.
 */
public static final int pair_tips_content_1_for_earbuds = 2131886616;

public static final int pair_tips_content_1_for_headset = 2131886617;

public static final int pair_tips_content_2_for_earbuds = 2131886618;

public static final int pair_tips_content_2_for_headset = 2131886619;

public static final int pair_tips_content_3_for_earbuds = 2131886620;

public static final int pair_tips_content_3_for_headset = 2131886621;

public static final int product_controls = 2131886645;

public static final int quiet_environment = 2131886648;

public static final int ready = 2131886650;

public static final int rebooting = 2131886651;

public static final int recalibrate_head_tracking = 2131886652;

public static final int receive_mode = 2131886653;

public static final int register = 2131886654;

public static final int remote_bluetooth = 2131886656;

public static final int remove_background_noise = 2131886657;

public static final int restaurant = 2131886668;

public static final int right = 2131886670;

public static final int setup_video = 2131886686;

public static final int speaker = 2131886693;

public static final int speed = 2131886694;

public static final int start_casting_content = 2131886697;

public static final int start_casting_title = 2131886698;

public static final int stop_casting = 2131886704;

public static final int sync_volume = 2131886714;

/**
 * tab_1, tab_2 and tab_3 sit apart from press_1, press_2 and press_3 earlier; both sets are
 * numbered from 1.
 */
public static final int tab_1 = 2131886715;

public static final int tab_2 = 2131886716;

public static final int tab_3 = 2131886717;

public static final int tab_function_answer_or_hangup = 2131886721;

public static final int tab_function_hear_yourself = 2131886726;

public static final int tab_function_switch_eq = 2131886740;

public static final int tab_long = 2131886743;

public static final int tab_music_or_movie = 2131886744;

/**
 * Separate from new_version near the top, with its own id.
 */
public static final int this_is_the_latest_version = 2131886746;

public static final int tip_ambient_sount_permission_content = 2131886747;

public static final int tip_burn_in_permission_content = 2131886750;

public static final int tip_notification_permission_content = 2131886751;

public static final int troubleshooting = 2131886755;

public static final int try_it_out = 2131886756;

public static final int video_guide = 2131886766;

public static final int what_is_a_burn_in_tool = 2131886770;

public static final int what_is_a_burn_in_tool_content = 2131886771;

public static final int working = 2131886772;

/**
 * The last field with a constant initializer. The static initializer below must assign every blank
 * final before class initialization completes.
 */
public static final int your_will_forget_this_device_until_you_manually_pair_with_it_again = 2131886782;

static {
    // Assigns each of the seven blank finals exactly once; leaving one out, or assigning one
    // twice, fails to compile. These are not constant expressions, so the first read of any of
    // them triggers initialization of this class, and the value is then fetched at run time.
    connect_exception = 2131886238;
    exception_socket_timeout = 2131886305;
    global_loading = 2131886377;
    language_type = 2131886426;
    multiple_rejection_permission_tip = 2131886569;
    no_data = 2131886585;
    unknown_exception = 2131886759;
}

/**
 * Private and empty, so no code outside this class can create an instance.
 */
private R$string() {}
}
