package com.evsaza.jlab;

public final class R {
    private R() {}
    public static final class array {
    
        private array () {}

        public static final int test=0x7f030001;
    
        public static final int test_cast_mode=0x7f030002;
      }
    public static final class attr {
    
        private attr () {}

        public static final int cbv_barHeight=0x7f0400c2;
    
        public static final int cbv_thumbBorderColor=0x7f0400c3;
    
        public static final int cbv_thumbBorderWidth=0x7f0400c4;
    
        public static final int cbv_thumbSize=0x7f0400c5;
    
        public static final int dcv_colorCount=0x7f0401d4;
    
        public static final int dcv_dotSize=0x7f0401d5;
    
        public static final int dcv_smallDotSize=0x7f0401d6;
    
        public static final int dcv_spacing=0x7f0401d7;
    
        public static final int dhv_can_rename=0x7f0401e3;
    
        public static final int dhv_show_battery=0x7f0401e4;
    
        public static final int gcv_cmd_code=0x7f04028b;
    
        public static final int gcv_colorArray=0x7f04028c;
    
        public static final int gcv_colorPositions=0x7f04028d;
    
        public static final int gcv_disable_color=0x7f04028e;
    
        public static final int gcv_enable=0x7f04028f;
    
        public static final int gcv_gradientAngle=0x7f040290;
    
        public static final int gcv_imageDrawable=0x7f040291;
    
        public static final int gcv_imageDrawableNight=0x7f040292;
    
        public static final int gcv_imageHeight=0x7f040293;
    
        public static final int gcv_imageWidth=0x7f040294;
    
        public static final int gcv_isChecked=0x7f040295;
    
        public static final int gcv_padding=0x7f040296;
    
        public static final int gcv_ringWidth=0x7f040297;
    
        public static final int initialColor=0x7f040318;
    
        public static final int np_accessibilityDescriptionEnabled=0x7f04046b;
    
        public static final int np_align=0x7f04046c;
    
        public static final int np_divider=0x7f04046d;
    
        public static final int np_dividerColor=0x7f04046e;
    
        public static final int np_dividerDistance=0x7f04046f;
    
        public static final int np_dividerLength=0x7f040470;
    
        public static final int np_dividerThickness=0x7f040471;
    
        public static final int np_dividerType=0x7f040472;
    
        public static final int np_fadingEdgeEnabled=0x7f040473;
    
        public static final int np_fadingEdgeStrength=0x7f040474;
    
        public static final int np_formatter=0x7f040475;
    
        public static final int np_height=0x7f040476;
    
        public static final int np_hideWheelUntilFocused=0x7f040477;
    
        public static final int np_itemSpacing=0x7f040478;
    
        public static final int np_lineSpacingMultiplier=0x7f040479;
    
        public static final int np_max=0x7f04047a;
    
        public static final int np_maxFlingVelocityCoefficient=0x7f04047b;
    
        public static final int np_min=0x7f04047c;
    
        public static final int np_order=0x7f04047d;
    
        public static final int np_orientation=0x7f04047e;
    
        public static final int np_scrollerEnabled=0x7f04047f;
    
        public static final int np_selectedTextAlign=0x7f040480;
    
        public static final int np_selectedTextColor=0x7f040481;
    
        public static final int np_selectedTextSize=0x7f040482;
    
        public static final int np_selectedTextStrikeThru=0x7f040483;
    
        public static final int np_selectedTextUnderline=0x7f040484;
    
        public static final int np_selectedTypeface=0x7f040485;
    
        public static final int np_sidePadding=0x7f040486;
    
        public static final int np_textAlign=0x7f040487;
    
        public static final int np_textColor=0x7f040488;
    
        public static final int np_textSize=0x7f040489;
    
        public static final int np_textStrikeThru=0x7f04048a;
    
        public static final int np_textUnderline=0x7f04048b;
    
        public static final int np_typeface=0x7f04048c;
    
        public static final int np_value=0x7f04048d;
    
        public static final int np_wheelItemCount=0x7f04048e;
    
        public static final int np_width=0x7f04048f;
    
        public static final int np_wrapSelectorWheel=0x7f040490;
    
        public static final int preFillPoint=0x7f0404cd;
    
        public static final int progressColor=0x7f0404da;
    
        public static final int radius=0x7f0404e3;
    
        public static final int rsb_gravity=0x7f04050b;
    
        public static final int rsb_indicator_arrow_size=0x7f04050c;
    
        public static final int rsb_indicator_background_color=0x7f04050d;
    
        public static final int rsb_indicator_drawable=0x7f04050e;
    
        public static final int rsb_indicator_height=0x7f04050f;
    
        public static final int rsb_indicator_margin=0x7f040510;
    
        public static final int rsb_indicator_padding_bottom=0x7f040511;
    
        public static final int rsb_indicator_padding_left=0x7f040512;
    
        public static final int rsb_indicator_padding_right=0x7f040513;
    
        public static final int rsb_indicator_padding_top=0x7f040514;
    
        public static final int rsb_indicator_radius=0x7f040515;
    
        public static final int rsb_indicator_show_mode=0x7f040516;
    
        public static final int rsb_indicator_text_color=0x7f040517;
    
        public static final int rsb_indicator_text_orientation=0x7f040518;
    
        public static final int rsb_indicator_text_size=0x7f040519;
    
        public static final int rsb_indicator_width=0x7f04051a;
    
        public static final int rsb_max=0x7f04051b;
    
        public static final int rsb_min=0x7f04051c;
    
        public static final int rsb_min_interval=0x7f04051d;
    
        public static final int rsb_mode=0x7f04051e;
    
        public static final int rsb_orientation=0x7f04051f;
    
        public static final int rsb_progress_color=0x7f040520;
    
        public static final int rsb_progress_current=0x7f040521;
    
        public static final int rsb_progress_default_color=0x7f040522;
    
        public static final int rsb_progress_drawable=0x7f040523;
    
        public static final int rsb_progress_drawable_default=0x7f040524;
    
        public static final int rsb_progress_height=0x7f040525;
    
        public static final int rsb_progress_radius=0x7f040526;
    
        public static final int rsb_step_auto_bonding=0x7f040527;
    
        public static final int rsb_step_color=0x7f040528;
    
        public static final int rsb_step_drawable=0x7f040529;
    
        public static final int rsb_step_height=0x7f04052a;
    
        public static final int rsb_step_radius=0x7f04052b;
    
        public static final int rsb_step_width=0x7f04052c;
    
        public static final int rsb_steps=0x7f04052d;
    
        public static final int rsb_steps_stereo_mode=0x7f04052e;
    
        public static final int rsb_thumb_drawable=0x7f04052f;
    
        public static final int rsb_thumb_height=0x7f040530;
    
        public static final int rsb_thumb_inactivated_drawable=0x7f040531;
    
        public static final int rsb_thumb_scale_ratio=0x7f040532;
    
        public static final int rsb_thumb_width=0x7f040533;
    
        public static final int rsb_tick_mark_gravity=0x7f040534;
    
        public static final int rsb_tick_mark_in_range_text_color=0x7f040535;
    
        public static final int rsb_tick_mark_layout_gravity=0x7f040536;
    
        public static final int rsb_tick_mark_mode=0x7f040537;
    
        public static final int rsb_tick_mark_number=0x7f040538;
    
        public static final int rsb_tick_mark_orientation=0x7f040539;
    
        public static final int rsb_tick_mark_text_array=0x7f04053a;
    
        public static final int rsb_tick_mark_text_color=0x7f04053b;
    
        public static final int rsb_tick_mark_text_margin=0x7f04053c;
    
        public static final int rsb_tick_mark_text_size=0x7f04053d;
    
        public static final int startingPoint=0x7f0405a4;
    
        public static final int strokeWidth=0x7f0405b3;
    
        public static final int tcb_background=0x7f040601;
    
        public static final int tcb_icon=0x7f040602;
    
        public static final int tcb_icon_alpha=0x7f040603;
    
        public static final int tcb_is_constant=0x7f040604;
    
        public static final int tcb_only_icon=0x7f040605;
    
        public static final int tcb_stroke_color=0x7f040606;
    
        public static final int tcb_text=0x7f040607;
    
        public static final int tcb_textColor=0x7f040608;
      }
    public static final class color {
    
        private color () {}

        public static final int ambient_dound_select_blue=0x7f050022;
    
        public static final int ambient_dound_select_green=0x7f050023;
    
        public static final int ambient_dound_select_orange=0x7f050024;
    
        public static final int ambient_dound_select_yellow=0x7f050025;
    
        public static final int black=0x7f05002f;
    
        public static final int button_disable_color=0x7f05003a;
    
        public static final int button_disable_dark_color=0x7f05003b;
    
        public static final int button_normal_color=0x7f05003e;
    
        public static final int function_close_color=0x7f0500a0;
    
        public static final int purple_200=0x7f05035a;
    
        public static final int purple_500=0x7f05035b;
    
        public static final int purple_700=0x7f05035c;
    
        public static final int teal_200=0x7f050375;
    
        public static final int teal_700=0x7f050376;
    
        public static final int track_default_color=0x7f05037c;
    
        public static final int white=0x7f050385;
      }
    public static final class dimen {
    
        private dimen () {}

        public static final int burn_play_bar_height=0x7f060052;
    
        public static final int common_padding_for_view_button=0x7f060058;
    
        public static final int common_radius=0x7f060059;
    
        public static final int widget_button_height=0x7f0604f7;
      }
}
