/*
 * Checks BaseView's folding rule with two test cards. Expanding a card folds attached cards of
 * another class, while cards of the same class and cards outside the window are left alone. CardA
 * wires a MaterialButton header over an ExpandableLayout body through the overridden getters, and
 * CardB subclasses it only to be a different class. The looper is idled after each change so
 * posted work runs before expansion is read.
 */
package com.evsaza.jlab.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.evsaza.jlab.Start;
import com.google.android.material.button.MaterialButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    /** A card the way the device cards build one: a header button over an expandable body. */
    public static class CardA extends BaseView {
        /**
         * Both fields are package-visible so the tests can click the header and read the body's
         * state.
         */
        final ExpandableLayout body;
        final MaterialButton header;

        public CardA(Context context) {
            super(context, null);
            header = new MaterialButton(context);
            body = new ExpandableLayout(context);
            addView(header);
            addView(body);
        }

        @Override
        public ExpandableLayout getExpandableLayout() {
            return body;
        }

        @Override
        public View getExpandButton() {
            return header;
        }

        @Override
        public MaterialButton getResetButton() {
            // These cards have no reset button, so null is returned.
            return null;
        }
    }

    /**
     * CardB has the same layout as CardA; being another class is what makes BaseView fold it.
     */
    public static class CardB extends CardA {
        public CardB(Context context) {
            super(context);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opening one card folds every other attached card of another class; a second tap folds it. */
    @After
    public void closeScreens() {
        Start.INSTANCE.close();
    }

    /**
     * Tapping anc opens it. Tapping eq, a CardA, opens eq and folds anc, which is a CardB. Tapping
     * eq's header a second time folds eq itself.
     */
    @Test
    public void expandingOneCardCollapsesTheOthers() {
        Activity activity = Start.INSTANCE.open(Activity.class);
        CardA eq = new CardA(activity);
        CardB anc = new CardB(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(eq);
        root.addView(anc);
        activity.setContentView(root);
        idle();

        anc.header.performClick();
        idle();
        assertTrue(anc.body.isExpanded());

        eq.header.performClick();
        idle();
        assertTrue(eq.body.isExpanded());
        assertFalse(anc.body.isExpanded());

        eq.header.performClick();
        idle();
        assertFalse(eq.body.isExpanded());
    }

    /** Two cards of the same class keep each other open, and a detached card hears nothing. */
    @Test
    public void sameClassAndDetachedCardsStayOpen() {
        Activity activity = Start.INSTANCE.open(Activity.class);
        CardA first = new CardA(activity);
        CardA second = new CardA(activity);
        CardB detached = new CardB(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(first);
        root.addView(second);
        activity.setContentView(root);
        // detached is expanded before first and second, and it is never attached. So their
        // expansion cannot fold it, even though it is a CardB.
        detached.expand();
        idle();

        first.expand();
        second.expand();
        idle();
        // first and second are both CardA, so neither folds the other.
        assertTrue(first.body.isExpanded());
        assertTrue(second.body.isExpanded());
        assertTrue(detached.body.isExpanded());
    }
}
