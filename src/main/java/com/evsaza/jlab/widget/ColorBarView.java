/*
 * Horizontal color picker bar: a rounded bar painted with a linear gradient through
 * gradientColors, plus a circular thumb whose fill shows the color under it. The thumb position is
 * kept as a fraction from 0 to 1. Touch input maps x to that fraction, getCurrentColor() blends
 * the two nearest gradient stops, and getCurrentColorData() converts the result to HSV for the
 * listener. Dragging reports onColorChanging on each down or move and onColorSelected on release.
 * Touches are handled only after setEnable(true), since enabled starts false.
 */
package com.evsaza.jlab.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.evsaza.jlab.widget.lighting.ColorData;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorBarView extends View {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * LinearGradient with null positions spaces these stops evenly, matching the even spacing
     * getCurrentColor() assumes, so the thumb fill matches the bar beneath it.
     */
    @NotNull
    public final int[] gradientColors = new int[]{-65536, -256, -16711936, -16711681, -16776961, -65281};
    /**
     * Fraction of the bar's usable length; the touch handler and setThumbPosition() clamp it to
     * [0, 1].
     */
    public float thumbPosition;

    public boolean enabled;

    @NotNull
    public final Paint thumbPaint;
    @NotNull
    public final Paint fillPaint;
    @Nullable
    public OnColorChangedListener onColorChangedListener;
    @NotNull
    public final Paint barPaint;

    @NotNull
    public final RectF barRect;
    public float barHeight;
    public float thumbDiameter;
    public float thumbBorderWidth;
    public int thumbBorderColor;
    @Nullable
    public LinearGradient gradient;

    /**
     * 获取当前颜色数据
     *
     * @return 当前颜色数据，形如 ColorData(hue, saturation, value)
     * @throws IllegalStateException 如果 gradientColors 为空
     */
    @NotNull
    public final ColorData getCurrentColorData() {
        if (gradientColors.length == 0) {
            throw new IllegalStateException("gradientColors cannot be empty");
        }
        int currentColor = getCurrentColor();
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);
        Log.d("ColorBar", "CurrentColor: " + currentColor + ", HSV: " + ArraysKt.joinToString(hsv, ", ", "", "", -1, "...", null));
        // Hue is truncated to whole degrees; saturation and value, 0..1 from colorToHSV, are
        // scaled to 0..255 and truncated, so 0.5 becomes 127.
        return new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255));
    }

    public ColorBarView(@NotNull Context context) {
        this(context, null, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    private final int getCurrentColor() {
        // 校验 colors 非空且有效
        if (gradientColors.length < 2) {
            throw new IllegalStateException("gradientColors must contain at least two colors");
        }

        // Example with six stops: thumbPosition 0.5 gives colorPosition 2.5, so stops 2 and 3 are
        // blended at fraction 0.5. At 1.0, colorPosition is 5.0, nextColorIndex is clamped to 5,
        // and the last stop is returned directly.
        float colorPosition = thumbPosition * (gradientColors.length - 1);
        int colorIndex = (int) colorPosition;
        int nextColorIndex = Math.min(colorIndex + 1, gradientColors.length - 1);
        float colorInterpolation = colorPosition - colorIndex;

        if (colorIndex == nextColorIndex) {
            return gradientColors[colorIndex];
        }

        int startColor = gradientColors[colorIndex];
        int endColor = gradientColors[nextColorIndex];
        return interpolateColor(startColor, endColor, colorInterpolation);
    }

    public final int interpolateColor(int startColor, int endColor, float fraction) {
        int startAlpha = Color.alpha(startColor);
        int startRed = Color.red(startColor);
        int startGreen = Color.green(startColor);
        int startBlue = Color.blue(startColor);

        int endAlpha = Color.alpha(endColor);
        int endRed = Color.red(endColor);
        int endGreen = Color.green(endColor);
        int endBlue = Color.blue(endColor);

        // Each channel is blended linearly and truncated toward zero; for example, 255 to 0 at
        // fraction 0.5 gives 127.
        int alpha = (int) (startAlpha + (endAlpha - startAlpha) * fraction);
        int red = (int) (startRed + (endRed - startRed) * fraction);
        int green = (int) (startGreen + (endGreen - startGreen) * fraction);
        int blue = (int) (startBlue + (endBlue - startBlue) * fraction);

        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        // The bar is inset horizontally by the thumb radius so a thumb centered on either bar end
        // stays inside the view, and it is centered vertically with height barHeight.
        barRect.set(
                thumbDiameter / 2,
                (getHeight() - barHeight) / 2,
                getWidth() - thumbDiameter / 2,
                (((float) getHeight()) + barHeight) / 2
        );

        // A corner radius of half the bar height gives rounded ends.
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);

        // Position 0 puts the thumb center at the left bar end and 1 at the right one; the touch
        // handler uses the inverse of this mapping.
        float thumbX = thumbDiameter / 2 + (getWidth() - thumbDiameter) * thumbPosition;
        float thumbY = getHeight() / 2.0f;

        thumbPaint.setColor(thumbBorderColor);
        // The full-size circle in the border color is drawn first and the smaller current-color
        // circle over it, leaving a ring thumbBorderWidth wide.
        canvas.drawCircle(thumbX, thumbY, thumbDiameter / 2, thumbPaint);

        thumbPaint.setColor(getCurrentColor());
        canvas.drawCircle(thumbX, thumbY, (thumbDiameter / 2) - thumbBorderWidth, thumbPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec size whatever its mode, while height ignores its spec and is the
        // larger of bar height and thumb diameter, 40dp with the defaults.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) Math.max(barHeight, thumbDiameter));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is rebuilt on each size change because its ends follow the inset bar ends.
        gradient = new LinearGradient(thumbDiameter / 2, 0f, (float) w - thumbDiameter / 2, 0f, gradientColors, null, Shader.TileMode.CLAMP);
        // The gradient spans the same x range as barRect, so the first and last stops sit at the
        // bar ends, and CLAMP extends the end colors beyond them.
        barPaint.setShader(gradient);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Stops parent scrolling containers from intercepting the drag, and returning true
                // keeps this view receiving the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbPosition = RangesKt.coerceIn((event.getX() - (thumbDiameter / 2)) / (getWidth() - thumbDiameter), 0.0f, 1.0f);
                OnColorChangedListener listener = this.onColorChangedListener;
                if (listener != null) {
                    listener.onColorChanging(getCurrentColorData());
                }
                invalidate();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                // Release recomputes the position from the final x and reports it through
                // onColorSelected; unlike move, it does not call invalidate().
                thumbPosition = RangesKt.coerceIn((event.getX() - (thumbDiameter / 2)) / (getWidth() - thumbDiameter), 0.0f, 1.0f);
                LogUtils.d("ACTION_UP:hue:" + (  RangesKt.coerceIn(thumbPosition * 300 , 0f, 300f)) + "," + "thumbPosition:" + thumbPosition);
                ColorData selectedColor = getCurrentColorData();
                LogUtils.d("ACTION_UP:selectedColor:" + selectedColor.getHue() + "," + "亮度:" + selectedColor.getValue());
                OnColorChangedListener listener = this.onColorChangedListener;
                if (listener != null) {
                    listener.onColorSelected(selectedColor);
                }
                LogUtils.d("ACTION_UP:thumbPosition:" + thumbPosition);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Cancel only releases the parent and reports no selection.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Besides gating touch handling, this dims the view to half opacity when disabled.
     */
    public final void setEnable(boolean enable) {
        enabled = enable;
        if (enable) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

    public final void setOnColorChangedListener(@NotNull OnColorChangedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        onColorChangedListener = listener;
    }

    /**
     * 设置滑块位置
     *
     * @param position 滑块位置，范围 [0, 300]
     */
    public final void setThumbPosition(float position) {
        // Maps the 0..300 scale to a fraction, clamping first: 150 gives 0.5 and -20 gives 0. No
        // listener is notified.
        thumbPosition = RangesKt.coerceIn(RangesKt.coerceIn(position, 0f, 300f) / 300f, 0.0f, 1.0f);
        LogUtils.d("setThumbPosition:" + thumbPosition);
        invalidate();
    }

    public ColorBarView(@NotNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // synthetic constructor
    public ColorBarView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument form: bit 2 of mask replaces attrs with null and bit 4 replaces
        // defStyleAttr with 0; the one-argument constructor passes 6 and the two-argument one
        // passes 4.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ColorBarView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barRect = new RectF();
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.jlab.app.R.styleable.ColorBarView);
        Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");

        // Styled attributes are read by index, with defaults of 20dp bar height, 40dp thumb
        // diameter and 4dp border width converted through display density; the array is recycled
        // once read.
        barHeight = typedArray.getDimension(0, 20 * getResources().getDisplayMetrics().density);
        thumbDiameter = typedArray.getDimension(3, 40 * getResources().getDisplayMetrics().density);
        thumbBorderWidth = typedArray.getDimension(2, 4 * getResources().getDisplayMetrics().density);
        thumbBorderColor = typedArray.getColor(1, -16777216);
        typedArray.recycle();

        thumbPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

    }


    /**
     * 颜色变化监听器
     */
    public interface OnColorChangedListener {
        /**
         * 颜色滑动中监听
         *
         * @param colorData 颜色数据，形如 ColorData(hue, saturation, value)
         */
        void onColorChanging(@NotNull ColorData colorData);

        /**
         * 颜色改变完成监听
         *
         * @param colorData 颜色数据，形如 ColorData(hue, saturation, value)
         */
        void onColorSelected(@NotNull ColorData colorData);
    }
}
