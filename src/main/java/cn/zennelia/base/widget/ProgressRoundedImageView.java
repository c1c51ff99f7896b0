/*
 * Draws a progress indicator over a rounded image: onDraw lets the parent draw the image,
 * drawProgressOverlay then lays a translucent black fill sized from progress/max, and
 * drawProgressText centres a white percentage label on top. Both draw steps use the paints and
 * text settings that initAttributes reads from XML at construction, and textBounds is reused on
 * every draw to measure the label.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.zennelia.base.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.realsil.sdk.bbpro.yf.ProgressConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressRoundedImageView extends RoundedImageView {

    @NotNull
    public final Rect textBounds;
    @Nullable
    public Paint progressPaint;
    @Nullable
    public Paint textPaint;
    public int progress;
    public int max = 100;
    public int textSize;
    public boolean textBold;
    @NotNull
    public static final ProgressRoundedImageCompanion companion = new ProgressRoundedImageCompanion();

    public final void drawProgressOverlay(Canvas canvas) {
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // At progress == max the fill is fully transparent, so a finished image shows untinted.
        progressPaint.setColor(Color.parseColor(progress == max ? "#00000000" : "#70000000"));

        // Oval images are tinted over the whole oval whatever the progress; only the rounded
        // rectangle is sized by progress.
        if (isOval()) {
            canvas.drawOval(0f, 0f, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight(), progressPaint);
        } else {
            // The division is integer arithmetic done before the float conversion. With height
            // 200, progress 30 and max 100, 200 * 30 / 100 = 60, so newTop = 140 and the fill
            // covers the bottom 60 pixels, growing upward as progress rises.
            float newTop = this.getMeasuredHeight() - this.getMeasuredHeight() * progress / max;
            canvas.drawRoundRect(
                    0f,
                    newTop,
                    (float) this.getMeasuredWidth(),
                    (float) this.getMeasuredHeight(),
                    this.getCornerRadius(),
                    this.getCornerRadius(),
                    progressPaint);
        }
    }

    public final void drawProgressText(Canvas canvas) {
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize((float) textSize);
        textPaint.setFakeBoldText(textBold);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        String progressText;

        // There is no label at 0 or at max; only values in between show a percentage.
        if (progress == max || progress == 0) {
            progressText = "";
        } else {
            String formattedProgress = ProgressConverter.format((double) progress / (double) max * 100);
            progressText = " " + formattedProgress + "%";
        }

        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // The halving uses integer division. With width 300 and text width 81, x = 150 - 40 = 110.
        // Adding half the text height to the vertical centre places the baseline so the glyphs sit
        // near the middle.
        float x = (getMeasuredWidth() / 2) - (textBounds.width() / 2);
        float y = (getMeasuredHeight() / 2) + textBounds.height()  / 2;

        canvas.drawText(progressText, x, y, textPaint);
    }

    public ProgressRoundedImageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textBounds = new Rect();
        initAttributes(context, attrs);
    }

    public ProgressRoundedImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
        initAttributes(context, attrs);
    }

    public ProgressRoundedImageView(@NotNull Context context) {
        super(context);
        textBounds = new Rect();
        initAttributes(context, null);
    }

    /**
     * Runs from each constructor, and the paints must exist before the first onDraw because both
     * draw methods use them without a null check. max is not read from XML.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.progressPaint = new Paint();
        this.textPaint = new Paint();
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressRoundedImageView);
        this.progress = typedArray.getInt(R.styleable.ProgressRoundedImageView_priv_progress, 0);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.ProgressRoundedImageView_priv_textSize, companion.dpToPx(14f));
        this.textBold = typedArray.getBoolean(R.styleable.ProgressRoundedImageView_priv_bold, false);
        typedArray.recycle();
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        super.onDraw(canvas);
        this.drawProgressOverlay(canvas);
        this.drawProgressText(canvas);
    }

    public static final class ProgressRoundedImageCompanion {
        /**
         * Rounds half up by adding 0.5 before truncating: 14 dp at density 2.625 gives 36.75 + 0.5
         * = 37.25, so 37 pixels.
         */
        public final int dpToPx(float dp) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            return (int)(dp * density + 0.5f);
        }
    }
}
