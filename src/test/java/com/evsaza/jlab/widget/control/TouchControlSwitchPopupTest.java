/*
 * Shows TouchControlSwitchPopup over a bare anchor view. It checks that the popup's list holds
 * every function FunctionListBuilder gives except the key's current one, and that a tapped row
 * reaches the pick callback. The RecyclerView is measured and laid out by hand, so its rows exist
 * as view holders that can be clicked.
 */
package com.evsaza.jlab.widget.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsaza.jlab.Start;
import com.jlab.app.R;
import com.realsil.sdk.bbpro.control2.FunctionListBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchControlSwitchPopupTest {
    @After
    public void closeScreens() {
        Start.INSTANCE.close();
    }

    /** The key's list offers the device's functions but the one the key has; a pick is handed back. */
    @Test
    public void listsOtherFunctionsAndHandsBackThePick() {
        AppCompatActivity activity = Start.INSTANCE.open(AppCompatActivity.class);
        View anchor = new View(activity);
        activity.setContentView(anchor, new FrameLayout.LayoutParams(600, 100));
        // Built with the same "1" later passed to create, so this is the list the popup draws
        // from; its first entry is handed to the popup as the key's current function.
        List<FunctionData> all = FunctionListBuilder.INSTANCE.buildFunctionList("1", 0, 0, 0);
        FunctionData current = all.get(0);
        List<FunctionData> picked = new ArrayList<>();

        TouchControlSwitchPopup popup = TouchControlSwitchPopup.Companion.create(activity, anchor, 600, "1", 0, 0,
                current, false, 0, null, data -> {
                    picked.add(data);
                    return kotlin.Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup.findViewById(R.id.recyclerView);
        // Without an explicit measure and layout no rows are bound, and
        // findViewHolderForAdapterPosition returns null. The tall AT_MOST bound lets the second
        // row be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 4000);

        // One fewer than the full list, because the current function is left out.
        assertEquals(all.size() - 1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, picked.size());
        assertFalse(picked.contains(current));
        assertTrue(all.contains(picked.get(0)));
    }
}
