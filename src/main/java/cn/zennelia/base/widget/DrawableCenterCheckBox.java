/*
 * Draws a CheckBox's compound drawable and text as one centred block by shifting the canvas before
 * the normal drawing runs. The drawable size and the centring flag are read from styled attributes
 * once, in the constructor. Each draw picks its branch by the first non-null of the left, top and
 * right drawables. The block size is the text measure plus the compound padding plus the drawable
 * size, and the shift is half of the view size left over.
 */
package cn.zennelia.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import cn.zennelia.base.R;

/**
 * <p>CheckBox 控制文本和图片整体居中</p>
 * <p>xml 中设置 {@code android:drawableLeft="@drawable/ic_person_icon"}，同时设置宽高</p>
 *
 */
@SuppressLint("AppCompatCustomView")
public class DrawableCenterCheckBox extends CheckBox {

    /**
     * Width and height in pixels for the drawable; -1 means the attribute was absent and the
     * drawable keeps its own size.
     */
    public int drawableWidth;
    public int drawableHeight;

    public boolean drawableCenter = true;

    public final Rect bounds = new Rect();

    public DrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterCheckBox);
        drawableWidth = a.getDimensionPixelSize(R.styleable.DrawableCenterCheckBox_dccb_drawableWidth, -1);
        drawableHeight = a.getDimensionPixelSize(R.styleable.DrawableCenterCheckBox_dccb_drawableHeight, -1);
        drawableCenter = a.getBoolean(R.styleable.DrawableCenterCheckBox_dccb_isDrawableCenter, true);

        a.recycle();
    }

    /**
     * Sets the bounds to 0,0 through left,top, so the two arguments act as width and height, then
     * installs the drawable as the left compound drawable; nothing happens when either value is
     * -1.
     */
    public void setLeftDrawable(Drawable drawable, int left, int top) {
        if (drawable != null && left != -1 && top != -1) {
            drawable.setBounds(0, 0, left, top);
            setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setDrawableBounds(Drawable drawable, int left, int top) {
        if (drawable != null && left != -1 && top != -1) {
            drawable.setBounds(0, 0, left, top);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable rightDrawable = drawables[2];

        if (leftDrawable!=null) { // 左侧有图片
            setLeftDrawable(leftDrawable, drawableWidth, drawableHeight); // 设置宽高

            if (drawableCenter) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // With no configured width, the intrinsic width is used and stored back, so later
                // draws reuse it.
                if (drawableWidth == -1) drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawablePadding + drawableWidth;
                // Example: a view 300 wide with text 100, padding 10 and a drawable 40 gives a
                // body of 150 and a shift of 75, leaving equal space on both sides.
                canvas.translate((getWidth() - bodyWidth) / 2, 0); // 居中
            }
        } else if (topDrawable != null) { // top 有图片
            // The top branch ignores drawableCenter and the configured size; it uses the text
            // bounds and the intrinsic height.
            getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
            float textHeight = bounds.height();
            int drawablePadding = getCompoundDrawablePadding();
            float drawableHeight = topDrawable.getIntrinsicHeight();
            float bodyHeight = textHeight + drawablePadding + drawableHeight;
            canvas.translate(0, (getHeight() - bodyHeight) / 2);
        }  else if (rightDrawable != null) { // 右侧有图片
            setDrawableBounds(rightDrawable, drawableWidth, drawableHeight);

            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float bodyWidth = textWidth + rightDrawable.getIntrinsicWidth() + drawablePadding;
            // Right padding reserves all the space beyond the body, so the text lays out within
            // the body width before the same centring shift.
            setPadding(0,0, (int) (getWidth() - bodyWidth),0); // 右边预留位置
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
