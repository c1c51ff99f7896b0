/*
 * Moves a popup target between a captured translation and an offset past one edge of its parent,
 * with the edge chosen by the PopupAnimation value from the base animator. captureStartPosition
 * has to run before the animations: it reads the current translation into the hidden fields,
 * pushes the view past the chosen edge, and then reads that offset into the shown fields.
 * animateIn recomputes the edge offset and animates to it. animateOut animates back to the hidden
 * translation.
 */
package com.realsil.sdk.bbpro.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAnimator extends BasePopupAnimator {

    /**
     * The shown fields hold the edge offset, set by captureStartPosition and again by animateIn.
     */
    public float shownTranslationX;
    public float shownTranslationY;
    /**
     * The hidden fields hold the translation read before the view was offset.
     */
    public float hiddenTranslationX;
    public float hiddenTranslationY;

    /**
     * When true, captureStartPosition leaves the stored positions and the view untouched.
     */
    public boolean captured = false;

    public TranslateAnimator(View target, int duration, PopupAnimation popupAnimation) {
        super(target, duration, popupAnimation);
    }

    /**
     * Adds the current translation so the offset is relative to where the view already sits.
     * Example: left 100, right 300, translationX 0 gives -300 for TranslateFromLeft, and with a
     * parent 1080 wide gives 980 for TranslateFromRight.
     */
    private void offsetOutOfBounds() {
        switch (animation) {
            case TranslateFromLeft:
                target.setTranslationX(-target.getRight() + target.getTranslationX());
                break;
            case TranslateFromTop:
                target.setTranslationY(-target.getBottom() + target.getTranslationY());
                break;
            case TranslateFromRight:
                // Requires the parent to be a View and to be measured already; otherwise the width
                // read is 0.
                target.setTranslationX(((View) target.getParent()).getMeasuredWidth() - target.getLeft() + target.getTranslationX());
                break;
            case TranslateFromBottom:
                target.setTranslationY(((View) target.getParent()).getMeasuredHeight() - target.getTop() + target.getTranslationY());
                break;
        }
    }

    @Override
    public void animateIn() {
        if (skipAnimation) {
            return;
        }

        ViewPropertyAnimator animator = null;
        switch (animation) {
            case TranslateFromLeft:
                // Unlike offsetOutOfBounds, this ignores the current translation; right 300 gives
                // -300 whatever translationX is.
                shownTranslationX = -target.getRight();
                animator = target.animate()
                        .translationX(shownTranslationX);
                break;
            case TranslateFromTop:
                shownTranslationY = -target.getBottom();
                animator = target.animate()
                        .translationY(shownTranslationY);
                break;
            case TranslateFromRight:
                shownTranslationX = ((View) target.getParent()).getMeasuredWidth() - target.getLeft();
                animator = target.animate()
                        .translationX(shownTranslationX);
                break;
            case TranslateFromBottom:
                shownTranslationY = ((View) target.getParent()).getMeasuredHeight() - target.getTop();
                animator = target.animate()
                        .translationY(shownTranslationY);
                break;
        }
        // Values with no case leave animator null, so nothing runs. The in-move takes 80% of
        // duration, for example 320 ms for 400.
        if (animator != null) {
            observeAnimator(animator.setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration((long)(duration*0.8))
                    .withLayer())
                    .start();
        }
    }

    @Override
    public void animateOut() {
        ViewPropertyAnimator animator = null;
        switch (animation) {
            case TranslateFromLeft:
            case TranslateFromRight:
                animator = target.animate().translationX(hiddenTranslationX);
                break;
            case TranslateFromTop:
            case TranslateFromBottom:
                animator = target.animate().translationY(hiddenTranslationY);
                break;
        }

        // The out-move uses the full duration and is started without observeAnimator.
        if (animator != null) {
            animator.setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(duration)
                    .withLayer()
                    .start();
        }
    }

    @Override
    public void captureStartPosition() {
        if (!captured) {
            // Read before offsetOutOfBounds, so the hidden fields keep the pre-offset translation.
            hiddenTranslationX = target.getTranslationX();
            hiddenTranslationY = target.getTranslationY();

            offsetOutOfBounds();

            // Read after the offset, so the shown fields hold the off-edge translation.
            shownTranslationX = target.getTranslationX();
            shownTranslationY = target.getTranslationY();
        }
    }
}
