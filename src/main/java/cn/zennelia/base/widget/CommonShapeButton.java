package cn.zennelia.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import cn.zennelia.base.R;

/**
 * TextView that draws its own GradientDrawable background from the csb attributes. It can also
 * center one compound drawable together with its text.
 */
public class CommonShapeButton extends AppCompatTextView {
  /**
   * Corner bits are combined in cornerPosition. For example, 1 | 4 = 5 sets the pairs for
   * topLeftFlag and bottomLeftFlag. -1 skips the bits and rounds every corner with cornerRadius.
   */
  public int topLeftFlag = 1;
  public int topRightFlag = 2;
  public int bottomLeftFlag = 4;
  public int bottomRightFlag = 8;
  public boolean checked = false;
  public int shapeMode = 0;
  public int fillColor = 0;
  public int disableColor = 0;
  public boolean buttonEnable = true;
  public int pressedColor = 0;
  public int strokeColor = 0;
  public int strokeWidth = 0;
  public int cornerRadius = 0;
  public int cornerPosition = 0;
  public boolean activeEnable = false;
  public int startColor = 0;
  public int endColor = 0;
  public int gradientOrientation = 0;
  /**
   * -1 means no centering. Values 0 to 3 index getCompoundDrawables in the order left, top, right,
   * bottom.
   */
  public int drawablePosition = -1;
  public GradientDrawable normalShape = new GradientDrawable();
  public GradientDrawable secondaryShape = new GradientDrawable();
  public StateListDrawable stateShape = new StateListDrawable();
  public float drawableWidthOffset = 0.0F;
  public float drawableHeightOffset = 0.0F;

  public CommonShapeButton(Context paramContext) {
    super(paramContext);
    initAttrs(paramContext, null);
  }

  public final void afterLayout() {
  }

  private Activity getActivity() {
    Context paramContext;
    for (paramContext = getContext(); !(paramContext instanceof Activity); paramContext = ((ContextWrapper) paramContext).getBaseContext()) {
      if (!(paramContext instanceof ContextWrapper)) {
        return null;
      }
    }
    return (Activity) paramContext;
  }

  /**
   * The array holds eight values, an x and a y radius per corner. Corners whose flag is missing
   * stay at 0, which is square.
   */
  private float[] getCornerRadiusByPosition() {
    float[] arrayOfFloat = new float[8];
    arrayOfFloat[0] = 0.0F;
    arrayOfFloat[1] = 0.0F;
    arrayOfFloat[2] = 0.0F;
    arrayOfFloat[3] = 0.0F;
    arrayOfFloat[4] = 0.0F;
    arrayOfFloat[5] = 0.0F;
    arrayOfFloat[6] = 0.0F;
    arrayOfFloat[7] = 0.0F;
    if (hasCornerFlag(this.cornerPosition, this.topLeftFlag)) {
      arrayOfFloat[0] = this.cornerRadius;
      arrayOfFloat[1] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.topRightFlag)) {
      arrayOfFloat[2] = this.cornerRadius;
      arrayOfFloat[3] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.bottomLeftFlag)) {
      arrayOfFloat[4] = this.cornerRadius;
      arrayOfFloat[5] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.bottomRightFlag)) {
      arrayOfFloat[6] = this.cornerRadius;
      arrayOfFloat[7] = this.cornerRadius;
    }
    return arrayOfFloat;
  }

  /**
   * True when every bit of the flag is set in the mask. Mask 5 with flag 4 gives 5, so true; with
   * flag 2 it gives 7, so false.
   */
  public final boolean hasCornerFlag(int paramInt1, int paramInt2) {
    return (paramInt2 | paramInt1) == paramInt1;
  }

  /**
   * -1 also means "unset" for startColor and endColor, so opaque white (-1 as an ARGB int) cannot
   * be a gradient end.
   */
  public final void initAttrs(Context paramContext, AttributeSet paramAttributeSet) {
    TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.CommonShapeButton);
    this.shapeMode = typedArray.getInt(R.styleable.CommonShapeButton_csb_shapeMode, 0);
    this.fillColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_fillColor, -1);
    this.disableColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_disableColor, -1);
    this.pressedColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_pressedColor, -657931);
    this.strokeColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_strokeColor, 0);
    this.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CommonShapeButton_csb_strokeWidth, 0);
    this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CommonShapeButton_csb_cornerRadius, 0);
    this.cornerPosition = typedArray.getInt(R.styleable.CommonShapeButton_csb_cornerPosition, -1);
    this.activeEnable = typedArray.getBoolean(R.styleable.CommonShapeButton_csb_activeEnable, false);
    this.drawablePosition = typedArray.getInt(R.styleable.CommonShapeButton_csb_drawablePosition, -1);
    this.startColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_startColor, -1);
    this.endColor = typedArray.getColor(R.styleable.CommonShapeButton_csb_endColor, -1);
    this.gradientOrientation = typedArray.getColor(R.styleable.CommonShapeButton_csb_orientation, 0);
    this.buttonEnable = typedArray.getBoolean(R.styleable.CommonShapeButton_csb_button_enable, true);
    typedArray.recycle();
  }

  /**
   * The disabled state uses disableColor and also turns clickability off.
   */
  public void updateBackground() {
    if (isEnabled()) {
      this.normalShape.setColor(this.fillColor);
      setBackground(this.normalShape);
      setClickable(true);
      return;
    }
    this.normalShape.setColor(this.disableColor);
    setBackground(this.normalShape);
    setClickable(false);
  }

  @Override
  public void onDraw(Canvas paramCanvas) {
    // The offsets come from onLayout, which shrinks the padding to the text-plus-drawable block.
    // The canvas is then shifted by half of the free space. Example: a width of 200 and an offset
    // of 80 give a shift of 60.
    if (this.drawableWidthOffset > 0.0F) {
      int firstPart = this.drawablePosition;
      if(firstPart == 0 || firstPart==2){
        paramCanvas.translate((getWidth() - this.drawableWidthOffset) / 2.0F, 0.0F);
        super.onDraw(paramCanvas);
        return;
      }
    }
    if (this.drawableHeightOffset > 0.0F) {
      int secondPart = this.drawablePosition;
      if(secondPart == 1 || secondPart==3){
        paramCanvas.translate(0.0F, (getHeight() - this.drawableHeightOffset) / 2.0F);
      }
    }
    super.onDraw(paramCanvas);
  }

  @Override
  public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if (this.drawablePosition > -1) {
      // A compound drawable must be set on that side, because getCompoundDrawables returns null
      // for unset sides.
      Drawable localDrawable = getCompoundDrawables()[this.drawablePosition];
      int i = getCompoundDrawablePadding();
      int j = this.drawablePosition;
      if (j == 0 || j == 2) {
        int k = localDrawable.getIntrinsicWidth();
        float f2 = getPaint().measureText(getText().toString());
        this.drawableWidthOffset = (f2 + k + i);
        setPadding(0, 0, (int) (getWidth() - this.drawableWidthOffset), 0);
      } else if ((j == 1 || j == 3)) {
        int w = localDrawable.getIntrinsicHeight();
        Paint.FontMetrics localFontMetrics = getPaint().getFontMetrics();
        float f2 = (float) Math.ceil(localFontMetrics.descent - localFontMetrics.ascent);
        // Block height = line height × lines + extra spacing between lines + icon + drawable
        // padding. Example: 20 × 2 + 4 + 24 + 8 = 76.
        float f1 = (getLineCount() - 1) * getLineSpacingExtra();
        this.drawableHeightOffset = (f2 * getLineCount() + f1 + w + i);
        setPadding(0, 0, 0, (int) (getHeight() - this.drawableHeightOffset));
      }
    }
    // 17 is Gravity.CENTER.
    setGravity(17);
    if (this.activeEnable) {
      setClickable(true);
    }
    afterLayout();
  }

  /**
   * The background is rebuilt on every measure, so field changes appear after the next layout
   * pass. A gradient is used only when both colors are set. Otherwise updateBackground applies the
   * solid fill and sets clickability from isEnabled.
   */
  @Override
  public void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    if (this.startColor != -1 && this.endColor != -1) {
      this.normalShape.setColors(new int[]{this.startColor, this.endColor});
      if (this.gradientOrientation == 0) {
        this.normalShape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
      } else if (this.gradientOrientation == 1) {
        this.normalShape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      }
    } else {
      updateBackground();
    }
    // Other shapeMode values keep the drawable's current shape.
    if (this.shapeMode == 0) {
      this.normalShape.setShape(GradientDrawable.RECTANGLE);
    } else if (this.shapeMode == 1) {
      this.normalShape.setShape(GradientDrawable.OVAL);
    } else if (this.shapeMode == 2) {
      this.normalShape.setShape(GradientDrawable.LINE);
    } else if (this.shapeMode == 3) {
      this.normalShape.setShape(GradientDrawable.RING);
    }
    if (this.cornerPosition == -1) {
      this.normalShape.setCornerRadius(this.cornerRadius);
    } else {
      this.normalShape.setCornerRadii(getCornerRadiusByPosition());
    }
    if (this.strokeColor != 0) {
      this.normalShape.setStroke(this.strokeWidth, this.strokeColor);
    }
    // Pressed feedback is a ripple in pressedColor over the shape. Without activeEnable there is
    // none.
    if (this.activeEnable) {
      setBackground(new RippleDrawable(ColorStateList.valueOf(this.pressedColor), this.normalShape, null));
      return;
    }
    setBackground(this.normalShape);
  }

  public void setCheck(boolean paramBoolean) {
    this.checked = paramBoolean;
  }

  /**
   * The value is only stored and takes effect the next time onMeasure rebuilds the shape.
   */
  public void setCornerRadius(int paramInt) {
    this.cornerRadius = paramInt;
  }

  public void setFillColor(@ColorInt int paramInt) {
    this.fillColor = paramInt;
    this.normalShape.setColor(paramInt);
    setBackground(this.normalShape);
  }

  public void setStrokeColor(@ColorInt int paramInt) {
    this.strokeColor = paramInt;
    // Zero is stored, but the drawable's current stroke stays in place.
    if (paramInt != 0) {
      this.normalShape.setStroke(this.strokeWidth, paramInt);
      setBackground(this.normalShape);
    }
  }

  public CommonShapeButton(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet, 0);
    initAttrs(paramContext, paramAttributeSet);
  }

  public CommonShapeButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
    initAttrs(paramContext, paramAttributeSet);
  }
}
