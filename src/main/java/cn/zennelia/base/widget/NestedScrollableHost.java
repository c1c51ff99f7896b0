/*
 * Hosts one child inside a ViewPager2 and decides, while touches are intercepted, whether the
 * child or the pager gets each drag. handleTouch finds the nearest ViewPager2 ancestor and acts
 * only when the child can scroll along that pager's orientation. It then uses
 * requestDisallowInterceptTouchEvent to pass each drag to the child or release it to the pager.
 * The down position saved in lastX and lastY is what the later move events are measured against.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A layout which handles nested scrolling of two children that scroll in opposing directions (e.g. a vertical pager and
 * horizontal pager).
 *
 * 解决ViewPager嵌套问题。
 *
 */
public final class NestedScrollableHost extends FrameLayout {

    /**
     * The system's scaled touch slop in pixels. A move must go past it, after weighting, before
     * any decision is made.
     */
    public int touchSlop;
    /**
     * Recorded only on ACTION_DOWN and never updated on moves, so dx and dy are totals measured
     * from the first touch.
     */
    public float lastX;
    public float lastY;

    public NestedScrollableHost(@NotNull Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public NestedScrollableHost(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    /**
     * Only the first child is checked for scrollability.
     */
    private View getChild() {
        return this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    /**
     * Returns null when there is no ViewPager2 above this view, and handleTouch then does nothing.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent viewParent = this.getParent();
        View parent = (viewParent instanceof View) ? (View) viewParent : null;
        // Walk up the hierarchy until the enclosing ViewPager2 is found
        while (parent != null && !(parent instanceof ViewPager2)) {
            viewParent = parent.getParent();
            parent = viewParent instanceof View ? (View) viewParent : null;
        }

        return parent instanceof ViewPager2 ? (ViewPager2) parent : null;
    }

    /**
     * orientation is ViewPager2.ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL; any other value
     * throws. The sign of delta is flipped because a finger moving right or down (positive delta)
     * scrolls content toward the start. Returns false when there is no child.
     */
    public final boolean canScrollInDirection(int orientation, float delta) {
        boolean cannotScroll = false;
        // For example, delta 12.5 gives signum 1 and direction -1, which asks the child whether it
        // can still scroll toward its start.
        int direction = -((int) Math.signum(delta));
        boolean canScroll;
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                View horizontalChild = this.getChild();
                canScroll = cannotScroll;
                if (horizontalChild == null) {
                    return canScroll;
                }

                canScroll = horizontalChild.canScrollHorizontally(direction);
                break;
            case ViewPager2.ORIENTATION_VERTICAL:
                View verticalChild = this.getChild();
                canScroll = cannotScroll;
                if (verticalChild == null) {
                    return canScroll;
                }

                canScroll = verticalChild.canScrollVertically(direction);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return canScroll;
    }

    public final void handleTouch(MotionEvent event) {
        ViewPager2 parentViewPager = this.getParentViewPager();
        if (parentViewPager != null) {
            int orientation = parentViewPager.getOrientation();
            // Probing both signs tells whether the child can scroll either way. If it cannot
            // scroll at all, the pager's normal interception is left alone.
            if (this.canScrollInDirection(orientation, -1.0F) || this.canScrollInDirection(orientation, 1.0F)) {
                // On down, the parent is blocked from intercepting until the drag direction is
                // known.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    // The request goes to the direct parent and is passed up through the
                    // ancestors, including the pager.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    boolean isHorizontal;
                    if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                        isHorizontal = true;
                    } else {
                        isHorizontal = false;
                    }

                    // Movement along the pager's axis is halved, so the gesture has to be clearly
                    // along that axis to count as such.
                    float scaledDx = Math.abs(dx);
                    float scale;
                    if (isHorizontal) {
                        scale = 0.5F;
                    } else {
                        scale = 1.0F;
                    }

                    scaledDx *= scale;
                    float scaledDy = Math.abs(dy);
                    if (isHorizontal) {
                        scale = 1.0F;
                    } else {
                        scale = 0.5F;
                    }

                    scaledDy *= scale;
                    // For a horizontal pager with touchSlop 8, dx 20 and dy 12 give scaledDx 10
                    // and scaledDy 12. Both are above 8 and scaledDy is larger, so the drag counts
                    // as vertical.
                    if (scaledDx > this.touchSlop || scaledDy > this.touchSlop) {
                        if (isHorizontal == (scaledDy > scaledDx)) {
                            // Gesture is perpendicular to the pager: let the parent handle it
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            // Gesture follows the pager: keep it while the child can still scroll
                            if (this.canScrollInDirection(orientation, isHorizontal ? dx : dy)) {
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                this.getParent().requestDisallowInterceptTouchEvent(false);
                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent e) {
        // handleTouch runs for every event that reaches interception. The result is still
        // FrameLayout's default, so this method only changes what the parents may intercept.
        this.handleTouch(e);
        return super.onInterceptTouchEvent(e);
    }
}
