/*
 * Draws and drives a one-thumb slider whose position is kept as a fraction in leftSeekBar.percent.
 * Touches go through moveTo, which turns a pixel position into that fraction and may round it to a
 * step on release; setProgress and setRange go through toPercent, which turns a value into it.
 * Both paths redraw and report onRangeChanged with one number for both ends: fromUser is true from
 * touch and false from code. onDraw and moveTo share trackStart and trackLength, so the drawn
 * thumb and the touched point use one mapping.
 */
package com.evsaza.jlab.widget.rangeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jlab.app.R;
import com.realsil.sdk.bbpro.listener.RangeChangeListener;

/**
 * A single-thumb seek bar over a float range [min, max], with optional steps that the thumb snaps
 * to when the drag ends ({@code stepsAutoBonding}) and tick-mark labels under the track.
 */
public class RangeSeekBar extends View {

    /**
     * The value range of the thumb. Min and max may be equal, and toPercent handles that case.
     */
    private float minProgress;
    private float maxProgress;
    /**
     * The number of intervals, not stops: 2 gives stops at 0, 1/2 and 1. Zero means no snapping
     * and no step marks.
     */
    private int steps;
    /**
     * When true, a release rounds the thumb to the nearest step; positions during the drag stay
     * free.
     */
    private boolean stepsAutoBonding;
    /**
     * A step mark's size; a width of zero hides the marks even when steps is set.
     */
    private float stepsWidth;
    private float stepsHeight;
    private int stepsColor;
    private int progressColor;
    private int progressDefaultColor;
    private float progressHeight;
    private int thumbSize;
    private CharSequence[] tickMarkTextArray;
    /**
     * Holds the thumb's fraction and its drawable id; the view has only this one thumb.
     */
    private final SeekBar leftSeekBar = new SeekBar(this);
    private RangeChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Package-private with no setter here. When true, the bar runs from min at the bottom to max
     * at the top.
     */
    boolean vertical;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        // The defaults are a range of 0-100, no steps, snapping on, step marks of size zero so
        // none are drawn, a 4dp track and a 24dp thumb.
        minProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
        maxProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f);
        steps = a.getInt(R.styleable.RangeSeekBar_rsb_steps, 0);
        stepsAutoBonding = a.getBoolean(R.styleable.RangeSeekBar_rsb_step_auto_bonding, true);
        stepsWidth = a.getDimension(R.styleable.RangeSeekBar_rsb_step_width, 0f);
        stepsHeight = a.getDimension(R.styleable.RangeSeekBar_rsb_step_height, 0f);
        stepsColor = a.getColor(R.styleable.RangeSeekBar_rsb_step_color, 0xFF9E9E9E);
        progressColor = a.getColor(R.styleable.RangeSeekBar_rsb_progress_color, 0xFF2F80ED);
        progressDefaultColor = a.getColor(R.styleable.RangeSeekBar_rsb_progress_default_color, 0xFFD6D6D6);
        progressHeight = a.getDimension(R.styleable.RangeSeekBar_rsb_progress_height, 4 * density);
        thumbSize = (int) a.getDimension(R.styleable.RangeSeekBar_rsb_thumb_width, 24 * density);
        // Zero when no drawable is given, in which case onDraw draws a plain circle.
        leftSeekBar.thumbDrawableId = a.getResourceId(R.styleable.RangeSeekBar_rsb_thumb_drawable, 0);
        tickMarkTextArray = a.getTextArray(R.styleable.RangeSeekBar_rsb_tick_mark_text_array);
        a.recycle();
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /** Sets the range; the thumb keeps its value, clamped into the new range. */
    public void setRange(float min, float max) {
        // The old value is read before min and max change, then mapped into the new range. For
        // example, 50 in 0-100 set to 0-2 gives toPercent(50) = 1, so the thumb lands on max.
        float value = leftSeekBar.getProgress();
        minProgress = min;
        maxProgress = max;
        leftSeekBar.percent = toPercent(value);
        invalidate();
    }

    public void setProgress(float value) {
        // The value is not snapped to steps, only clamped by toPercent, so 150 in 0-100 puts the
        // thumb at max. The listener hears the value read back from the thumb with fromUser false
        // and no tracking calls, so callers that act only on onStopTrackingTouch do not react.
        leftSeekBar.percent = toPercent(value);
        invalidate();
        if (listener != null) {
            float progress = leftSeekBar.getProgress();
            listener.onRangeChanged(this, progress, progress, false);
        }
    }

    public void setProgress(int value) {
        setProgress((float) value);
    }

    public float getProgress() {
        return leftSeekBar.getProgress();
    }

    private float toPercent(float value) {
        // A zero-width range would divide by zero, so the thumb goes to the start.
        if (maxProgress == minProgress) {
            return 0f;
        }
        // For example, on a 0-2 range, value 1 gives 0.5, and value 3 gives 1 after clamping.
        return Math.max(0f, Math.min(1f, (value - minProgress) / (maxProgress - minProgress)));
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        // This changes only the marks and the next snap; the thumb stays where it is.
        this.steps = steps;
        invalidate();
    }

    public boolean getStepsAutoBonding() {
        return stepsAutoBonding;
    }

    public void setStepsAutoBonding(boolean stepsAutoBonding) {
        this.stepsAutoBonding = stepsAutoBonding;
    }

    public float getStepsWidth() {
        return stepsWidth;
    }

    public void setStepsWidth(float stepsWidth) {
        this.stepsWidth = stepsWidth;
        invalidate();
    }

    public float getStepsHeight() {
        return stepsHeight;
    }

    public void setStepsHeight(float stepsHeight) {
        this.stepsHeight = stepsHeight;
        invalidate();
    }

    public int getStepsColor() {
        return stepsColor;
    }

    public void setStepsColor(int stepsColor) {
        this.stepsColor = stepsColor;
        invalidate();
    }

    public CharSequence[] getTickMarkTextArray() {
        return tickMarkTextArray;
    }

    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        // Labels change the height computed in onMeasure, so layout must run again, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    private float trackStart() {
        // Half a thumb is kept free at each end, so a thumb at 0 or 1 stays fully inside the view.
        // In vertical mode the rotated x axis starts at the bottom, which is why the bottom
        // padding is used.
        return thumbSize / 2f + (vertical ? getPaddingBottom() : getPaddingLeft());
    }

    private float trackLength() {
        float length = vertical ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        // Clamped to at least 1, so moveTo never divides by zero before layout or when the view is
        // narrower than the thumb. For example, width 300 with no padding and a 24px thumb gives
        // start 12 and length 276.
        return Math.max(1f, length - thumbSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A horizontal bar with labels adds 1.6 text heights for the label row, so a 24px thumb
        // with 20px text gives 56px plus padding. Along the track, the view takes the size the
        // parent gives it.
        int thickness = thumbSize + (tickMarkTextArray != null && !vertical ? (int) (paint.getTextSize() * 1.6f) : 0);
        if (vertical) {
            setMeasuredDimension(resolveSize(thickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(thickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float center;
        if (vertical) {
            // Drawn as a horizontal bar turned a quarter to the left, so min is at the bottom.
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
            center = getPaddingLeft() + thumbSize / 2f;
        } else {
            center = getPaddingTop() + thumbSize / 2f;
        }
        float start = trackStart();
        float length = trackLength();
        // The thumb centre sits at its fraction along the track; 0.5 with start 12 and length 276
        // gives 150.
        float thumbAt = start + leftSeekBar.percent * length;
        paint.setColor(progressDefaultColor);
        // The default-colour track is drawn over the full length first, then the progress colour
        // up to the thumb on top of it.
        canvas.drawRect(start, center - progressHeight / 2, start + length, center + progressHeight / 2, paint);
        paint.setColor(progressColor);
        canvas.drawRect(start, center - progressHeight / 2, thumbAt, center + progressHeight / 2, paint);
        if (steps > 0 && stepsWidth > 0) {
            paint.setColor(stepsColor);
            for (int i = 0; i <= steps; i++) {
                // Marks go at each i/steps of the length, both ends included, so steps 2 gives
                // three marks.
                float x = start + length * i / steps;
                canvas.drawRect(x - stepsWidth / 2, center - stepsHeight / 2, x + stepsWidth / 2, center + stepsHeight / 2, paint);
            }
        }
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            paint.setColor(0xFF757575);
            paint.setTextAlign(Paint.Align.CENTER);
            int count = tickMarkTextArray.length;
            for (int i = 0; i < count; i++) {
                // Labels are spaced evenly from one end to the other, independent of steps: three
                // labels sit at 0, 1/2 and 1, like the stops of steps 2, and a single label sits
                // at the start.
                float x = count == 1 ? start : start + length * i / (count - 1);
                // The baseline lies one text size below the thumb's lower edge.
                canvas.drawText(tickMarkTextArray[i].toString(), x, center + thumbSize / 2f + paint.getTextSize(), paint);
            }
        }
        // The drawable is looked up on each draw. Without one, a circle is drawn, in the progress
        // colour when enabled and in the default track colour otherwise.
        Drawable thumb = leftSeekBar.thumbDrawableId != 0 ? ContextCompat.getDrawable(getContext(), leftSeekBar.thumbDrawableId) : null;
        int half = thumbSize / 2;
        if (thumb != null) {
            thumb.setBounds((int) thumbAt - half, (int) center - half, (int) thumbAt + half, (int) center + half);
            thumb.draw(canvas);
        } else {
            paint.setColor(isEnabled() ? progressColor : progressDefaultColor);
            canvas.drawCircle(thumbAt, center, half, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled lets the touch pass on, so the thumb cannot be dragged.
        if (!isEnabled()) {
            return false;
        }
        // A vertical bar measures from the bottom, which matches the rotated drawing where min is
        // at the bottom.
        float position = vertical ? getHeight() - event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once the thumb is touched;
                // the request is lifted again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(position, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(position, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping happens before onStopTrackingTouch, so the listener reads the final
                // value, for example exactly 50 on a 0-100 bar with two steps. A cancel is handled
                // like a release and keeps the position.
                moveTo(position, stepsAutoBonding);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float position, boolean snap) {
        // Turns a pixel into a fraction with the same start and length that onDraw uses; for
        // example, x 150 with start 12 and length 276 gives 0.5.
        float percent = Math.max(0f, Math.min(1f, (position - trackStart()) / trackLength()));
        if (snap && steps > 0) {
            // Rounds to the nearest stop: with steps 2, 0.7 becomes round(1.4)/2 = 0.5.
            percent = Math.round(percent * steps) / (float) steps;
        }
        leftSeekBar.percent = percent;
        invalidate();
        // Reported on every down, move and release, with fromUser true.
        if (listener != null) {
            float progress = leftSeekBar.getProgress();
            listener.onRangeChanged(this, progress, progress, true);
        }
    }
}
