/*
 * Draws a ring stroked with a linear gradient that runs across the circle at a configured angle,
 * with an optional centered image whose resource depends on night mode. The constructor reads ring
 * width, image, angle, state, inset and a comma-separated list of two to eight colors with
 * optional percent positions from XML attributes. onSizeChanged derives the ring bounds from the
 * view size and builds the gradient from colors and positions. setColors and setColorList later
 * rebuild it from those bounds, and onDraw chooses alpha and either the shader or a flat color
 * from enabled and checked.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.jlab.app.R;
import com.evsaza.jlab.widget.lighting.ColorData;
import com.realsil.sdk.bbpro.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GradientCircleView extends View {

   @NotNull
   public final Paint paint;
   @NotNull
   public final RectF arcBounds;
   public float strokeWidth = 20.0f;
   @NotNull
   public int[] colors = {Color.RED, Color.GREEN};

   @NotNull
   public int[] defaultColors = {Color.RED, Color.GREEN};

   public float gradientAngle;
   public int drawableResId = -1;
   public int altDrawableResId = -1;

   public float drawableWidth = 100.0f;
   public float drawableHeight = 100.0f;
   public boolean enabled;
   public int uncheckedColor;
   public int code;
   /**
    * Shrinks the ring and the image on every side and is added to the measured height.
    */
   public int inset;

   @Nullable
   public LinearGradient gradient;
   /**
    * Stops in 0..1, one per color, either from XML percents or evenly spaced.
    */
   @Nullable
   public float[] positions;

   /**
    * Resolved on first use and then cached, so the image choice follows the night mode at the
    * first draw that needs it.
    */
   @NotNull
   public final Lazy<Boolean> darkMode;
   public final int defaultWidth;
   public final int defaultHeight;

   public boolean checked;

   public GradientCircleView(@NotNull Context context) {
      this(context, null, 0);
   }

   public static final boolean resolveDarkMode(Context context) {
      return ThemeUtils.instance.isSystemNightMode(context);
   }


   /**
    * Evenly spaced stops i / (count - 1): count = 3 gives 0, 0.5, 1. count = 1 gives 0/0, which is
    * NaN; the constructor calls this only after requiring two colors.
    */
   public final float[] evenPositions(int count) {
      float[] stops = new float[count];
      for (int i = 0; i < count; i++) {
         stops[i] = (float) i / (count - 1);
      }
      return stops;
   }


   /**
    * Converts ARGB ints to ColorData with a whole-degree hue and saturation and value scaled to
    * 0..255 and truncated, dropping alpha; Color.RED gives (0, 255, 255).
    */
   public final List<ColorData> toColorDataList(@NotNull int[] colorInts) {
      Collection<ColorData> colorDataList = new ArrayList<>(colorInts.length);
      for (int color : colorInts) {
         float[] hsv = new float[3];
         Color.colorToHSV(color, hsv);
         colorDataList.add(new ColorData((int) hsv[0], (int) (hsv[1] * 255), (int) (hsv[2] * 255)));
      }
      return new ArrayList<>(colorDataList);
   }

   public final boolean isDarkMode() {
      return this.darkMode.getValue();
   }

   /**
    * Splitting with limit -1 keeps trailing empty parts, so "#FF0000," fails on the empty part.
    * Each part is trimmed before parsing, and a rejected part is named in the new exception's
    * message.
    */
   public final int[] parseColors(String colorsText) {
      List<String> parts = Arrays.asList(colorsText.split(",", -1));
      Collection<Integer> parsedColors = new ArrayList<>(parts.size());
      for (String part : parts) {
         try {
            parsedColors.add(Color.parseColor(part.trim()));
         } catch (IllegalArgumentException unused) {
            throw new IllegalArgumentException("Invalid color format: " + part);
         }
      }
      int[] result = new int[parsedColors.size()];
      int index = 0;
      for (int color : parsedColors) {
         result[index++] = color;
      }
      return result;
   }

   /**
    * Parses percentages: "0, 50, 100" gives 0, 0.5, 1. A non-numeric part raises
    * IllegalArgumentException naming that part.
    */
   public final float[] parsePositions(String positionsText) {
      List<String> parts = Arrays.asList(positionsText.split(",", -1));
      Collection<Float> parsedPositions = new ArrayList<>(parts.size());
      for (String part : parts) {
         try {
            parsedPositions.add(Float.parseFloat(part.trim()) / 100.0f);
         } catch (NumberFormatException unused) {
            throw new IllegalArgumentException("Invalid position format: " + part);
         }
      }
      float[] result = new float[parsedPositions.size()];
      int index = 0;
      for (float position : parsedPositions) {
         result[index++] = position;
      }
      return result;
   }

   public final int getCode() {
      return this.code;
   }

   @NotNull
   public final int[] getColors() {
      return this.colors;
   }

   /**
    * Builds a fresh list on each call.
    */
   @NotNull
   public final List<ColorData> getDefaultColors() {
      return toColorDataList(this.defaultColors);
   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      super.onDraw(canvas);

      // Enabled but unchecked is drawn faint at 51 of 255, while checked or disabled is opaque. In
      // the disabled branch, setColor then replaces the paint alpha with uncheckedColor's own
      // alpha.
      int alpha = (this.enabled && !this.checked) ? 51 : 255;
      this.paint.setAlpha(alpha);

      if (this.enabled) {
         this.paint.setShader(this.gradient);
      } else {
         this.paint.setShader(null);
         this.paint.setColor(this.uncheckedColor);
      }
      canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.paint);
      // The image is drawn only when both the day and the night resource were given.
      if (this.drawableResId == -1 || this.altDrawableResId == -1) {
         return;
      }
      // The drawable is fetched again on every draw.
      Drawable drawable = ContextCompat.getDrawable(getContext(), isDarkMode() ? this.altDrawableResId : this.drawableResId);
      if (drawable != null) {
         // Centers a drawableWidth by drawableHeight box and shrinks it by inset on each side: a
         // 200 by 200 view, a 100 by 100 image and inset 10 give 60, 60, 140, 140.
         drawable.setBounds(((int) ((getWidth() / 2) - (this.drawableWidth / 2))) + this.inset, (int) ((getHeight() / 2) - (this.drawableHeight / 2) + this.inset), ((int) ((getWidth() / 2) + (this.drawableWidth / 2))) - this.inset, (int) ((getHeight() / 2) + (this.drawableHeight / 2) - this.inset));
      }
      // Enabled clears any tint so the image shows its own colors; disabled tints it with
      // uncheckedColor.
      if (this.enabled) {
         if (drawable != null) {
            drawable.setTintList(null);
         }
      } else if (drawable != null) {
         drawable.setTint(this.uncheckedColor);
      }
      if (drawable != null) {
         drawable.setAlpha(alpha);
      }
      if (drawable != null) {
         drawable.draw(canvas);
      }
   }


   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      // UNSPECIFIED falls back to the default. Example: AT_MOST 150 gives 150, and AT_MOST 300
      // gives 200.
      if (widthMode == MeasureSpec.AT_MOST) {
         width = Math.min(this.defaultWidth, width);
      } else if (widthMode != MeasureSpec.EXACTLY) {
         width = this.defaultWidth;
      }
      if (heightMode == MeasureSpec.AT_MOST) {
         height = Math.min(this.defaultHeight, height);
      } else if (heightMode != MeasureSpec.EXACTLY) {
         height = this.defaultHeight;
      }
      // The inset is added to the height: an exact 200 height with inset 10 measures 210.
      setMeasuredDimension(width, height + this.inset);
   }


   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The radius keeps the stroke inside the smaller side: w 200, h 210 and stroke 20 give 90.
      // The bounds are then shrunk by inset, while the gradient endpoints stay at the full radius,
      // so the ring covers slightly less than the span from first to last color.
      float radius = (Math.min(w, h) - this.strokeWidth) / 2;
      this.arcBounds.set((getWidth() / 2) - radius + this.inset, (getHeight() / 2) - radius + this.inset, (getWidth() / 2) + radius - this.inset, (getHeight() / 2) + radius - this.inset);

      double radians = Math.toRadians(this.gradientAngle);
      float centerX = this.arcBounds.centerX();
      float centerY = this.arcBounds.centerY();

      // The gradient runs across the circle along gradientAngle, with colors[0] at center +
      // radius·(cos, sin), so angle 0 puts it on the right. Positions are used when they match
      // the color count; otherwise the colors are spread evenly.
      float startX = (float) ((centerX + (Math.cos(radians) * radius)));
      float startY = (float) ((centerY + (Math.sin(radians) * radius)));
      float endX = (float) ((centerX - (Math.cos(radians) * radius)));
      float endY = (float) ((centerY - (radius * Math.sin(radians))));

      float[] stops = (this.positions != null && this.positions.length == this.colors.length) ? this.positions : null;
      LinearGradient linearGradient = new LinearGradient(startX, startY, endX, endY, this.colors, stops, Shader.TileMode.CLAMP);
      this.gradient = linearGradient;
      this.paint.setShader(linearGradient);
      // The stroke width is set here, so the paint gets its width only once the first size change
      // has happened.
      this.paint.setStrokeWidth(this.strokeWidth);
   }


   public final void setChecked(boolean checked) {
      this.checked = checked;
      invalidate();
   }


   public final void setCode(int code) {
      this.code = code;
   }

   /**
    * Builds a gradient from ColorData at full brightness, ignoring each entry's value, with evenly
    * spaced stops. It does not change colors, so the next onSizeChanged rebuilds from colors and
    * drops this gradient. Radius and center come from the current size and arcBounds, so the
    * endpoints depend on a completed layout.
    */
   public final void setColorList(@NotNull List<ColorData> list) {
      LogUtils.d("GradientCircle setColorList: " + list);
      Collection<Integer> colorValues = new ArrayList<>(list.size());
      for (ColorData colorData : list) {
         colorValues.add(Color.HSVToColor(new float[]{colorData.getHue(), colorData.getSaturation() / 255.0f, 1.0f}));
      }
      int[] colorInts = new int[colorValues.size()];
      int index = 0;
      for (int color : colorValues) {
         colorInts[index++] = color;
      }
      float radius = (Math.min(getWidth(), getHeight()) - this.strokeWidth) / 2;
      double radians = Math.toRadians(this.gradientAngle);
      float centerX = this.arcBounds.centerX();
      float centerY = this.arcBounds.centerY();
      float startX = (float) ((centerX + (Math.cos(radians) * radius)));
      float startY = (float) ((centerY + (Math.sin(radians) * radius)));
      float endX = (float) ((centerX - (Math.cos(radians) * radius)));
      float endY = (float) ((centerY - (radius * Math.sin(radians))));
      // LinearGradient needs at least two colors, so a single color is doubled into a flat fill.
      if (colorInts.length == 1) {
         int color = colorInts[0];
         colorInts = new int[]{color, color};
      }
      this.gradient = new LinearGradient(startX, startY, endX, endY, colorInts, null, Shader.TileMode.CLAMP);
      invalidate();
   }


   /**
    * Replaces colors by reference and rebuilds without positions, so stops become even. Unlike
    * setColorList, it keeps the new colors for the next onSizeChanged.
    */
   public final void setColors(@NotNull int[] colors) {
      LogUtils.d("GradienCircle setColors:" + colors);
      this.colors = colors;
      float radius = (Math.min(getWidth(), getHeight()) - this.strokeWidth) / 2;
      double radians = Math.toRadians(this.gradientAngle);
      float centerX = this.arcBounds.centerX();
      float centerY = this.arcBounds.centerY();
      float startX = (float) ((centerX + (Math.cos(radians) * radius)));
      float startY = (float) ((centerY + (Math.sin(radians) * radius)));
      float endX = (float) ((centerX - (Math.cos(radians) * radius)));
      float endY = (float) ((centerY - (radius * Math.sin(radians))));
      if (this.colors.length == 1) {
         this.colors = new int[]{this.colors[0], this.colors[0]};
      }
      this.gradient = new LinearGradient(startX, startY, endX, endY, this.colors, null, Shader.TileMode.CLAMP);
      invalidate();
   }

   // 提供 setter 方法以动态修改状态
   public final void setEnable(boolean enabled) {
      this.enabled = enabled;
      invalidate();
   }

   public GradientCircleView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.paint.setStyle(Paint.Style.STROKE);
      this.arcBounds = new RectF();

      // Attributes are read inside try so the TypedArray is recycled even when the checks below
      // throw.
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.GradientCircleView, 0, 0);
      try {
         this.strokeWidth = typedArray.getDimension(R.styleable.GradientCircleView_gcv_ringWidth, 20.0f);
         this.drawableResId = typedArray.getResourceId(R.styleable.GradientCircleView_gcv_imageDrawable, -1);
         this.altDrawableResId = typedArray.getResourceId(R.styleable.GradientCircleView_gcv_imageDrawableNight, -1);
         this.drawableWidth = typedArray.getDimension(R.styleable.GradientCircleView_gcv_imageWidth, 100.0f);
         this.drawableHeight = typedArray.getDimension(R.styleable.GradientCircleView_gcv_imageHeight, 100.0f);
         this.gradientAngle = typedArray.getFloat(R.styleable.GradientCircleView_gcv_gradientAngle, 0.0f);
         this.enabled = typedArray.getBoolean(R.styleable.GradientCircleView_gcv_enable, false);
         this.checked = typedArray.getBoolean(R.styleable.GradientCircleView_gcv_isChecked, false);
         this.uncheckedColor = typedArray.getColor(R.styleable.GradientCircleView_gcv_disable_color, Color.parseColor("#FFD0D0D0"));
         this.code = typedArray.getInt(R.styleable.GradientCircleView_gcv_cmd_code, 0);
         this.inset = (int) typedArray.getDimension(R.styleable.GradientCircleView_gcv_padding, 0.0f);

         String colorsText = typedArray.getString(R.styleable.GradientCircleView_gcv_colorArray);
         // A missing or empty attribute keeps the red-green pair, which then also serves as
         // defaultColors.
         if (colorsText != null && colorsText.length() != 0) {

            this.colors = parseColors(colorsText);
            this.defaultColors = this.colors;
         }
         // Only two to eight colors are accepted.
         if (this.colors.length < 2) {
            throw new IllegalArgumentException("At least two colors are required for gradient!");
         }
         if (this.colors.length > 8) {
            throw new IllegalArgumentException("No more than five colors are allowed for gradient!");
         }

         String positionsText = typedArray.getString(R.styleable.GradientCircleView_gcv_colorPositions);
         if (positionsText != null && positionsText.length() != 0) {

            float[] parsedPositions = parsePositions(positionsText);
            this.positions = parsedPositions;
            // Explicit positions are stored before the count check, and any mismatch throws.
            if (parsedPositions.length != this.colors.length) {
               throw new IllegalArgumentException("The number of positions must match the number of colors!");
            }
         } else {
            // Without explicit positions, the stops are spread evenly; this relies on the
            // two-color minimum checked above.
            this.positions = evenPositions(this.colors.length);
         }
      } finally {
         typedArray.recycle();
      }


      // Fallback size used by onMeasure when a dimension is not EXACTLY.
      this.defaultWidth = 200;
      this.defaultHeight = 200;

      this.darkMode = LazyKt.lazy(() -> resolveDarkMode(context));


   }

   public GradientCircleView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

}
