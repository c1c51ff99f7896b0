package cn.zennelia.base;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int anim_alpha_in = 2130771980;
        public static final int anim_alpha_out = 2130771981;
        public static final int anim_left_in_with_noalpha = 2130771982;
        public static final int anim_left_out_with_noalpha = 2130771983;
        public static final int anim_right_in_with_noalpha = 2130771984;
        public static final int anim_right_out_with_noalpha = 2130771985;
        public static final int bottom_in = 2130771986;
        public static final int bottom_out = 2130771987;
    }

    public static final class attr {
        private attr() {
        }

        public static final int button_color = 2130968750;
        public static final int clickable = 2130968831;
        public static final int csb_activeEnable = 2130968965;
        public static final int csb_button_enable = 2130968966;
        public static final int csb_cornerPosition = 2130968967;
        public static final int csb_cornerRadius = 2130968968;
        public static final int csb_disableColor = 2130968969;
        public static final int csb_drawablePosition = 2130968970;
        public static final int csb_endColor = 2130968971;
        public static final int csb_fillColor = 2130968972;
        public static final int csb_orientation = 2130968973;
        public static final int csb_pressedColor = 2130968974;
        public static final int csb_shapeMode = 2130968975;
        public static final int csb_startColor = 2130968976;
        public static final int csb_strokeColor = 2130968977;
        public static final int csb_strokeWidth = 2130968978;
        public static final int cv_background = 2130968993;
        public static final int cv_content = 2130968994;
        public static final int cv_contentColor = 2130968995;
        public static final int cv_contentPaddingEnd = 2130968996;
        public static final int cv_contentPaddingStart = 2130968997;
        public static final int cv_contentSize = 2130968998;
        public static final int cv_content_editmode = 2130968999;
        public static final int cv_content_hint = 2130969000;
        public static final int cv_content_hint_color = 2130969001;
        public static final int cv_content_imeOptions = 2130969002;
        public static final int cv_content_inputType = 2130969003;
        public static final int cv_content_max_length = 2130969004;
        public static final int cv_content_show_view = 2130969005;
        public static final int cv_height = 2130969006;
        public static final int cv_icon_start = 2130969007;
        public static final int cv_left_icon_height = 2130969008;
        public static final int cv_left_icon_width = 2130969009;
        public static final int cv_mode = 2130969010;
        public static final int cv_paddingBottom = 2130969011;
        public static final int cv_paddingEnd = 2130969012;
        public static final int cv_paddingStart = 2130969013;
        public static final int cv_paddingTop = 2130969014;
        public static final int cv_rightText = 2130969015;
        public static final int cv_rightTextColor = 2130969016;
        public static final int cv_rightTextMarginEnd = 2130969017;
        public static final int cv_rightTextSize = 2130969018;
        public static final int cv_rightTextWidth = 2130969019;
        public static final int cv_rightText_hint = 2130969020;
        public static final int cv_rightText_hint_color = 2130969021;
        public static final int cv_right_icon = 2130969022;
        public static final int cv_right_icon_size = 2130969023;
        public static final int cv_show_bottomLine = 2130969024;
        public static final int cv_show_right_icon = 2130969025;
        public static final int cv_title = 2130969026;
        public static final int cv_titleBold = 2130969027;
        public static final int cv_titleColor = 2130969028;
        public static final int cv_titleSize = 2130969029;
        public static final int cv_title_hint = 2130969030;
        public static final int cv_title_hint_color = 2130969031;
        public static final int dccb_drawableHeight = 2130969038;
        public static final int dccb_drawableWidth = 2130969039;
        public static final int dccb_isDrawableCenter = 2130969040;
        public static final int dctv_drawableHeight = 2130969041;
        public static final int dctv_drawableWidth = 2130969042;
        public static final int dctv_isDrawableCenter = 2130969043;
        public static final int fpv_showing = 2130969221;
        public static final int hl_angle = 2130969275;
        public static final int hl_bindTextView = 2130969276;
        public static final int hl_centerColor = 2130969277;
        public static final int hl_cornerRadius = 2130969278;
        public static final int hl_cornerRadius_leftBottom = 2130969279;
        public static final int hl_cornerRadius_leftTop = 2130969280;
        public static final int hl_cornerRadius_rightBottom = 2130969281;
        public static final int hl_cornerRadius_rightTop = 2130969282;
        public static final int hl_endColor = 2130969283;
        public static final int hl_layoutBackground = 2130969284;
        public static final int hl_layoutBackground_clickFalse = 2130969285;
        public static final int hl_layoutBackground_true = 2130969286;
        public static final int hl_shadowColor = 2130969287;
        public static final int hl_shadowHidden = 2130969288;
        public static final int hl_shadowHiddenBottom = 2130969289;
        public static final int hl_shadowHiddenLeft = 2130969290;
        public static final int hl_shadowHiddenRight = 2130969291;
        public static final int hl_shadowHiddenTop = 2130969292;
        public static final int hl_shadowLimit = 2130969293;
        public static final int hl_shadowOffsetX = 2130969294;
        public static final int hl_shadowOffsetY = 2130969295;
        public static final int hl_shadowSymmetry = 2130969296;
        public static final int hl_shapeMode = 2130969297;
        public static final int hl_startColor = 2130969298;
        public static final int hl_strokeColor = 2130969299;
        public static final int hl_strokeColor_true = 2130969300;
        public static final int hl_strokeWith = 2130969301;
        public static final int hl_text = 2130969302;
        public static final int hl_textColor = 2130969303;
        public static final int hl_textColor_true = 2130969304;
        public static final int hl_text_true = 2130969305;
        public static final int ii_contentMaxLength = 2130969322;
        public static final int il_active_enable = 2130969323;
        public static final int il_canEditable = 2130969324;
        public static final int il_clearEnable = 2130969325;
        public static final int il_content = 2130969326;
        public static final int il_contentColor = 2130969327;
        public static final int il_contentGravity = 2130969328;
        public static final int il_contentSize = 2130969329;
        public static final int il_hint = 2130969330;
        public static final int il_hint_color = 2130969331;
        public static final int il_icon = 2130969332;
        public static final int il_iconVisible = 2130969333;
        public static final int il_radius = 2130969334;
        public static final int il_rightText = 2130969335;
        public static final int il_rightTextBold = 2130969336;
        public static final int il_rightTextColor = 2130969337;
        public static final int il_rightTextSize = 2130969338;
        public static final int il_selectedMode = 2130969339;
        public static final int il_showTitle = 2130969340;
        public static final int il_solid = 2130969341;
        public static final int il_strokeColor = 2130969342;
        public static final int il_strokeWidth = 2130969343;
        public static final int il_title = 2130969344;
        public static final int il_titleColor = 2130969345;
        public static final int il_titleSize = 2130969346;
        public static final int ilv_empty_image = 2130969347;
        public static final int ilv_empty_image_height = 2130969348;
        public static final int ilv_empty_image_show = 2130969349;
        public static final int ilv_empty_image_width = 2130969350;
        public static final int iv_drawable = 2130969405;
        public static final int iv_drawablePadding = 2130969406;
        public static final int iv_icon_height = 2130969407;
        public static final int iv_icon_width = 2130969408;
        public static final int iv_mode = 2130969409;
        public static final int iv_text = 2130969410;
        public static final int iv_textColor = 2130969411;
        public static final int iv_textSize = 2130969412;
        public static final int lrtv_background = 2130969536;
        public static final int lrtv_content = 2130969537;
        public static final int lrtv_contentColor = 2130969538;
        public static final int lrtv_contentGravity = 2130969539;
        public static final int lrtv_contentSize = 2130969540;
        public static final int lrtv_content_bold = 2130969541;
        public static final int lrtv_content_in_end = 2130969542;
        public static final int lrtv_content_italic = 2130969543;
        public static final int lrtv_content_maxLines = 2130969544;
        public static final int lrtv_layoutGravity = 2130969545;
        public static final int lrtv_layoutHeight = 2130969546;
        public static final int lrtv_paddingEnd = 2130969547;
        public static final int lrtv_paddingStart = 2130969548;
        public static final int lrtv_showArrow = 2130969549;
        public static final int lrtv_title = 2130969550;
        public static final int lrtv_titleColor = 2130969551;
        public static final int lrtv_titleGravity = 2130969552;
        public static final int lrtv_titleSize = 2130969553;
        public static final int lrtv_titleWith = 2130969554;
        public static final int lrtv_title_bold = 2130969555;
        public static final int mhsv_maxHeight = 2130969623;
        public static final int msm_thumbCheckedColor = 2130969682;
        public static final int msm_thumbDisabledColor = 2130969683;
        public static final int msm_thumbUncheckedColor = 2130969684;
        public static final int msm_trackCheckedColor = 2130969685;
        public static final int msm_trackDisabledColor = 2130969686;
        public static final int msm_trackUncheckedColor = 2130969687;
        public static final int nb_checked = 2130969696;
        public static final int nb_image_height = 2130969697;
        public static final int nb_image_width = 2130969698;
        public static final int nb_src = 2130969699;
        public static final int nb_texSize = 2130969700;
        public static final int nb_text = 2130969701;
        public static final int nb_textColor = 2130969702;
        public static final int priv_bold = 2130969813;
        public static final int priv_progress = 2130969814;
        public static final int priv_textSize = 2130969815;
        public static final int tb_background = 2130970090;
        public static final int tb_center_title = 2130970091;
        public static final int tb_center_titleSize = 2130970092;
        public static final int tb_center_title_color = 2130970093;
        public static final int tb_center_title_drawable_right = 2130970094;
        public static final int tb_init_statusbar_view = 2130970095;
        public static final int tb_left_icon = 2130970096;
        public static final int tb_left_icon_tint = 2130970097;
        public static final int tb_left_text = 2130970098;
        public static final int tb_left_text_color = 2130970099;
        public static final int tb_left_text_size = 2130970100;
        public static final int tb_right_checkbox_text = 2130970101;
        public static final int tb_right_icon = 2130970102;
        public static final int tb_right_text = 2130970103;
        public static final int tb_right_text_background = 2130970104;
        public static final int tb_right_text_color = 2130970105;
        public static final int tb_show_back_icon = 2130970106;
        public static final int tb_show_right_checkbox = 2130970107;
        public static final int tb_show_right_icon = 2130970108;
        public static final int tb_show_right_text = 2130970109;
        public static final int tb_show_shape = 2130970110;
        public static final int tb_sliding_gradient = 2130970111;
        public static final int tb_statusbar_color = 2130970112;
        public static final int theme_color_1 = 2130970190;
        public static final int theme_color_2 = 2130970191;
        public static final int theme_color_3 = 2130970192;
    }

    public static final class color {
        public static final int app_main_color = 2131099688;

        public static final int base_title_color = 2131099694;

        public static final int black = 2131099695;
        public static final int colorPrimaryDark_transparent_30_percent = 2131099720;
        public static final int colorPrimary_transparent_30_percent = 2131099721;
        public static final int confirm_popup_confirm_color = 2131099734;
        public static final int divider_color = 2131099792;

        public static final int jlab_color_accent = 2131099824;
        public static final int jlab_color_primary = 2131099825;
        public static final int jlab_color_primary_dark = 2131099826;
        public static final int line_color = 2131099830;

        public static final int navigation_color = 2131100485;
        public static final int primary_text = 2131100501;
        public static final int secondary_text = 2131100516;
        public static final int text_color_level1 = 2131100535;

        public static final int text_color_level2 = 2131100536;

        public static final int text_color_level3 = 2131100537;

        public static final int transparent = 2131100541;
        public static final int transparent_10 = 2131100542;
        public static final int transparent_16 = 2131100543;
        public static final int transparent_40 = 2131100544;
        public static final int transparent_50 = 2131100545;
        public static final int transparent_8 = 2131100546;
        public static final int transparent_90 = 2131100547;
        public static final int white = 2131100549;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_messages_unread = 2131230846;
        public static final int ic_arrow_left_white = 2131231026;
        public static final int ic_arrow_right = 2131231027;
        public static final int ic_attachment = 2131231029;
        public static final int ic_back = 2131231031;
        public static final int ic_back_dark = 2131231032;
        public static final int ic_clear = 2131231059;
        public static final int ic_close_oval_transparent = 2131231063;
        public static final int ic_jlab_arrow_right = 2131231114;
        public static final int ic_permission_policies = 2131231160;
        public static final int ic_system_lamp = 2131231246;
        public static final int ic_system_writing_board = 2131231247;
        public static final int image_empty_1 = 2131231272;
        public static final int iv_back_white = 2131231278;
        public static final int mytoast_drawable = 2131231420;
        public static final int ripple = 2131231660;
        public static final int ripple_bgwhite_allr12 = 2131231661;
        public static final int ripple_bgwhite_br12 = 2131231662;
        public static final int ripple_bgwhite_tr12 = 2131231663;
        public static final int ripple_radius = 2131231665;
        public static final int ripple_without_background = 2131231666;
        public static final int shape_4_all_popup_allradius_12 = 2131231671;
        public static final int shape_4_tip_confirm_dialog = 2131231672;
        public static final int shape_4_toast = 2131231673;
        public static final int shape_bg_solid_white_stroke_grey_r4 = 2131231676;
        public static final int shape_layout_with_gray_elevation_at_top = 2131231677;
        public static final int shape_loading_dialog = 2131231679;
        public static final int shape_solidwhite_with_allradius_12 = 2131231680;
        public static final int shape_solidwhite_with_bottomradius_12 = 2131231681;
        public static final int shape_solidwhite_with_topradius_12 = 2131231682;

        private drawable() {
        }
    }

    public static final class font {
        public static final int helvetica_neue = 2131296256;

        public static final int helveticaneue_bold = 2131296257;

        public static final int helveticaneue_medium = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static final int LEFT_RIGHT = 2131361807;
        public static final int TOP_BOTTOM = 2131361821;
        public static final int action_container = 2131361882;
        public static final int bottom = 2131361936;
        public static final int cb_right = 2131361952;
        public static final int content = 2131361993;
        public static final int content_right = 2131361995;
        public static final int container = 2131361992;
        public static final int etContent = 2131362066;
        public static final int etValue = 2131362067;
        public static final int expand_collapse = 2131362122;
        public static final int expandable_text = 2131362124;
        public static final int fl4Click = 2131362140;
        public static final int fl_for_click = 2131362146;
        public static final int gl_horizontal = 2131362180;
        public static final int gl_vertical = 2131362188;
        public static final int imageview = 2131362228;
        public static final int ivArrow = 2131362239;
        public static final int ivIcon = 2131362240;
        public static final int ivRight = 2131362241;
        public static final int iv_ = 2131362242;
        public static final int iv_arrow = 2131362244;
        public static final int iv_center_logo = 2131362250;
        public static final int iv_delete = 2131362255;
        public static final int iv_dismiss = 2131362256;
        public static final int iv_empty = 2131362257;
        public static final int iv_icon = 2131362260;
        public static final int iv_left = 2131362263;
        public static final int iv_right = 2131362270;
        public static final int iv_right_icon = 2131362271;
        public static final int iv_start = 2131362275;
        public static final int left = 2131362281;
        public static final int left_right = 2131362283;
        public static final int line = 2131362286;
        public static final int llEmpty = 2131362292;
        public static final int ll_action = 2131362293;
        public static final int ll_container = 2131362301;
        public static final int ll_content = 2131362302;
        public static final int ll_right = 2131362307;
        public static final int load_more_load_end_view = 2131362317;
        public static final int load_more_load_fail_view = 2131362318;
        public static final int load_more_loading_view = 2131362319;
        public static final int loading_progress = 2131362320;
        public static final int loading_text = 2131362321;
        public static final int oval = 2131362544;
        public static final int pressed = 2131362569;
        public static final int progressBar = 2131362570;
        public static final int progress_wheel = 2131362573;
        public static final int rectangle = 2131362578;
        public static final int recyclerView = 2131362580;
        public static final int right = 2131362584;
        public static final int ring = 2131362588;
        public static final int ripple = 2131362589;
        public static final int rlEtContainer = 2131362590;
        public static final int rl_container = 2131362592;
        public static final int rl_header = 2131362593;
        public static final int root = 2131362594;
        public static final int selected = 2131362653;
        public static final int space_vertical = 2131362686;
        public static final int srl = 2131362700;
        public static final int status_bar = 2131362708;
        public static final int textview = 2131362816;
        public static final int title = 2131362820;
        public static final int title_content = 2131362824;
        public static final int title_content_right = 2131362825;
        public static final int title_right = 2131362826;
        public static final int top = 2131362829;
        public static final int top_bottom = 2131362833;
        public static final int tvContent = 2131362846;
        public static final int tvError = 2131362847;
        public static final int tvMessage = 2131362848;
        public static final int tvRight = 2131362849;
        public static final int tvTitle = 2131362850;
        public static final int tv_cancel = 2131362855;
        public static final int tv_center = 2131362856;
        public static final int tv_confirm = 2131362860;
        public static final int tv_content = 2131362861;
        public static final int tv_count = 2131362863;
        public static final int tv_empty = 2131362868;
        public static final int tv_file_name = 2131362869;
        public static final int tv_left = 2131362888;
        public static final int tv_message = 2131362894;
        public static final int tv_name = 2131362896;
        public static final int tv_prompt = 2131362905;
        public static final int tv_right = 2131362912;
        public static final int tv_set = 2131362918;
        public static final int tv_title = 2131362925;
        public static final int v_bottom_shape = 2131362944;
        public static final int v_head_line = 2131362948;
        public static final int v_line = 2131362949;
        public static final int v_line_4_arrow = 2131362950;
        public static final int v_line_4_content = 2131362951;
        public static final int viewpager = 2131362964;

        private id() {
        }
    }

    public static final class layout {
        public static final int confirm_popup = 2131558469;
        public static final int dialog_tip_confirm = 2131558491;
        public static final int popup_loading = 2131558606;
        public static final int popup_permission_never_ask_tip = 2131558609;
        public static final int toast_layout = 2131558626;
        public static final int widget_choose_view = 2131558648;
        public static final int widget_file_picker_view_item = 2131558653;
        public static final int widget_icon_view = 2131558659;
        public static final int widget_infoinput = 2131558660;
        public static final int widget_inline_loading_view = 2131558661;
        public static final int widget_input_choose_view = 2131558662;
        public static final int widget_input_layout = 2131558663;
        public static final int widget_left_right_text_view = 2131558668;
        public static final int widget_load_more_view = 2131558670;
        public static final int widget_navigation_button = 2131558672;
        public static final int widget_titlebar = 2131558688;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131951628;
        public static final int TranslucentTheme = 2131952465;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ChooseView = {2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031};
        public static final int ChooseView_cv_background = 0;
        public static final int ChooseView_cv_content = 1;
        public static final int ChooseView_cv_contentColor = 2;
        public static final int ChooseView_cv_contentPaddingEnd = 3;
        public static final int ChooseView_cv_contentPaddingStart = 4;
        public static final int ChooseView_cv_contentSize = 5;
        public static final int ChooseView_cv_content_editmode = 6;
        public static final int ChooseView_cv_content_hint = 7;
        public static final int ChooseView_cv_content_hint_color = 8;
        public static final int ChooseView_cv_content_imeOptions = 9;
        public static final int ChooseView_cv_content_inputType = 10;
        public static final int ChooseView_cv_content_max_length = 11;
        public static final int ChooseView_cv_content_show_view = 12;
        public static final int ChooseView_cv_height = 13;
        public static final int ChooseView_cv_icon_start = 14;
        public static final int ChooseView_cv_left_icon_height = 15;
        public static final int ChooseView_cv_left_icon_width = 16;
        public static final int ChooseView_cv_mode = 17;
        public static final int ChooseView_cv_paddingBottom = 18;
        public static final int ChooseView_cv_paddingEnd = 19;
        public static final int ChooseView_cv_paddingStart = 20;
        public static final int ChooseView_cv_paddingTop = 21;
        public static final int ChooseView_cv_rightText = 22;
        public static final int ChooseView_cv_rightTextColor = 23;
        public static final int ChooseView_cv_rightTextMarginEnd = 24;
        public static final int ChooseView_cv_rightTextSize = 25;
        public static final int ChooseView_cv_rightTextWidth = 26;
        public static final int ChooseView_cv_rightText_hint = 27;
        public static final int ChooseView_cv_rightText_hint_color = 28;
        public static final int ChooseView_cv_right_icon = 29;
        public static final int ChooseView_cv_right_icon_size = 30;
        public static final int ChooseView_cv_show_bottomLine = 31;
        public static final int ChooseView_cv_show_right_icon = 32;
        public static final int ChooseView_cv_title = 33;
        public static final int ChooseView_cv_titleBold = 34;
        public static final int ChooseView_cv_titleColor = 35;
        public static final int ChooseView_cv_titleSize = 36;
        public static final int ChooseView_cv_title_hint = 37;
        public static final int ChooseView_cv_title_hint_color = 38;
        public static final int[] CommonShapeButton = {2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978};
        public static final int CommonShapeButton_csb_activeEnable = 0;
        public static final int CommonShapeButton_csb_button_enable = 1;
        public static final int CommonShapeButton_csb_cornerPosition = 2;
        public static final int CommonShapeButton_csb_cornerRadius = 3;
        public static final int CommonShapeButton_csb_disableColor = 4;
        public static final int CommonShapeButton_csb_drawablePosition = 5;
        public static final int CommonShapeButton_csb_endColor = 6;
        public static final int CommonShapeButton_csb_fillColor = 7;
        public static final int CommonShapeButton_csb_orientation = 8;
        public static final int CommonShapeButton_csb_pressedColor = 9;
        public static final int CommonShapeButton_csb_shapeMode = 10;
        public static final int CommonShapeButton_csb_startColor = 11;
        public static final int CommonShapeButton_csb_strokeColor = 12;
        public static final int CommonShapeButton_csb_strokeWidth = 13;
        public static final int[] DrawableCenterCheckBox = {2130969038, 2130969039, 2130969040};
        public static final int DrawableCenterCheckBox_dccb_drawableHeight = 0;
        public static final int DrawableCenterCheckBox_dccb_drawableWidth = 1;
        public static final int DrawableCenterCheckBox_dccb_isDrawableCenter = 2;
        public static final int[] DrawableCenterTextView = {2130969041, 2130969042, 2130969043};
        public static final int DrawableCenterTextView_dctv_drawableHeight = 0;
        public static final int DrawableCenterTextView_dctv_drawableWidth = 1;
        public static final int DrawableCenterTextView_dctv_isDrawableCenter = 2;
        public static final int[] FilePickerView = {2130969221};
        public static final int FilePickerView_fpv_showing = 0;
        public static final int[] IconView = {2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412};
        public static final int IconView_iv_drawable = 0;
        public static final int IconView_iv_drawablePadding = 1;
        public static final int IconView_iv_icon_height = 2;
        public static final int IconView_iv_icon_width = 3;
        public static final int IconView_iv_mode = 4;
        public static final int IconView_iv_text = 5;
        public static final int IconView_iv_textColor = 6;
        public static final int IconView_iv_textSize = 7;
        public static final int[] InlineLoadingView = {2130969347, 2130969348, 2130969349, 2130969350};
        public static final int InlineLoadingView_ilv_empty_image = 0;
        public static final int InlineLoadingView_ilv_empty_image_height = 1;
        public static final int InlineLoadingView_ilv_empty_image_show = 2;
        public static final int InlineLoadingView_ilv_empty_image_width = 3;
        public static final int[] InputLayout = {android.R.attr.inputType, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346};
        public static final int InputLayout_android_inputType = 0;
        public static final int InputLayout_ii_contentMaxLength = 1;
        public static final int InputLayout_il_active_enable = 2;
        public static final int InputLayout_il_canEditable = 3;
        public static final int InputLayout_il_clearEnable = 4;
        public static final int InputLayout_il_content = 5;
        public static final int InputLayout_il_contentColor = 6;
        public static final int InputLayout_il_contentGravity = 7;
        public static final int InputLayout_il_contentSize = 8;
        public static final int InputLayout_il_hint = 9;
        public static final int InputLayout_il_hint_color = 10;
        public static final int InputLayout_il_icon = 11;
        public static final int InputLayout_il_iconVisible = 12;
        public static final int InputLayout_il_radius = 13;
        public static final int InputLayout_il_rightText = 14;
        public static final int InputLayout_il_rightTextBold = 15;
        public static final int InputLayout_il_rightTextColor = 16;
        public static final int InputLayout_il_rightTextSize = 17;
        public static final int InputLayout_il_selectedMode = 18;
        public static final int InputLayout_il_showTitle = 19;
        public static final int InputLayout_il_solid = 20;
        public static final int InputLayout_il_strokeColor = 21;
        public static final int InputLayout_il_strokeWidth = 22;
        public static final int InputLayout_il_title = 23;
        public static final int InputLayout_il_titleColor = 24;
        public static final int InputLayout_il_titleSize = 25;
        public static final int[] LeftRightTextView = {android.R.attr.gravity, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555};
        public static final int LeftRightTextView_android_gravity = 0;
        public static final int LeftRightTextView_lrtv_background = 1;
        public static final int LeftRightTextView_lrtv_content = 2;
        public static final int LeftRightTextView_lrtv_contentColor = 3;
        public static final int LeftRightTextView_lrtv_contentGravity = 4;
        public static final int LeftRightTextView_lrtv_contentSize = 5;
        public static final int LeftRightTextView_lrtv_content_bold = 6;
        public static final int LeftRightTextView_lrtv_content_in_end = 7;
        public static final int LeftRightTextView_lrtv_content_italic = 8;
        public static final int LeftRightTextView_lrtv_content_maxLines = 9;
        public static final int LeftRightTextView_lrtv_layoutGravity = 10;
        public static final int LeftRightTextView_lrtv_layoutHeight = 11;
        public static final int LeftRightTextView_lrtv_paddingEnd = 12;
        public static final int LeftRightTextView_lrtv_paddingStart = 13;
        public static final int LeftRightTextView_lrtv_showArrow = 14;
        public static final int LeftRightTextView_lrtv_title = 15;
        public static final int LeftRightTextView_lrtv_titleColor = 16;
        public static final int LeftRightTextView_lrtv_titleGravity = 17;
        public static final int LeftRightTextView_lrtv_titleSize = 18;
        public static final int LeftRightTextView_lrtv_titleWith = 19;
        public static final int LeftRightTextView_lrtv_title_bold = 20;
        public static final int[] MaxHeightScrollView = {2130969623};
        public static final int MaxHeightScrollView_mhsv_maxHeight = 0;
        public static final int[] MySwitchMaterial = {2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687};
        public static final int MySwitchMaterial_msm_thumbCheckedColor = 0;
        public static final int MySwitchMaterial_msm_thumbDisabledColor = 1;
        public static final int MySwitchMaterial_msm_thumbUncheckedColor = 2;
        public static final int MySwitchMaterial_msm_trackCheckedColor = 3;
        public static final int MySwitchMaterial_msm_trackDisabledColor = 4;
        public static final int MySwitchMaterial_msm_trackUncheckedColor = 5;
        public static final int[] NavButton = {2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702};
        public static final int NavButton_nb_checked = 0;
        public static final int NavButton_nb_image_height = 1;
        public static final int NavButton_nb_image_width = 2;
        public static final int NavButton_nb_src = 3;
        public static final int NavButton_nb_texSize = 4;
        public static final int NavButton_nb_text = 5;
        public static final int NavButton_nb_textColor = 6;
        public static final int[] ProgressRoundedImageView = {2130969813, 2130969814, 2130969815};
        public static final int ProgressRoundedImageView_priv_bold = 0;
        public static final int ProgressRoundedImageView_priv_progress = 1;
        public static final int ProgressRoundedImageView_priv_textSize = 2;
        public static final int[] ShadowLayout = {2130968831, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305};
        public static final int ShadowLayout_clickable = 0;
        public static final int ShadowLayout_hl_angle = 1;
        public static final int ShadowLayout_hl_bindTextView = 2;
        public static final int ShadowLayout_hl_centerColor = 3;
        public static final int ShadowLayout_hl_cornerRadius = 4;
        public static final int ShadowLayout_hl_cornerRadius_leftBottom = 5;
        public static final int ShadowLayout_hl_cornerRadius_leftTop = 6;
        public static final int ShadowLayout_hl_cornerRadius_rightBottom = 7;
        public static final int ShadowLayout_hl_cornerRadius_rightTop = 8;
        public static final int ShadowLayout_hl_endColor = 9;
        public static final int ShadowLayout_hl_layoutBackground = 10;
        public static final int ShadowLayout_hl_layoutBackground_clickFalse = 11;
        public static final int ShadowLayout_hl_layoutBackground_true = 12;
        public static final int ShadowLayout_hl_shadowColor = 13;
        public static final int ShadowLayout_hl_shadowHidden = 14;
        public static final int ShadowLayout_hl_shadowHiddenBottom = 15;
        public static final int ShadowLayout_hl_shadowHiddenLeft = 16;
        public static final int ShadowLayout_hl_shadowHiddenRight = 17;
        public static final int ShadowLayout_hl_shadowHiddenTop = 18;
        public static final int ShadowLayout_hl_shadowLimit = 19;
        public static final int ShadowLayout_hl_shadowOffsetX = 20;
        public static final int ShadowLayout_hl_shadowOffsetY = 21;
        public static final int ShadowLayout_hl_shadowSymmetry = 22;
        public static final int ShadowLayout_hl_shapeMode = 23;
        public static final int ShadowLayout_hl_startColor = 24;
        public static final int ShadowLayout_hl_strokeColor = 25;
        public static final int ShadowLayout_hl_strokeColor_true = 26;
        public static final int ShadowLayout_hl_strokeWith = 27;
        public static final int ShadowLayout_hl_text = 28;
        public static final int ShadowLayout_hl_textColor = 29;
        public static final int ShadowLayout_hl_textColor_true = 30;
        public static final int ShadowLayout_hl_text_true = 31;
        public static final int[] TitleBar = {2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100, 2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112};
        public static final int TitleBar_tb_background = 0;
        public static final int TitleBar_tb_center_title = 1;
        public static final int TitleBar_tb_center_titleSize = 2;
        public static final int TitleBar_tb_center_title_color = 3;
        public static final int TitleBar_tb_center_title_drawable_right = 4;
        public static final int TitleBar_tb_init_statusbar_view = 5;
        public static final int TitleBar_tb_left_icon = 6;
        public static final int TitleBar_tb_left_icon_tint = 7;
        public static final int TitleBar_tb_left_text = 8;
        public static final int TitleBar_tb_left_text_color = 9;
        public static final int TitleBar_tb_left_text_size = 10;
        public static final int TitleBar_tb_right_checkbox_text = 11;
        public static final int TitleBar_tb_right_icon = 12;
        public static final int TitleBar_tb_right_text = 13;
        public static final int TitleBar_tb_right_text_background = 14;
        public static final int TitleBar_tb_right_text_color = 15;
        public static final int TitleBar_tb_show_back_icon = 16;
        public static final int TitleBar_tb_show_right_checkbox = 17;
        public static final int TitleBar_tb_show_right_icon = 18;
        public static final int TitleBar_tb_show_right_text = 19;
        public static final int TitleBar_tb_show_shape = 20;
        public static final int TitleBar_tb_sliding_gradient = 21;
        public static final int TitleBar_tb_statusbar_color = 22;

        private styleable() {
        }
    }
}
