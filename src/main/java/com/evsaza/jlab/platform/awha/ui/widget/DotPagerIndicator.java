/*
 * Draws one filled circle near the bottom edge of the view, at horizontal position centerX, as a
 * page indicator dot. The radius and bottom offset default to 3 dp each and the colour defaults to
 * white. Each setter stores its new value and calls invalidate, so the next onDraw repaints the
 * dot with it.
 */
package com.evsaza.jlab.platform.awha.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.realsil.sdk.bbpro.display.DensityUtils;

import t6.PageIndicator;

public class DotPagerIndicator extends View implements PageIndicator {
    public float centerX;
    public int dotColor;
    public Paint paint;
    public float radius;
    public float yOffset;

    public DotPagerIndicator(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.radius = DensityUtils.dpToPx(context, 3.0d);
        this.yOffset = DensityUtils.dpToPx(context, 3.0d);
        this.dotColor = Color.WHITE;
    }

    public int getDotColor() {
        return this.dotColor;
    }

    public float getRadius() {
        return this.radius;
    }

    public float getYOffset() {
        return this.yOffset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.dotColor);
        // The dot's lowest point sits yOffset above the bottom edge. For example, with height 40,
        // yOffset 6 and radius 6, the centre y is 40 - 6 - 6 = 28.
        canvas.drawCircle(this.centerX, (((float) getHeight()) - this.yOffset) - this.radius, this.radius, this.paint);
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }
}
