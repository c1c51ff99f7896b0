package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.zennelia.base.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 定义最大height的ScrollView
 */
public final class MaxHeightScrollView extends ScrollView {

    public int maxHeight = Integer.MAX_VALUE;

    public MaxHeightScrollView(@NotNull Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView, 0, 0);
            // Integer.MAX_VALUE means no limit when the attribute or the whole attribute set is
            // absent.
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsv_maxHeight, Integer.MAX_VALUE);
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is combined with maxHeight. For example, with maxHeight 300px
        // the view measures at most 300px when the parent offers 800px, and at most 200px when it offers 200px.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize <= maxHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

}
