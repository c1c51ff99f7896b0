/*
 * Shows a single row with a title on the left and content text on the right, plus an optional
 * arrow and two optional spacer views. The row layout is inflated into this LinearLayout, and
 * init() reads each styled attribute and passes it through the public setters. Those setters work
 * on the inflated child views, so they only work after init() has run, which both constructors do
 * first. For padding, height and title width, -1 means the attribute was absent and the layout's
 * own value is kept.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.zennelia.base.R;
import cn.zennelia.smallestwidthadaptation.R$dimen;

/**
 * <p>
 * 控件左右排布
 * 左边为title，右边为content。
 * </p>
 * @ClassName:LeftRightTextView
 */
public class LeftRightTextView extends LinearLayout {
    /**
     * The inflated row that gets the background, padding, height and child gravity; the title,
     * content and arrow views are found inside the same layout.
     */
    public LinearLayout container;
    public TextView titleView;
    public TextView contentView;
    public ImageView arrowView;
    public View contentLine;
    public View arrowLine;

    public boolean enabled = true;

    public LeftRightTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LeftRightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, @Nullable AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout as a child of this view, which is what
        // lets the findViewById calls below find the children.
        LayoutInflater.from(context).inflate(R.layout.widget_left_right_text_view, this, true);

        container = findViewById(R.id.ll_container);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        arrowView = findViewById(R.id.ivArrow);
        contentLine = findViewById(R.id.v_line_4_content);
        arrowLine = findViewById(R.id.v_line_4_arrow);

        //获取自定义以及原生属性的自定义
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightTextView);
        //Item背景
        Drawable itemBackground = typedArray.getDrawable(R.styleable.LeftRightTextView_lrtv_background);
        // The background is only replaced when the attribute is given; otherwise the layout's own
        // background stays.
        if (itemBackground != null) {
            container.setBackground(itemBackground);
        }
        //paddingStart
        final int paddingStart = typedArray.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_paddingStart,
                -1);
        // The -1 default marks a missing attribute, and setPaddingStart skips it. For example,
        // lrtv_paddingStart of 16px gives the container a start padding of 16 and leaves the other
        // three sides as they were.
        this.setPaddingStart(paddingStart);
        //paddingEnd
        final int paddingEnd = typedArray.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_paddingEnd,
                -1);
        this.setPaddingEnd(paddingEnd);
        //layoutHeight
        final int layoutHeight = typedArray.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_layoutHeight,
                -1);
        // The height is written into the container's current LayoutParams, so during construction
        // the first layout pass picks it up.
        this.setLayoutHeight(layoutHeight);
        //layoutGravity
        int layoutGravity = typedArray.getInt(R.styleable.LeftRightTextView_lrtv_layoutGravity, Gravity.START | Gravity.CENTER_VERTICAL);
        this.setLayoutGravity(layoutGravity);
        //Title
        String title = typedArray.getString(R.styleable.LeftRightTextView_lrtv_title);
        this.setTitle(title);
        //TitleTextSize
        float titleTextSize = typedArray.getDimension(R.styleable.LeftRightTextView_lrtv_titleSize, getResources().getDimension(R$dimen.dp_16));
        // getDimension already returns pixels, and setTitleTextSize applies them as
        // COMPLEX_UNIT_PX, so the value is not scaled a second time.
        this.setTitleTextSize(titleTextSize);
        //TitleWith
        int titleWith = typedArray.getDimensionPixelSize(R.styleable.LeftRightTextView_lrtv_titleWith, -1);
        this.setTitleWidth(titleWith);
        //TitleColor
        int titleColor = typedArray.getColor(R.styleable.LeftRightTextView_lrtv_titleColor, Color.parseColor("#000000"));
        this.setTitleColor(titleColor);
        //TitleGravity
        int titleGravity = typedArray.getInt(R.styleable.LeftRightTextView_lrtv_titleGravity, Gravity.START | Gravity.CENTER_VERTICAL);
        // This aligns the text inside titleView. layoutGravity, set above, instead aligns the
        // children inside the container.
        this.titleView.setGravity(titleGravity);
        //TitleBold
        boolean titleBold = typedArray.getBoolean(R.styleable.LeftRightTextView_lrtv_title_bold, false);
        if (titleBold) {
            // Fake bold is set on the Paint and is only ever switched on here. A false attribute
            // leaves the paint as the layout made it.
            titleView.getPaint().setFakeBoldText(true);
        }
        //Content文案
        String content = typedArray.getString(R.styleable.LeftRightTextView_lrtv_content);
        this.setContent(content);
        boolean contentInEnd = typedArray.getBoolean(R.styleable.LeftRightTextView_lrtv_content_in_end, false);
        // contentLine is shown only when lrtv_content_in_end is true, and is gone otherwise.
        this.contentLine.setVisibility(contentInEnd ? VISIBLE : GONE);
        //contentColor
        int contentColor = typedArray.getColor(R.styleable.LeftRightTextView_lrtv_contentColor, Color.parseColor("#666666"));
        this.setContentColor(contentColor);
        //ContentSize
        float contentSize = typedArray.getDimension(R.styleable.LeftRightTextView_lrtv_contentSize, getResources().getDimension(R$dimen.sp_14));
        this.setContentSize(contentSize);
        //contentGravity
        int contentGravity = typedArray.getInt(R.styleable.LeftRightTextView_lrtv_contentGravity, Gravity.END | Gravity.CENTER_VERTICAL);
        this.contentView.setGravity(contentGravity);
        //ContentBold
        boolean contentBold = typedArray.getBoolean(R.styleable.LeftRightTextView_lrtv_content_bold, false);
        if (contentBold) {
            contentView.getPaint().setFakeBoldText(true);
        }
        //ContentItalic
        boolean contentItalic = typedArray.getBoolean(R.styleable.LeftRightTextView_lrtv_content_italic, false);
        if (contentItalic) {
            // The typeface is replaced with the default family in italic, so any typeface set in
            // the layout is dropped.
            contentView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
        //Arrow显示
        boolean showArrow = typedArray.getBoolean(R.styleable.LeftRightTextView_lrtv_showArrow, false);
        this.arrowLine.setVisibility(showArrow ? VISIBLE : GONE);
        // The arrow and its spacer always share one visibility, taken from lrtv_showArrow.
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        //最大行数
        int maxLines = typedArray.getInt(R.styleable.LeftRightTextView_lrtv_content_maxLines, 1);
        // Without the attribute, the content is limited to one line.
        this.setMaxLines(maxLines);
        // recycle() comes after the last read, so the TypedArray must not be used after this
        // point.
        typedArray.recycle();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleWidth(int titleWidth) {
        // A value of -1 leaves the width from the layout unchanged.
        if (titleWidth != -1) {
            this.titleView.getLayoutParams().width = titleWidth;
        }
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleTextSize(float textSize) {
        // The size is taken as raw pixels, not sp, so callers have to pass pixel values.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContent(CharSequence content) {
        this.contentView.setText(content);
    }

    public void setContentColor(@ColorInt int color) {
        this.contentView.setTextColor(color);
    }

    public void setContentSize(float textSize) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setLayoutGravity(int layoutGravity) {
        this.container.setGravity(layoutGravity);
    }

    public void setLayoutHeight(int layoutHeight) {
        // A value of -1 leaves the container's height unchanged.
        if (layoutHeight != -1) {
            this.container.getLayoutParams().height = layoutHeight;
        }
    }

    public void setMaxLines(int maxLines) {
        this.contentView.setMaxLines(maxLines);
    }

    public void setPaddingEnd(int paddingEnd) {
        if (paddingEnd != -1) {
            // setPadding replaces all four sides, so the other three are read back from the
            // container to keep them.
            this.container.setPadding(container.getPaddingStart(), container.getPaddingTop(), paddingEnd, container.getPaddingBottom());
        }
    }

    public void setPaddingStart(int paddingStart) {
        if (paddingStart != -1) {
            this.container.setPadding(paddingStart, container.getPaddingTop(), container.getPaddingEnd(), container.getPaddingBottom());
        }
    }

    public TextView getTitleTextView() {
        return this.titleView;
    }
}
