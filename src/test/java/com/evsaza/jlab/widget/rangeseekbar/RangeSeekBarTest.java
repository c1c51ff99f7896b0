/*
 * Drives the range seek bar under Robolectric: bars that take touches are placed in a laid-out
 * parent and fed synthetic down, move and up events, and then the left thumb's progress is read
 * back. The tests cover snapping on release, clamping when the value or the range changes, and the
 * vertical bar's inverted axis.
 */
package com.evsaza.jlab.widget.rangeseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.realsil.sdk.bbpro.listener.RangeChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * Exact measure specs and a layout give the bar a real size; without them getWidth() is 0 and
     * every width-based touch below lands at x 0.
     */
    private static <T extends RangeSeekBar> T laidOut(T bar, int width, int height) {
        FrameLayout parent = new FrameLayout(bar.getContext());
        parent.addView(bar);
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, height);
        return bar;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Meta state is 0; the event is recycled after dispatch because obtain() takes it from a
        // pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag ends on the nearest step, and the listener reads that value when the drag stops. */
    @Test
    public void dragSnapsToStepAndReportsValue() {
        RangeSeekBar bar = laidOut(new RangeSeekBar(RuntimeEnvironment.getApplication()), 1000, 200);
        bar.setRange(0f, 120f);
        bar.setSteps(5);
        // One-element arrays let the anonymous listener write results back; -1 shows the stop
        // callback never ran, and OR-ing keeps fromUser true once any change came from the user.
        float[] stopped = {-1f};
        boolean[] fromUser = {false};
        bar.setOnRangeChangedListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                fromUser[0] |= isFromUser;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                stopped[0] = view.getLeftSeekBar().getProgress();
            }
        });
        int width = bar.getWidth();
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
        assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0.01f);
        touch(bar, MotionEvent.ACTION_MOVE, width / 2f, 10);
        // Mid-drag the value follows the finger unsnapped: 60 is not a multiple of the 24-wide
        // steps.
        assertEquals(60f, bar.getLeftSeekBar().getProgress(), 0.01f);
        // A release at 37% of the width, about 44.4, is expected to settle on 48, the nearest
        // multiple of 120 / 5 = 24, before the stop callback reads it.
        touch(bar, MotionEvent.ACTION_UP, width * 0.37f, 10);
        assertEquals(48f, stopped[0], 0.01f);
        assertTrue(fromUser[0]);
    }

    /** Values outside the range are clamped, and a new range keeps the value where it fits. */
    @Test
    public void progressIsClampedToRange() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.setRange(0f, 200f);
        bar.setProgress(150f);
        // 150 no longer fits in 0..80 and is pulled down to 80; -5 below is raised to 0.
        bar.setRange(0f, 80f);
        assertEquals(80f, bar.getLeftSeekBar().getProgress(), 0.01f);
        bar.setProgress(-5f);
        assertEquals(0f, bar.getLeftSeekBar().getProgress(), 0.01f);
    }

    /** The vertical bar grows upward: a touch near the top gives a value near the maximum. */
    @Test
    public void verticalBarMapsTopToMaximum() {
        VerticalRangeSeekBar bar = laidOut(new VerticalRangeSeekBar(RuntimeEnvironment.getApplication()), 100, 1000);
        bar.setRange(-12f, 12f);
        // y 0 is the top edge and 1000 the bottom of the 1000-pixel bar; each DOWN/UP pair is one
        // tap.
        touch(bar, MotionEvent.ACTION_DOWN, 50, 0);
        touch(bar, MotionEvent.ACTION_UP, 50, 0);
        assertEquals(12f, bar.getLeftSeekBar().getProgress(), 0.01f);
        touch(bar, MotionEvent.ACTION_DOWN, 50, 1000);
        touch(bar, MotionEvent.ACTION_UP, 50, 1000);
        assertEquals(-12f, bar.getLeftSeekBar().getProgress(), 0.01f);
    }
}
