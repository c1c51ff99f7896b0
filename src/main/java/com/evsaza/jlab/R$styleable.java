/*
 * Describes which XML attributes nine styleable groups accept and where each attribute lands when
 * those attributes are read. Each int[] lists attribute resource IDs in ascending order and is
 * passed to Context.obtainStyledAttributes. Each plain int named after its array is an index into
 * that array, and so into the TypedArray the call returns. An array and its indices must stay in
 * step, with index k always naming the attribute at position k. The IDs rise with the alphabetical
 * order of the attribute names, which is why every index list runs alphabetically.
 */
package com.evsaza.jlab;

public final class R$styleable {
    /**
     * There are four attributes, so valid indices are 0 through 3: ColorBarView_cbv_thumbSize is 3
     * and picks 2130968773, the last entry, from a TypedArray read with this array.
     */
    public static final int[] ColorBarView = new int[]{2130968770, 2130968771, 2130968772, 2130968773};

    /**
     * Every index constant is the group name, an underscore and the attribute name, a pattern that
     * all groups here follow.
     */
    public static final int ColorBarView_cbv_barHeight = 0;

    public static final int ColorBarView_cbv_thumbBorderColor = 1;

    public static final int ColorBarView_cbv_thumbBorderWidth = 2;

    public static final int ColorBarView_cbv_thumbSize = 3;

    /**
     * With only two attributes, a TypedArray read with this array has exactly two slots, 0 and 1.
     */
    public static final int[] DeviceHeaderView = new int[]{2130969059, 2130969060};

    public static final int DeviceHeaderView_dhv_can_rename = 0;

    public static final int DeviceHeaderView_dhv_show_battery = 1;

    /**
     * These IDs sort ahead of DeviceHeaderView's even though the view name sorts after it, because
     * the IDs follow the attribute names (dcv_ before dhv_) rather than the view names.
     */
    public static final int[] DotColorView = new int[]{2130969044, 2130969045, 2130969046, 2130969047};

    public static final int DotColorView_dcv_colorCount = 0;

    public static final int DotColorView_dcv_dotSize = 1;

    public static final int DotColorView_dcv_smallDotSize = 2;

    public static final int DotColorView_dcv_spacing = 3;

    /**
     * The thirteen IDs are consecutive, so index n maps to 2130969227 + n, and gcv_ringWidth at 12
     * is 2130969239.
     */
    public static final int[] GradientCircleView =
            new int[]{
                    2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
                    2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239
            };

    public static final int GradientCircleView_gcv_cmd_code = 0;

    public static final int GradientCircleView_gcv_colorArray = 1;

    public static final int GradientCircleView_gcv_colorPositions = 2;

    public static final int GradientCircleView_gcv_disable_color = 3;

    public static final int GradientCircleView_gcv_enable = 4;

    public static final int GradientCircleView_gcv_gradientAngle = 5;

    public static final int GradientCircleView_gcv_imageDrawable = 6;

    public static final int GradientCircleView_gcv_imageDrawableNight = 7;

    public static final int GradientCircleView_gcv_imageHeight = 8;

    public static final int GradientCircleView_gcv_imageWidth = 9;

    public static final int GradientCircleView_gcv_isChecked = 10;

    public static final int GradientCircleView_gcv_padding = 11;

    public static final int GradientCircleView_gcv_ringWidth = 12;

    /**
     * Unlike the other groups, these six IDs are far apart because the attribute names have no
     * shared prefix and fall at scattered points in the alphabet: radius at index 3 reads
     * 2130969827, while strokeWidth at index 5 reads 2130970035.
     */
    public static final int[] LinearTimerView =
            new int[]{2130969368, 2130969805, 2130969818, 2130969827, 2130970020, 2130970035};

    public static final int LinearTimerView_initialColor = 0;

    public static final int LinearTimerView_preFillPoint = 1;

    public static final int LinearTimerView_progressColor = 2;

    public static final int LinearTimerView_radius = 3;

    public static final int LinearTimerView_startingPoint = 4;

    public static final int LinearTimerView_strokeWidth = 5;

    /**
     * There are thirty-eight consecutive IDs indexed 0 to 37, so np_wrapSelectorWheel, the last
     * one, is 2130969707 + 37 = 2130969744.
     */
    public static final int[] NumberPicker =
            new int[]{
                    2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713,
                    2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720,
                    2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727,
                    2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734,
                    2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741,
                    2130969742, 2130969743, 2130969744
            };

    public static final int NumberPicker_np_accessibilityDescriptionEnabled = 0;

    public static final int NumberPicker_np_align = 1;

    public static final int NumberPicker_np_divider = 2;

    public static final int NumberPicker_np_dividerColor = 3;

    public static final int NumberPicker_np_dividerDistance = 4;

    public static final int NumberPicker_np_dividerLength = 5;

    public static final int NumberPicker_np_dividerThickness = 6;

    public static final int NumberPicker_np_dividerType = 7;

    public static final int NumberPicker_np_fadingEdgeEnabled = 8;

    public static final int NumberPicker_np_fadingEdgeStrength = 9;

    public static final int NumberPicker_np_formatter = 10;

    public static final int NumberPicker_np_height = 11;

    public static final int NumberPicker_np_hideWheelUntilFocused = 12;

    public static final int NumberPicker_np_itemSpacing = 13;

    public static final int NumberPicker_np_lineSpacingMultiplier = 14;

    /**
     * np_max sits at 15 and np_min at 17, with np_maxFlingVelocityCoefficient between them,
     * because slots follow alphabetical order rather than meaning. Always use the named constant
     * instead of assuming min comes before max.
     */
    public static final int NumberPicker_np_max = 15;

    public static final int NumberPicker_np_maxFlingVelocityCoefficient = 16;

    public static final int NumberPicker_np_min = 17;

    public static final int NumberPicker_np_order = 18;

    public static final int NumberPicker_np_orientation = 19;

    public static final int NumberPicker_np_scrollerEnabled = 20;

    public static final int NumberPicker_np_selectedTextAlign = 21;

    public static final int NumberPicker_np_selectedTextColor = 22;

    public static final int NumberPicker_np_selectedTextSize = 23;

    public static final int NumberPicker_np_selectedTextStrikeThru = 24;

    public static final int NumberPicker_np_selectedTextUnderline = 25;

    public static final int NumberPicker_np_selectedTypeface = 26;

    public static final int NumberPicker_np_sidePadding = 27;

    public static final int NumberPicker_np_textAlign = 28;

    public static final int NumberPicker_np_textColor = 29;

    public static final int NumberPicker_np_textSize = 30;

    public static final int NumberPicker_np_textStrikeThru = 31;

    public static final int NumberPicker_np_textUnderline = 32;

    public static final int NumberPicker_np_typeface = 33;

    public static final int NumberPicker_np_value = 34;

    public static final int NumberPicker_np_wheelItemCount = 35;

    public static final int NumberPicker_np_width = 36;

    public static final int NumberPicker_np_wrapSelectorWheel = 37;

    /**
     * Forty-eight IDs span 2130969867 to 2130969917, a range of 51 values. The three left out,
     * 2130969880, 2130969887 and 2130969913, are exactly the VerticalRangeSeekBar IDs, and each
     * sits where its name sorts: rsb_indicator_text_orientation falls between
     * rsb_indicator_text_color and rsb_indicator_text_size, and the same holds for rsb_orientation
     * and rsb_tick_mark_orientation.
     */
    public static final int[] RangeSeekBar =
            new int[]{
                    2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873,
                    2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969881,
                    2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969888, 2130969889,
                    2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896,
                    2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903,
                    2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910,
                    2130969911, 2130969912, 2130969914, 2130969915, 2130969916, 2130969917
            };

    public static final int RangeSeekBar_rsb_gravity = 0;

    public static final int RangeSeekBar_rsb_indicator_arrow_size = 1;

    public static final int RangeSeekBar_rsb_indicator_background_color = 2;

    public static final int RangeSeekBar_rsb_indicator_drawable = 3;

    public static final int RangeSeekBar_rsb_indicator_height = 4;

    public static final int RangeSeekBar_rsb_indicator_margin = 5;

    public static final int RangeSeekBar_rsb_indicator_padding_bottom = 6;

    public static final int RangeSeekBar_rsb_indicator_padding_left = 7;

    public static final int RangeSeekBar_rsb_indicator_padding_right = 8;

    public static final int RangeSeekBar_rsb_indicator_padding_top = 9;

    public static final int RangeSeekBar_rsb_indicator_radius = 10;

    public static final int RangeSeekBar_rsb_indicator_show_mode = 11;

    public static final int RangeSeekBar_rsb_indicator_text_color = 12;

    /**
     * Index 13 holds 2130969881, not 2130969880, because the skipped ID belongs to the vertical
     * group, so counting slots from the raw IDs would give the wrong one.
     */
    public static final int RangeSeekBar_rsb_indicator_text_size = 13;

    public static final int RangeSeekBar_rsb_indicator_width = 14;

    public static final int RangeSeekBar_rsb_max = 15;

    public static final int RangeSeekBar_rsb_min = 16;

    public static final int RangeSeekBar_rsb_min_interval = 17;

    public static final int RangeSeekBar_rsb_mode = 18;

    public static final int RangeSeekBar_rsb_progress_color = 19;

    public static final int RangeSeekBar_rsb_progress_current = 20;

    public static final int RangeSeekBar_rsb_progress_default_color = 21;

    public static final int RangeSeekBar_rsb_progress_drawable = 22;

    public static final int RangeSeekBar_rsb_progress_drawable_default = 23;

    public static final int RangeSeekBar_rsb_progress_height = 24;

    public static final int RangeSeekBar_rsb_progress_radius = 25;

    public static final int RangeSeekBar_rsb_step_auto_bonding = 26;

    public static final int RangeSeekBar_rsb_step_color = 27;

    public static final int RangeSeekBar_rsb_step_drawable = 28;

    public static final int RangeSeekBar_rsb_step_height = 29;

    public static final int RangeSeekBar_rsb_step_radius = 30;

    public static final int RangeSeekBar_rsb_step_width = 31;

    public static final int RangeSeekBar_rsb_steps = 32;

    public static final int RangeSeekBar_rsb_steps_stereo_mode = 33;

    public static final int RangeSeekBar_rsb_thumb_drawable = 34;

    public static final int RangeSeekBar_rsb_thumb_height = 35;

    public static final int RangeSeekBar_rsb_thumb_inactivated_drawable = 36;

    public static final int RangeSeekBar_rsb_thumb_scale_ratio = 37;

    public static final int RangeSeekBar_rsb_thumb_width = 38;

    public static final int RangeSeekBar_rsb_tick_mark_gravity = 39;

    public static final int RangeSeekBar_rsb_tick_mark_in_range_text_color = 40;

    public static final int RangeSeekBar_rsb_tick_mark_layout_gravity = 41;

    public static final int RangeSeekBar_rsb_tick_mark_mode = 42;

    public static final int RangeSeekBar_rsb_tick_mark_number = 43;

    public static final int RangeSeekBar_rsb_tick_mark_text_array = 44;

    public static final int RangeSeekBar_rsb_tick_mark_text_color = 45;

    public static final int RangeSeekBar_rsb_tick_mark_text_margin = 46;

    public static final int RangeSeekBar_rsb_tick_mark_text_size = 47;

    /**
     * The eight IDs are consecutive, so TouchControlButton_tcb_textColor at 7 reads 2130970120.
     */
    public static final int[] TouchControlButton =
            new int[]{2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120};

    public static final int TouchControlButton_tcb_background = 0;

    public static final int TouchControlButton_tcb_icon = 1;

    public static final int TouchControlButton_tcb_icon_alpha = 2;

    public static final int TouchControlButton_tcb_is_constant = 3;

    public static final int TouchControlButton_tcb_only_icon = 4;

    public static final int TouchControlButton_tcb_stroke_color = 5;

    public static final int TouchControlButton_tcb_text = 6;

    public static final int TouchControlButton_tcb_textColor = 7;

    /**
     * This group holds only the three orientation attributes and none of the shared rsb_ ones, so
     * a TypedArray read with it has no range, thumb or tick values; those come only through the
     * RangeSeekBar array and its own indices. These indices 0 to 2 must not be used on that longer
     * array, where for example index 1 is rsb_indicator_arrow_size.
     */
    public static final int[] VerticalRangeSeekBar = new int[]{2130969880, 2130969887, 2130969913};

    public static final int VerticalRangeSeekBar_rsb_indicator_text_orientation = 0;

    public static final int VerticalRangeSeekBar_rsb_orientation = 1;

    public static final int VerticalRangeSeekBar_rsb_tick_mark_orientation = 2;

    /**
     * The private constructor means the class is never instantiated, so only its static arrays and
     * indices are used.
     */
    private R$styleable() {
    }
}
