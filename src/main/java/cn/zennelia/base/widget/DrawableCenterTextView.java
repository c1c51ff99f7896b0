/*
 * Gives a TextView the same block centring. onDraw picks the first non-null of the left, top and
 * right compound drawables and sizes it from the dctv attributes when both are set. It then shifts
 * the canvas by half of the view size left over after the text, the compound padding and the
 * drawable.
 */
package cn.zennelia.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zennelia.base.R;

@SuppressLint("AppCompatCustomView")
public class DrawableCenterTextView extends TextView {

	public int drawableWidth;

	public int drawableHeight;

	/**
	 * Defaults to true when the attribute is absent; only the left and top branches honour it.
	 */
	public boolean drawableCenter;

	public final Rect bounds = new Rect();

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DrawableCenterTextView);

		drawableWidth = a.getDimensionPixelSize(
				R.styleable.DrawableCenterTextView_dctv_drawableWidth, -1);
		drawableHeight = a.getDimensionPixelSize(
				R.styleable.DrawableCenterTextView_dctv_drawableHeight, -1);

		drawableCenter = a.getBoolean(
				R.styleable.DrawableCenterTextView_dctv_isDrawableCenter, true);

		a.recycle();
	}

	/**
	 * The second and third arguments become the bounds' right and bottom from the origin, and -1
	 * for either leaves the drawable untouched. The relative setter puts the drawable in the start
	 * slot.
	 */
	public void setLeftDrawable(Drawable drawable, int width, int height) {
		if (drawable != null && width != -1 && height != -1) {
			drawable.setBounds(0, 0, width, height);
			setCompoundDrawablesRelative(drawable, null, null, null);
		}
	}

	/**
	 * Unlike setLeftDrawable and setTopDrawable, these two keep the drawable's intrinsic size.
	 */
	public void setDrawableLeft(Drawable drawable) {
		if (drawable != null) {
			setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	public void setDrawableTop(Drawable drawable) {
		if (drawable != null) {
			setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	public void setTopDrawable(Drawable drawable, int width, int height) {
		if (drawable != null && width != -1 && height != -1) {
			drawable.setBounds(0, 0, width, height);
			setCompoundDrawablesRelative(null, drawable, null, null);
		}
	}

	public void setDrawableBounds(Drawable drawable, int width, int height) {
		if (drawable != null && width != -1 && height != -1) {
			drawable.setBounds(0, 0, width, height);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable leftDrawable = drawables[0];
		Drawable topDrawable = drawables[1];
		Drawable rightDrawable = drawables[2];
		if (leftDrawable != null) { // 左侧有图片
			setLeftDrawable(leftDrawable, drawableWidth, drawableHeight); // 设置宽高

			if (drawableCenter) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				// Example: a view 300 wide with text 100, padding 10 and an intrinsic width of 40
				// stored here gives a body of 150 and a shift of 75.
				if (drawableWidth == -1) drawableWidth = leftDrawable.getIntrinsicWidth();
				float bodyWidth = textWidth + drawablePadding
						+ drawableWidth;
				canvas.translate((getWidth() - bodyWidth) / 2, 0); // 居中
			}
		} else if (topDrawable != null) { // top 有图片
			// Here the top drawable is resized too. Its resulting bounds height, not its intrinsic
			// height, enters the vertical body height.
			setTopDrawable(topDrawable, drawableWidth, drawableHeight); // 设置宽高
			getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
			if (drawableCenter) {
				float bodyHeight = bounds.height() + getCompoundDrawablePadding() + topDrawable.getBounds().height();
				// Example: a view 200 tall with text bounds 30, padding 10 and a drawable 60 gives
				// a body of 100 and a shift of 50.
				canvas.translate(0, (getHeight() - bodyHeight) / 2); // 居中
			}
		}  else if (rightDrawable != null) { // 右侧有图片
			setDrawableBounds(rightDrawable, drawableWidth, drawableHeight);

			float textWidth = getPaint().measureText(getText().toString());
			int drawablePadding = getCompoundDrawablePadding();
			float bodyWidth = textWidth + rightDrawable.getIntrinsicWidth() + drawablePadding;
			// All space beyond the body becomes right padding before the horizontal shift.
			setPadding(0,0, (int) (getWidth() - bodyWidth),0); // 右边预留位置
			canvas.translate((getWidth() - bodyWidth) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
