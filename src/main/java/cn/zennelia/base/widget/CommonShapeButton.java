/*
 * A text view that paints its own GradientDrawable background and can centre one compound drawable
 * together with its text. initAttrs only stores the XML values in fields. On every measure pass,
 * onMeasure rebuilds normalShape from them: gradient or solid fill, shape, corners and stroke,
 * optionally wrapped in a ripple. onLayout measures the text plus the chosen drawable and pads the
 * view so that group fills the start of the content area. onDraw then shifts the canvas by half
 * the leftover space.
 */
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
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import cn.zennelia.base.R;

public class CommonShapeButton extends AppCompatTextView {
  /**
   * Bit flags that combine into cornerPosition; 5, for example, selects the top-left and
   * bottom-left corners.
   */
  public int topLeftFlag = 1;
  public int topRightFlag = 2;
  public int bottomLeftFlag = 4;
  public int bottomRightFlag = 8;
  public boolean checked = false;
  /**
   * 0 is a rectangle, 1 an oval, 2 a line and 3 a ring; other values keep the shape's current
   * type.
   */
  public int shapeMode = 0;
  public int fillColor = 0;
  public int disableColor = 0;
  public boolean buttonEnable = true;
  public int pressedColor = 0;
  public int strokeColor = 0;
  public int strokeWidth = 0;
  public int cornerRadius = 0;
  /**
   * -1 rounds every corner with cornerRadius; any other value is read as a mask of the corner
   * flags.
   */
  public int cornerPosition = 0;
  public boolean activeEnable = false;
  public int startColor = 0;
  public int endColor = 0;
  public int gradientOrientation = 0;
  /**
   * An index into getCompoundDrawables(): 0 is left, 1 top, 2 right and 3 bottom, while -1 turns
   * the centring off.
   */
  public int drawablePosition = -1;
  /**
   * This shape is reused across measure passes, so properties set earlier, such as a stroke, stay
   * on it until replaced.
   */
  public GradientDrawable normalShape = new GradientDrawable();
  public GradientDrawable secondaryShape = new GradientDrawable();
  public StateListDrawable stateShape = new StateListDrawable();
  /**
   * The width or height of the text-and-drawable group, measured in onLayout and read by onDraw; 0
   * means no shift.
   */
  public float drawableWidthOffset = 0.0F;
  public float drawableHeightOffset = 0.0F;

  public CommonShapeButton(Context context) {
    super(context);
    initAttrs(context, null);
  }

  public final void afterLayout() {
  }

  /**
   * Unwraps ContextWrapper layers until it reaches an Activity, and returns null when the chain
   * ends at a context that is not a wrapper.
   */
  private Activity getActivity() {
    Context context;
    for (context = getContext(); !(context instanceof Activity); context = ((ContextWrapper) context).getBaseContext()) {
      if (!(context instanceof ContextWrapper)) {
        return null;
      }
    }
    return (Activity) context;
  }

  /**
   * GradientDrawable takes x and y radii for the top-left, top-right, bottom-right and bottom-left
   * corners, in that order. That is why the bottom-right flag fills indices 4 and 5 and
   * bottom-left fills 6 and 7. Corners that are not flagged stay square.
   */
  private float[] getCornerRadiusByPosition() {
    float[] radii = new float[8];
    radii[0] = 0.0F;
    radii[1] = 0.0F;
    radii[2] = 0.0F;
    radii[3] = 0.0F;
    radii[4] = 0.0F;
    radii[5] = 0.0F;
    radii[6] = 0.0F;
    radii[7] = 0.0F;
    if (hasCornerFlag(this.cornerPosition, this.topLeftFlag)) {
      radii[0] = this.cornerRadius;
      radii[1] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.topRightFlag)) {
      radii[2] = this.cornerRadius;
      radii[3] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.bottomLeftFlag)) {
      radii[6] = this.cornerRadius;
      radii[7] = this.cornerRadius;
    }
    if (hasCornerFlag(this.cornerPosition, this.bottomRightFlag)) {
      radii[4] = this.cornerRadius;
      radii[5] = this.cornerRadius;
    }
    return radii;
  }

  /**
   * True when every bit of flag is also set in mask: with mask 5, flag 4 gives 5 and is true,
   * while flag 2 gives 7 and is false.
   */
  public final boolean hasCornerFlag(int mask, int flag) {
    return (flag | mask) == mask;
  }

  /**
   * Only records values; nothing is applied to the background until onMeasure reads them.
   */
  public final void initAttrs(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonShapeButton);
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
   * Enabled views get fillColor and become clickable; disabled ones get disableColor and do not.
   * onMeasure calls this when no gradient is set.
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

  /**
   * Applies the shift computed in onLayout. With a left or right drawable the canvas moves right
   * by half the unused width and the method returns at once, so only one shift is applied. With a
   * top or bottom drawable it moves down by half the unused height.
   */
  @Override
  public void onDraw(Canvas canvas) {
    if (this.drawableWidthOffset > 0.0F) {
      int position = this.drawablePosition;
      if(position == 0 || position==2){
        canvas.translate((getWidth() - this.drawableWidthOffset) / 2.0F, 0.0F);
        super.onDraw(canvas);
        return;
      }
    }
    if (this.drawableHeightOffset > 0.0F) {
      int position = this.drawablePosition;
      if(position == 1 || position==3){
        canvas.translate(0.0F, (getHeight() - this.drawableHeightOffset) / 2.0F);
      }
    }
    super.onDraw(canvas);
  }

  /**
   * Expects a compound drawable at drawablePosition. For a side drawable, the group width is the
   * text width plus the drawable width plus the padding. For example, a width of 300 with text
   * 100, drawable 24 and padding 8 gives 132, so the right padding becomes 168 and onDraw shifts
   * by 84. For a top or bottom drawable, the leftover height goes to the bottom padding instead.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (this.drawablePosition > -1) {
      Drawable drawable = getCompoundDrawables()[this.drawablePosition];
      int drawablePadding = getCompoundDrawablePadding();
      int position = this.drawablePosition;
      if (position == 0 || position == 2) {
        int drawableWidth = drawable.getIntrinsicWidth();
        float textWidth = getPaint().measureText(getText().toString());
        this.drawableWidthOffset = (textWidth + drawableWidth + drawablePadding);
        setPadding(0, 0, (int) (getWidth() - this.drawableWidthOffset), 0);
      } else if ((position == 1 || position == 3)) {
        int drawableHeight = drawable.getIntrinsicHeight();
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Rounds each line's ascent-to-descent span up to whole pixels before it is multiplied by
        // the line count.
        float lineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        float lineSpacing = (getLineCount() - 1) * getLineSpacingExtra();
        this.drawableHeightOffset = (lineHeight * getLineCount() + lineSpacing + drawableHeight + drawablePadding);
        // setPadding here also sets every other side to 0, replacing any padding from XML.
        setPadding(0, 0, 0, (int) (getHeight() - this.drawableHeightOffset));
      }
    }
    // Gravity is forced to centre after every layout, replacing any gravity set elsewhere.
    setGravity(Gravity.CENTER);
    if (this.activeEnable) {
      setClickable(true);
    }
    afterLayout();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // A gradient needs both colors to differ from their default of -1; otherwise updateBackground
    // applies a solid color.
    if (this.startColor != -1 && this.endColor != -1) {
      this.normalShape.setColors(new int[]{this.startColor, this.endColor});
      // 0 gives top to bottom and 1 left to right; other values keep the drawable's current
      // orientation.
      if (this.gradientOrientation == 0) {
        this.normalShape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
      } else if (this.gradientOrientation == 1) {
        this.normalShape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
      }
    } else {
      updateBackground();
    }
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
    // The ripple uses pressedColor, draws normalShape as its content and has no mask; the early
    // return stops the plain shape from replacing it.
    if (this.activeEnable) {
      setBackground(new RippleDrawable(ColorStateList.valueOf(this.pressedColor), this.normalShape, null));
      return;
    }
    setBackground(this.normalShape);
  }

  public void setCheck(boolean checked) {
    this.checked = checked;
  }

  /**
   * The value is only stored; the new radius shows after the next onMeasure.
   */
  public void setCornerRadius(int cornerRadius) {
    this.cornerRadius = cornerRadius;
  }

  /**
   * Applies at once, but a later onMeasure may replace it with a gradient or, for a disabled view,
   * with disableColor.
   */
  public void setFillColor(@ColorInt int fillColor) {
    this.fillColor = fillColor;
    this.normalShape.setColor(fillColor);
    setBackground(this.normalShape);
  }

  /**
   * A zero color is only stored, and the shape's current stroke stays as it is.
   */
  public void setStrokeColor(@ColorInt int strokeColor) {
    this.strokeColor = strokeColor;
    if (strokeColor != 0) {
      this.normalShape.setStroke(this.strokeWidth, strokeColor);
      setBackground(this.normalShape);
    }
  }

  public CommonShapeButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    initAttrs(context, attrs);
  }

  public CommonShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttrs(context, attrs);
  }
}
