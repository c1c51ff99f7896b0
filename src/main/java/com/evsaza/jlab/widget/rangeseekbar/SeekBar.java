package com.evsaza.jlab.widget.rangeseekbar;

/**
 * The thumb of a {@link RangeSeekBar}: its position as a fraction of the track and its drawable.
 */
public class SeekBar {

    private final RangeSeekBar rangeSeekBar;
    float percent;
    int thumbDrawableId;

    SeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public float getProgress() {
        float min = rangeSeekBar.getMinProgress();
        return min + percent * (rangeSeekBar.getMaxProgress() - min);
    }

    public void setThumbDrawableId(int thumbDrawableId) {
        this.thumbDrawableId = thumbDrawableId;
        rangeSeekBar.invalidate();
    }
}
