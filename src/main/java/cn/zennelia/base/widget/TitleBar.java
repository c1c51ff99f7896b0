/*
 * Compound title bar: initView inflates the widget_titlebar layout into this LinearLayout, keeps
 * references to its children and passes every TitleBar styled attribute through the public
 * setters, which callers can reuse to change the bar at runtime. Clicks on the left icon or left
 * text go to leftClickListener. When no listener is set, they trigger the host AppCompatActivity's
 * back press and hide the soft keyboard. An optional status bar spacer at the top is resized from
 * the window's system bar inset.
 */
package cn.zennelia.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.zennelia.base.R;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.realsil.sdk.bbpro.loadmore.RoundOutlineProvider;
import com.realsil.sdk.bbpro.i4.SingleClickListener;

public class TitleBar extends LinearLayout implements View.OnClickListener {

    public static String TAG = TitleBar.class.getSimpleName();

    public LinearLayout root;
    public RelativeLayout containerLayout;
    public ImageView leftIcon;
    public TextView centerTitle;
    public CheckBox rightCheckBox;
    public TextView rightText;
    public TextView leftText;
    public ImageView rightIcon;
    public View statusBar;
    public View bottomShape;
    public ProgressBar progressBar;

    public TitleBar(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /**
     * 右边文字
     */
    public interface OnRightClickListener {

    }

    /**
     * 右边图标
     */
    public interface OnIvRightClickListener {

    }

    /**
     * When this is null, the left icon and left text fall back to the activity back press in
     * onClick.
     */
    public OnLeftClickListener leftClickListener;

    private OnIvRightClickListener ivRightClickListener;
    /**
     * Holds the tb_show_right_icon value read in initView; rightTextShown does the same for
     * tb_show_right_text.
     */
    public boolean rightIconShown;

    private OnRightClickListener rightClickListener;
    public boolean rightTextShown;

    /**
     * Must run before any setter, because every setter dereferences the child views found here;
     * both constructors call it. Inflating with attachToRoot true makes the layout's views
     * children of this bar.
     */
    public void initView(Context context, AttributeSet attrs) {
        setTag(TAG);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.widget_titlebar, this, true);
        root = findViewById(R.id.root);
        containerLayout = findViewById(R.id.rl_container);
        leftIcon = findViewById(R.id.iv_left);
        leftIcon.setOnClickListener(this);
        centerTitle = findViewById(R.id.tv_center);
        rightCheckBox = findViewById(R.id.cb_right);
        rightText = findViewById(R.id.tv_right);
        leftText = findViewById(R.id.tv_left);
        leftText.setOnClickListener(this);
        rightIcon = findViewById(R.id.iv_right);
        statusBar = findViewById(R.id.status_bar);
        bottomShape = findViewById(R.id.v_bottom_shape);
        progressBar = findViewById(R.id.progressBar);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Clips the root layout's drawing to the outline given by RoundOutlineProvider.
        root.setOutlineProvider(new RoundOutlineProvider(0.1f));
        root.setClipToOutline(true);
        boolean initStatusBar = typedArray.getBoolean(R.styleable.TitleBar_tb_init_statusbar_view, false);
        // The spacer is sized only at runtime and only when tb_init_statusbar_view is true;
        // otherwise it keeps the height its layout gives it.
        if (!isInEditMode()) {
            if (initStatusBar) {
                // These params are captured once here and changed from the listener; requestLayout
                // on the spacer then applies the new height.
                ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
                int typedArrayColor = typedArray.getColor(R.styleable.TitleBar_tb_statusbar_color, Color.parseColor("#FFFFFF"));
                statusBar.setBackgroundColor(typedArrayColor);
                ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
                        LogUtils.i("top高度是:" + windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top);
                        // Uses the systemBars top inset. A value of 0 falls back to
                        // BarUtils.
                        int top = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                        if (top == 0) {
                            top = BarUtils.getStatusBarHeight();
                            LogUtils.v("因为通过Insets获取状态栏高度为0，所以通过资源ID获取，得到高度为:" + top);
                        }
                        layoutParams.height = top;

                        statusBar.requestLayout();
                        return windowInsets;
                    }
                });
                // Requests an inset dispatch so the listener sizes the spacer without waiting for
                // a later inset change.
                ViewCompat.requestApplyInsets(this);
            }
        }


        String titleStr = typedArray.getString(R.styleable.TitleBar_tb_center_title);
        setTitle(titleStr);

        int color = typedArray.getColor(R.styleable.TitleBar_tb_background, Color.parseColor("#FFFFFF"));
        // Paints both the container and the spacer. Because this runs after the spacer was given
        // tb_statusbar_color above, the spacer ends up in this colour.
        setToolbarBackground(color);
        setLeftIconVisible(typedArray.getBoolean(R.styleable.TitleBar_tb_show_back_icon, true));
        setTitleColor(typedArray.getColor(R.styleable.TitleBar_tb_center_title_color, getResources().getColor(R.color.black)));

        // The dimension is read in pixels and setTitleSize applies it as pixels, so the sp_16
        // default is already converted for the display.
        setTitleSize(typedArray.getDimension(R.styleable.TitleBar_tb_center_titleSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_16)));

        Drawable titleRight = typedArray.getDrawable(R.styleable.TitleBar_tb_center_title_drawable_right);
        if (titleRight != null) {
            centerTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, titleRight, null);
            // The title becomes clickable only when a right-hand drawable is given; otherwise any
            // earlier listener is removed.
            centerTitle.setOnClickListener(this);
        } else {
            centerTitle.setOnClickListener(null);
        }
        setLeftTextColor(typedArray.getColor(R.styleable.TitleBar_tb_left_text_color, Color.WHITE));

        setLeftTextSize(typedArray.getDimension(R.styleable.TitleBar_tb_left_text_size, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_14)));

        ColorStateList tint = typedArray.getColorStateList(R.styleable.TitleBar_tb_left_icon_tint);
        setLeftIconTint(tint);
        Drawable drawable = typedArray.getDrawable(R.styleable.TitleBar_tb_left_icon);
        if (drawable != null) {
            leftIcon.setImageDrawable(drawable);
        }
        // -1 marks a missing attribute; setRightIcon ignores it and keeps the layout's image.
        int rightIconId = typedArray.getResourceId(R.styleable.TitleBar_tb_right_icon, -1);
        setRightIcon(rightIconId);
        rightIconShown = typedArray.getBoolean(R.styleable.TitleBar_tb_show_right_icon, false);
        setRightIconVisible(rightIconShown);

        // setRightText forces the text visible, so the final visibility depends on
        // setRightTextVisible running after it below.
        String rightText = typedArray.getString(R.styleable.TitleBar_tb_right_text);
        setRightText(rightText);
        setRightTextBackground(typedArray.getResourceId(R.styleable.TitleBar_tb_right_text_background, -1));

        String rightCheckBoxText = typedArray.getString(R.styleable.TitleBar_tb_right_checkbox_text);
        setRightCheckboxText(rightCheckBoxText);

        setBottomShapeVisible(typedArray.getBoolean(R.styleable.TitleBar_tb_show_shape, false));

        setRightTextColor(typedArray.getColor(R.styleable.TitleBar_tb_right_text_color, Color.parseColor("#333333")));
        rightTextShown = typedArray.getBoolean(R.styleable.TitleBar_tb_show_right_text, false);
        setRightTextVisible(rightTextShown);

        setRightCheckBoxVisible(typedArray.getBoolean(R.styleable.TitleBar_tb_show_right_checkbox, false));
        setLeftText(typedArray.getString(R.styleable.TitleBar_tb_left_text));
        // Recycled only after the last attribute read, so any new attribute must be read above
        // this line.
        typedArray.recycle();

    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        // Null or empty input clears the title.
        centerTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setTitleColor(int color) {
        centerTitle.setTextColor(color);
    }

    /**
     * The size is applied in raw pixels, matching the getDimension value that initView passes.
     */
    public void setTitleSize(float dpValue) {
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpValue);
    }

    /**
     * 设置Toolbar的背景色
     *
     * @param color
     */
    public void setToolbarBackground(@ColorInt int color) {
        // Also recolours the status bar spacer, replacing whatever colour it had before.
        containerLayout.setBackgroundColor(color);
        statusBar.setBackgroundColor(color);
    }

    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomShapeVisible(boolean visible) {
        bottomShape.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightCheckBoxVisible(boolean visible) {
        rightCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the icon attaches a SingleClickListener wrapper; hiding it removes the listener as
     * well as the view.
     */
    public void setRightIconVisible(boolean visible) {
        if (visible) {
            rightIcon.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (ivRightClickListener != null) {

                    }
                }
            });
        } else {
            rightIcon.setOnClickListener(null);
        }
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnIvRightClickListener(OnIvRightClickListener listener) {

    }

    public ImageView getRightImageView() {
        return rightIcon;
    }

    /**
     * Works like setRightIconVisible: showing the text attaches a SingleClickListener, and hiding
     * it removes the listener along with the view.
     */
    public void setRightTextVisible(boolean visible) {
        if (visible) {
            rightText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (rightClickListener != null) {

                    }
                }
            });
        } else {
            rightText.setOnClickListener(null);
        }
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setOnRightClickListener(OnRightClickListener listener) {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The left icon and left text act the same. Without a listener, the back press and
        // keyboard hiding happen only when the context is an AppCompatActivity; with any other
        // context the click has no effect.
        if (vId == R.id.iv_left || vId == R.id.tv_left) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick();
            } else {
                if (getContext() instanceof AppCompatActivity) {
                    ((AppCompatActivity) getContext()).onBackPressed();
                    KeyboardUtils.hideSoftInput((Activity) getContext());
                }
            }
        }
    }

    public void setLeftIcon(int ressId) {
        // Loads the drawable through the view's resources, so ressId must be a valid drawable
        // resource.
        leftIcon.setImageDrawable(getResources().getDrawable(ressId));
    }

    public void setLeftIconTint(ColorStateList colorStateList) {
        // A null list, which initView passes when tb_left_icon_tint is absent, is forwarded
        // unchanged.
        leftIcon.setImageTintList(colorStateList);
    }

    public void setLeftText(String text) {
        leftText.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftTextSize(float textSize) {
        // Pixels, matching the getDimension value that initView passes.
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightCheckboxText(String rightCheckboxText) {
        rightCheckBox.setText(TextUtils.isEmpty(rightCheckboxText) ? "" : rightCheckboxText);
    }

    public void setRightIcon(@DrawableRes int res) {
        // -1 is the no-icon value initView uses; any other value must be a drawable resource.
        if (res != -1) {
            rightIcon.setImageResource(res);
        }
    }

    public void setRightText(CharSequence text) {
        // Any call makes the right text visible, even with empty text; hide it afterwards with
        // setRightTextVisible(false).
        if (rightText.getVisibility() != View.VISIBLE) {
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public void setRightTextBackground(int res) {
        // -1 leaves the current background unchanged.
        if (res != -1) {
            rightText.setBackgroundResource(res);
        }
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

}
