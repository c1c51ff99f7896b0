/*
 * Circular thumb view drawn as a filled inner circle with a stroked ring over its edge, at a fixed
 * square size of ringSize pixels. The color and stroke setters redraw at once. setRingSize() only
 * stores the value, so a new size applies at the next measure pass.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomThumbView extends View {
    public int ringSize;
    public float ringStrokeWidth;
    public int ringStrokeColor;
    public int innerColor;
    @NotNull
    public final Paint ringPaint;
    @NotNull
    public final Paint innerPaint;

    public final int getRingSize() {
        return ringSize;
    }

    public final void setRingSize(int value) {
        ringSize = value;
    }

    public final void setRingStrokeWidth(float value) {
        this.ringStrokeWidth = value;
        this.invalidate();
    }

    public final void setRingStrokeColor(int value) {
        this.ringStrokeColor = value;
        this.invalidate();
    }

    public final void setInnerColor(int value) {
        this.innerColor = value;
        this.invalidate();
    }

    public CustomThumbView(@NotNull Context context) {
        this(context, 0, null, 0, 14, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // 半径按整除后的短边一半减去描边一半计算
        float radius = RangesKt.coerceAtMost(this.getWidth(), this.getHeight()) / 2 - this.ringStrokeWidth / (float)2;
        // Example: a 41×50 view with stroke 2 gives radius 41/2 − 1 = 19 and center (20, 25),
        // since width and height are halved in integer arithmetic; the stroke straddles the
        // circle, so the ring's outer edge reaches 20.
        float x = this.getWidth() / 2;
        float y = this.getHeight() / 2;
        this.innerPaint.setColor(innerColor);
        // The fill goes first so that the ring stroke, drawn on the same radius, covers its edge.
        canvas.drawCircle(x, y, radius, this.innerPaint);
        this.ringPaint.setColor(ringStrokeColor);
        this.ringPaint.setStrokeWidth(this.ringStrokeWidth);
        canvas.drawCircle(x, y, radius, this.ringPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always ringSize by ringSize.
        this.setMeasuredDimension(this.ringSize, this.ringSize);
    }

    // synthetic constructor
    public CustomThumbView(Context context, int size, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument form: bit 2 sets size to 40 pixels, since it goes straight to
        // setMeasuredDimension, bit 4 nulls attrs and bit 8 zeroes defStyle; the one-argument
        // constructor passes 14 to default all three.
        this(context, (mask & 2) != 0 ? 40 : size, (mask & 4) != 0 ? null : attrs, (mask & 8) != 0 ? 0 : defStyle);
    }

    public CustomThumbView(@NotNull Context context, int size, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        this.ringSize = size;
        // Defaults are a 2px stroke, a black ring and a white fill.
        this.ringStrokeWidth = (float)2.0F;
        this.ringStrokeColor = ContextCompat.getColor(context, android.R.color.black);
        this.innerColor = ContextCompat.getColor(context, android.R.color.white);
        this.setMeasuredDimension(this.ringSize, this.ringSize);
        // Both paints are anti-aliased and differ only in style; their color and stroke width are
        // set on each draw.
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        this.ringPaint =strokePaint;
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        this.innerPaint =fillPaint ;
    }
}
