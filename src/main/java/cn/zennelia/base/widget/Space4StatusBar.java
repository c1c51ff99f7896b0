/*
 * Blank view whose height tracks the status bar. Once attached, it listens for window insets,
 * takes the status bar top inset and resizes its own layout params to match. In the layout editor
 * preview it takes the fixed barHeight instead.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用作状态栏占位View
 */
public final class Space4StatusBar extends View {

    /**
     * Height in pixels. 80 is the preview height and also the last fallback when both the inset
     * and the system dimension give 0.
     */
    public int barHeight = 80;
    @NotNull
    public static final Space4StatusBarCompanion companion = new Space4StatusBarCompanion();

    public Space4StatusBar(@Nullable Context context) {
        this(context, null, 0, 0);
    }

    public Space4StatusBar(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);

    }

    public Space4StatusBar(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Space4StatusBar(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = this.barHeight;
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(this, (View v, WindowInsetsCompat insets) -> {
                int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                // A zero inset falls back to the framework status_bar_height dimension from the
                // system resources.
                if (top == 0) {
                    Resources resources = Resources.getSystem();
                    int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
                    barHeight = resources.getDimensionPixelSize(statusBarId);
                } else {
                    barHeight = top;
                }

                if (barHeight == 0) {
                    barHeight = 80;
                }

                // Layout is requested only when the height actually changes, so repeated
                // dispatches with the same inset cause no extra layout pass.
                if (Space4StatusBar.this.getLayoutParams().height != Space4StatusBar.this.barHeight) {
                    Space4StatusBar.this.getLayoutParams().height = Space4StatusBar.this.barHeight;
                    Space4StatusBar.this.requestLayout();
                }

                // The insets are returned unconsumed, so other listeners further down still
                // receive them.
                return insets;
            });
            // Asks for an inset dispatch so the listener above runs and sizes the view without
            // waiting for a later inset change.
            ViewCompat.requestApplyInsets(this);
        }
    }

    public static final class Space4StatusBarCompanion {
    }
}
