package com.realsil.sdk.bbpro.listener;

import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar;

/**
 * Listener of {@link RangeSeekBar}: start of a drag, each value change, end of a drag.
 */
public interface RangeChangeListener {

    default void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
    }

    default void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    default void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }
}
