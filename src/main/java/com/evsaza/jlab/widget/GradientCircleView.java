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

/**
 * A stroked circle painted with a linear gradient, with an optional centered drawable that has a
 * separate dark-mode variant.
 */
public final class GradientCircleView extends View {

   @NotNull
   public final Paint paint;
   @NotNull
   public final RectF arcBounds;
   public float strokeWidth = 20.0f;
   @NotNull
   public int[] colors = {-65536, -16711936};

   @NotNull
   public int[] defaultColors = {-65536, -16711936};

   public float gradientAngle;
   public int drawableResId = -1;
   public int altDrawableResId = -1;

   public float drawableWidth = 100.0f;
   public float drawableHeight = 100.0f;
   public boolean enabled;
   public int uncheckedColor;
   public int code;
   public int inset;

   @Nullable
   public LinearGradient gradient;
   @Nullable
   public float[] positions;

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
    * Evenly spaced stops i / (n - 1): n = 3 gives 0, 0.5, 1. n = 1 gives 0/0, which is NaN; the
    * constructor calls this only after requiring two colors.
    */
   public final float[] evenPositions(int i) {
      float[] fArr = new float[i];
      for (int i2 = 0; i2 < i; i2++) {
         fArr[i2] = (float) i2 / (i - 1);
      }
      return fArr;
   }


   /**
    * Same conversion as DotColorView: hue truncated to whole degrees, and saturation and value
    * scaled to 0–255.
    */
   public final List<ColorData> toColorDataList(@NotNull int[] iArr) {
      Collection<ColorData> arrayList = new ArrayList<>(iArr.length);
      for (int i : iArr) {
         float[] fArr = new float[3];
         Color.colorToHSV(i, fArr);
         int i2 = 255;
         arrayList.add(new ColorData((int) fArr[0], (int) (fArr[1] * i2), (int) (fArr[2] * i2)));
      }
      return new ArrayList<>(arrayList);
   }

   public final boolean isDarkMode() {
      return this.darkMode.getValue();
   }

   public final int[] parseColors(String str) {
      // Limit -1 keeps trailing empty parts, so "a,b," passes an empty part to parseColor instead
      // of dropping it.
      List<String> parts = Arrays.asList(str.split(",", -1));
      Collection<Integer> arrayList = new ArrayList<>(parts.size());
      for (String str2 : parts) {
         try {
            arrayList.add(Color.parseColor(str2.trim()));
         } catch (IllegalArgumentException unused) {
            throw new IllegalArgumentException("Invalid color format: " + str2);
         }
      }
      int[] result = new int[arrayList.size()];
      int index = 0;
      for (int color : arrayList) {
         result[index++] = color;
      }
      return result;
   }

   /**
    * Values are percentages: "0,50,100" becomes 0, 0.5, 1.0. Any unparsable part throws
    * IllegalArgumentException naming that part.
    */
   public final float[] parsePositions(String str) {
      List<String> parts = Arrays.asList(str.split(",", -1));
      Collection<Float> arrayList = new ArrayList<>(parts.size());
      for (String str2 : parts) {
         try {
            arrayList.add(Float.parseFloat(str2.trim()) / 100.0f);
         } catch (NumberFormatException unused) {
            throw new IllegalArgumentException("Invalid position format: " + str2);
         }
      }
      float[] result = new float[arrayList.size()];
      int index = 0;
      for (float position : arrayList) {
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

   @NotNull
   public final List<ColorData> getDefaultColors() {
      // Built anew from defaultColors on each call.
      return toColorDataList(this.defaultColors);
   }

   @Override
   public void onDraw(@NotNull Canvas canvas) {
      super.onDraw(canvas);

      // 51 is 20% of 255. An enabled, unchecked circle is drawn faint; checked or disabled ones
      // are drawn opaque.
      int alpha = (this.enabled && !this.checked) ? 51 : 255;
      this.paint.setAlpha(alpha);

      if (this.enabled) {
         // The shader is set from gradient on every enabled draw, so replacing gradient in
         // setColors or setColorList takes effect here.
         this.paint.setShader(this.gradient);
      } else {
         this.paint.setShader(null);
         // setColor also replaces the paint's alpha, so the disabled arc takes uncheckedColor's
         // own alpha.
         this.paint.setColor(this.uncheckedColor);
      }
      canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.paint);
      // The drawable appears only when both the light and dark resource ids are set; -1 means
      // unset.
      if (this.drawableResId == -1 || this.altDrawableResId == -1) {
         return;
      }
      Drawable drawable = ContextCompat.getDrawable(getContext(), isDarkMode() ? this.altDrawableResId : this.drawableResId);
      if (drawable != null) {
         // Centered and shrunk by inset on every side. Example: width 200, drawable width 100 and
         // inset 10 give left 60 and right 140.
         drawable.setBounds(((int) ((getWidth() / 2) - (this.drawableWidth / 2))) + this.inset, (int) ((getHeight() / 2) - (this.drawableHeight / 2) + this.inset), ((int) ((getWidth() / 2) + (this.drawableWidth / 2))) - this.inset, (int) ((getHeight() / 2) + (this.drawableHeight / 2) - this.inset));
      }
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
   public void onMeasure(int i, int i2) {
      int mode = MeasureSpec.getMode(i);
      int size = MeasureSpec.getSize(i);
      int mode2 = MeasureSpec.getMode(i2);
      int size2 = MeasureSpec.getSize(i2);

      // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is EXACTLY; UNSPECIFIED falls back
      // to the default. Example: AT_MOST 150 gives 150, and AT_MOST 300 gives 200.
      if (mode == Integer.MIN_VALUE) {
         size = Math.min(this.defaultWidth, size);
      } else if (mode != 1073741824) {
         size = this.defaultWidth;
      }
      if (mode2 == Integer.MIN_VALUE) {
         size2 = Math.min(this.defaultHeight, size2);
      } else if (mode2 != 1073741824) {
         size2 = this.defaultHeight;
      }
      // inset is added to the measured height only.
      setMeasuredDimension(size, size2 + this.inset);
   }


   @Override
   public void onSizeChanged(int i, int i2, int i3, int i4) {
      super.onSizeChanged(i, i2, i3, i4);
      // The stroke straddles the path, so subtracting strokeWidth keeps it inside the view:
      // 200×200 with stroke 20 gives radius 90. The inset then shrinks the bounds on each side.
      float fMin = (Math.min(i, i2) - this.strokeWidth) / 2;
      this.arcBounds.set((getWidth() / 2) - fMin + this.inset, (getHeight() / 2) - fMin + this.inset, (getWidth() / 2) + fMin - this.inset, (getHeight() / 2) + fMin - this.inset);

      double dRadians = Math.toRadians(this.gradientAngle);
      float fCenterX = this.arcBounds.centerX();
      float fCenterY = this.arcBounds.centerY();

      // The gradient runs across the circle along gradientAngle, with colors[0] at center +
      // radius·(cos, sin), so angle 0 puts it on the right. Positions are used when they match
      // the color count; otherwise the colors are spread evenly.
      float f = (float) ((fCenterX + (Math.cos(dRadians) * fMin)));
      float f2 = (float) ((fCenterY + (Math.sin(dRadians) * fMin)));
      float f3 = (float) ((fCenterX - (Math.cos(dRadians) * fMin)));
      float f4 = (float) ((fCenterY - (fMin * Math.sin(dRadians))));

      float[] stops = (this.positions != null && this.positions.length == this.colors.length) ? this.positions : null;
      LinearGradient linearGradient = new LinearGradient(f, f2, f3, f4, this.colors, stops, Shader.TileMode.CLAMP);
      this.gradient = linearGradient;
      this.paint.setShader(linearGradient);
      this.paint.setStrokeWidth(this.strokeWidth);
   }


   public final void setChecked(boolean z) {
      this.checked = z;
      invalidate();
   }


   public final void setCode(int i) {
      this.code = i;
   }

   /**
    * Value is forced to 1.0, so the stored brightness is ignored. Only gradient is replaced;
    * colors keeps its old array, and the next onSizeChanged rebuilds the gradient from colors. An
    * empty list leaves no colors, which LinearGradient rejects.
    */
   public final void setColorList(@NotNull List<ColorData> list) {
      LogUtils.d("GradientCircle setColorList: " + list);
      Collection<Integer> arrayList = new ArrayList<>(list.size());
      for (ColorData colorData : list) {
         arrayList.add(Color.HSVToColor(new float[]{colorData.getHue(), colorData.getSaturation() / 255.0f, 1.0f}));
      }
      int[] colorInts = new int[arrayList.size()];
      int index = 0;
      for (int color : arrayList) {
         colorInts[index++] = color;
      }
      // Before layout, width, height and arcBounds are zero, so these endpoints only become
      // meaningful once onSizeChanged has run.
      float fMin = (Math.min(getWidth(), getHeight()) - this.strokeWidth) / 2;
      double dRadians = Math.toRadians(this.gradientAngle);
      float fCenterX = this.arcBounds.centerX();
      float fCenterY = this.arcBounds.centerY();
      float fCos = (float) ((fCenterX + (Math.cos(dRadians) * fMin)));
      float fSin = (float) ((fCenterY + (Math.sin(dRadians) * fMin)));
      float fCos2 = (float) ((fCenterX - (Math.cos(dRadians) * fMin)));
      float fSin2 = (float) ((fCenterY - (fMin * Math.sin(dRadians))));
      // LinearGradient needs at least two colors, so a single color is doubled into a solid fill.
      if (colorInts.length == 1) {
         int i = colorInts[0];
         colorInts = new int[]{i, i};
      }
      LinearGradient linearGradient = new LinearGradient(fCos, fSin, fCos2, fSin2, colorInts, null, Shader.TileMode.CLAMP);
      this.gradient = linearGradient;
      invalidate();
   }


   /**
    * Stores the caller's array itself when it has two or more colors.
    */
   public final void setColors(@NotNull int[] iArr) {
      LogUtils.d("GradienCircle setColors:" + iArr);
      this.colors = iArr;
      float fMin = (Math.min(getWidth(), getHeight()) - this.strokeWidth) / 2;
      double dRadians = Math.toRadians(this.gradientAngle);
      float fCenterX = this.arcBounds.centerX();
      float fCenterY = this.arcBounds.centerY();
      float fCos = (float) ((fCenterX + (Math.cos(dRadians) * fMin)));
      float fSin = (float) ((fCenterY + (Math.sin(dRadians) * fMin)));
      float fCos2 = (float) ((fCenterX - (Math.cos(dRadians) * fMin)));
      float fSin2 = (float) ((fCenterY - (fMin * Math.sin(dRadians))));
      if (this.colors.length == 1) {
         this.colors = new int[]{this.colors[0], this.colors[0]};
      }
      this.gradient = new LinearGradient(fCos, fSin, fCos2, fSin2, this.colors, null, Shader.TileMode.CLAMP);
      invalidate();
   }

   // 提供 setter 方法以动态修改状态
   public final void setEnable(boolean z) {
      this.enabled = z;
      invalidate();
   }

   public GradientCircleView(@NotNull Context context, @Nullable AttributeSet attributeSet, int i) {
      super(context, attributeSet, i);
      this.paint = new Paint(1);
      this.paint.setStyle(Paint.Style.STROKE);
      this.arcBounds = new RectF();

      TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.GradientCircleView, 0, 0);
      try {
         this.strokeWidth = typedArrayObtainStyledAttributes.getDimension(12, 20.0f);
         this.drawableResId = typedArrayObtainStyledAttributes.getResourceId(6, -1);
         this.altDrawableResId = typedArrayObtainStyledAttributes.getResourceId(7, -1);
         this.drawableWidth = typedArrayObtainStyledAttributes.getDimension(9, 100.0f);
         this.drawableHeight = typedArrayObtainStyledAttributes.getDimension(8, 100.0f);
         this.gradientAngle = typedArrayObtainStyledAttributes.getFloat(5, 0.0f);
         this.enabled = typedArrayObtainStyledAttributes.getBoolean(4, false);
         this.checked = typedArrayObtainStyledAttributes.getBoolean(10, false);
         this.uncheckedColor = typedArrayObtainStyledAttributes.getColor(3, Color.parseColor("#FFD0D0D0"));
         this.code = typedArrayObtainStyledAttributes.getInt(0, 0);
         // inset is truncated to whole pixels.
         this.inset = (int) typedArrayObtainStyledAttributes.getDimension(11, 0.0f);

         String string = typedArrayObtainStyledAttributes.getString(1);
         if (string != null && string.length() != 0) {

            this.colors = parseColors(string);
            // Same array instance. setColors replaces the colors reference instead of writing into
            // it, so defaultColors keeps the parsed values.
            this.defaultColors = this.colors;
         }
         // Also applies when the attribute is absent, where the two initializer colors pass. Two
         // to eight colors are accepted; otherwise inflation throws.
         if (this.colors.length < 2) {
            throw new IllegalArgumentException("At least two colors are required for gradient!");
         }
         if (this.colors.length > 8) {
            throw new IllegalArgumentException("No more than five colors are allowed for gradient!");
         }

         String string2 = typedArrayObtainStyledAttributes.getString(2);
         if (string2 != null && string2.length() != 0) {

            float[] fArrParsePositions = parsePositions(string2);
            this.positions = fArrParsePositions;
            // Positions, when given, must match the color count one for one.
            if (fArrParsePositions.length != this.colors.length) {
               throw new IllegalArgumentException("The number of positions must match the number of colors!");
            }
         } else {
            this.positions = evenPositions(this.colors.length);
         }
      } finally {
         typedArrayObtainStyledAttributes.recycle();
      }


      // Default size in pixels, used by onMeasure when the spec is not EXACTLY.
      this.defaultWidth = 200;
      this.defaultHeight = 200;

      // Resolved once on first use, then cached for this view's lifetime.
      this.darkMode = LazyKt.lazy(() -> resolveDarkMode(context));


   }

   public GradientCircleView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

}
