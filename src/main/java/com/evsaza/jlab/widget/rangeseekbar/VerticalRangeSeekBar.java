package com.evsaza.jlab.widget.rangeseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link RangeSeekBar} standing upright: the minimum is at the bottom, the maximum at the top.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = true;
    }
}
