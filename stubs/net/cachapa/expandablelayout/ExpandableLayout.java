// Stand-in for cachapa's ExpandableLayout: a FrameLayout whose height animates between 0 and its content's.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Scales the measured height by an expansion fraction from 0 to 1, animated by a ValueAnimator,
 * and reports each change of fraction or state to one listener. It handles only the vertical case
 * and reads only el_expanded and el_duration, unlike the library, which also takes
 * android:orientation and el_parallax.
 */
public class ExpandableLayout extends FrameLayout {

    public static final class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private int duration = 300;
    private float expansion;
    private int state = State.COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    /** Reads app:el_expanded (boolean) and app:el_duration (int, ms) from the layout. */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("el_expanded".equals(attrs.getAttributeName(i)) && attrs.getAttributeBooleanValue(i, false)) {
                expansion = 1f;
                state = State.EXPANDED;
            } else if ("el_duration".equals(attrs.getAttributeName(i))) {
                duration = attrs.getAttributeIntValue(i, duration);
            }
        }
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /** True while expanded or expanding. */
    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void toggle() {
        if (isExpanded()) collapse(); else expand();
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        if (expansion == target) {
            setExpansion(target, target == 0f ? State.COLLAPSED : State.EXPANDED);
            return;
        }
        int moving = target > expansion ? State.EXPANDING : State.COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            boolean done = a.getAnimatedFraction() == 1f;
            setExpansion(done ? target : (float) a.getAnimatedValue(), done ? (target == 0f ? State.COLLAPSED : State.EXPANDED) : moving);
        });
        state = moving;
        animator.start();
    }

    private void setExpansion(float value, int newState) {
        boolean changed = value != expansion || newState != state;
        expansion = value;
        state = newState;
        requestLayout();
        if (changed && listener != null) listener.onExpansionUpdate(value, newState);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
