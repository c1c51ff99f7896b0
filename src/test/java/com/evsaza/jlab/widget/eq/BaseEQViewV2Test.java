/*
 * Checks BaseEQViewV2's mapping between device gains and bar progress, using a minimal ten-band
 * subclass. TenBandEq supplies only the ten bars and their 0..12 range, and answers null or empty
 * for the switch bar, labels, expand and reset views. The test writes gains with applyGainValues
 * and reads them back with getAllGainValue.
 */
package com.evsaza.jlab.widget.eq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.evsaza.jlab.widget.FreqTextView;
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar;
import com.google.android.material.button.MaterialButton;
import com.realsil.sdk.bbpro.listener.RangeChangeListener;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEQViewV2Test {

    /** A ten-band card with gains of -6..+6 dB, as the platform EQ cards set it up. */
    static class TenBandEq extends BaseEQViewV2 {
        final List<VerticalRangeSeekBar> bars = new ArrayList<>();

        TenBandEq(Context context) {
            // Java assigns bars only after super() returns, so setupViews is called here, once
            // getSeekBarList has all ten bars to give.
            super(context, null);
            for (int i = 0; i < 10; i++) {
                bars.add(new VerticalRangeSeekBar(context));
            }
            setupViews();
        }

        @Override public LinearLayoutCompat getRootContainer() { return this; }
        @Override public EQSwitchBar getEQSwitchBar() { return null; }
        @Override public List<FreqTextView> getFreqTextViewList() { return Collections.emptyList(); }
        @Override public List<VerticalRangeSeekBar> getSeekBarList() { return bars; }
        /**
         * A 0..12 bar range holds gains of -6..+6 dB, with 0 dB at progress 6.
         */
        @Override public float getMaxGain() { return 12f; }
        @Override public float getSeekbarMinValue() { return 0f; }
        @Override public float getSeekbarMaxValue() { return 12f; }
        @Override public RangeChangeListener createRangeChangedListener(int index) { return new RangeChangeListener() { }; }
        @Override public void onResetRequested() { }
        @Override public ExpandableLayout getExpandableLayout() { return null; }
        @Override public View getExpandButton() { return null; }
        @Override public MaterialButton getResetButton() { return null; }
        @Override public void onEQSwitch(int cmdCode, String name) { }
        @Override public void onGainChangeAllowed(boolean allowed) { }
        @Override public void onCmdCodeChanged(int cmdCode) { }
        @Override public void onTitleChanged(String title) { }
    }

    /** Device gains land centred on the bars and read back unchanged; a payload of the wrong length is ignored. */
    @Test
    public void deviceGainsRoundTripThroughTheBars() {
        TenBandEq eq = new TenBandEq(RuntimeEnvironment.getApplication());
        // A freshly set-up card reads back ten zero gains.
        assertArrayEquals(new byte[10], eq.getAllGainValue());

        byte[] gains = {-6, -3, 0, 2, 6, 1, -1, 4, -4, 5};
        eq.applyGainValues(gains, 0);
        // Progress is the gain plus 6: -6 dB in band 0 lands on 0 and +6 dB in band 4 on 12, the
        // two ends of the range.
        assertEquals(0f, eq.bars.get(0).getProgress(), 0.01f);
        assertEquals(12f, eq.bars.get(4).getProgress(), 0.01f);
        assertArrayEquals(gains, eq.getAllGainValue());

        // Three bytes don't match the ten bars, so the gains written earlier stay as they were.
        eq.applyGainValues(new byte[]{6, 6, 6}, 0);
        assertArrayEquals(gains, eq.getAllGainValue());
    }
}
