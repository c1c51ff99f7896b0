package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.zennelia.base.R;

/**
 * Form row inflated from widget_choose_view. It holds a title, an optional content field,
 * right-hand text and icon, an optional start icon and a bottom line, all set from the ChooseView
 * attributes.
 */
public class ChooseView extends RelativeLayout {
  public TextView tvTitle;
  public View bottomLineView;
  public LinearLayout contentLayout;
  public ClickableEditText contentView;
  public TextView rightTextView;
  public ImageView rightIconView;
  public ImageView startIconView;
  public RelativeLayout container;

  public ChooseView(Context context) {
    super(context);
    initView(context, null);
  }

  /**
   * The steps run in a fixed order. The layout is inflated into this view before any findViewById.
   * The right icon's visibility is set before the right text is positioned against it.
   * setDisplayMode runs last, so its visibility choices for title, content and right text override
   * those made by setTitle and cv_content_show_view.
   */
  public final void initView(Context paramContext, AttributeSet paramAttributeSet) {
    LayoutInflater.from(paramContext)
        .inflate(R.layout.widget_choose_view, this, true);
    this.container = findViewById(R.id.container);
    this.tvTitle = findViewById(R.id.tvTitle);
    this.contentLayout = findViewById(R.id.ll_content);
    this.contentView = findViewById(R.id.tvContent);
    this.rightTextView = findViewById(R.id.tvRight);
    this.rightIconView = findViewById(R.id.ivArrow);
    this.startIconView = findViewById(R.id.iv_start);
    this.bottomLineView = findViewById(R.id.v_line);
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.ChooseView);
    boolean bool = localTypedArray.getBoolean(R.styleable.ChooseView_cv_titleBold, false);
    this.tvTitle.getPaint().setFakeBoldText(bool);
    setTitle(localTypedArray.getString(R.styleable.ChooseView_cv_title));
    setTitleHint(localTypedArray.getString(R.styleable.ChooseView_cv_title_hint));
    setTitleHintColor(localTypedArray.getColor(R.styleable.ChooseView_cv_title_hint_color, Color.parseColor("#82878C")));
    setTitleColor(localTypedArray.getColor(R.styleable.ChooseView_cv_titleColor, Color.parseColor("#666666")));
    setTitleTextSize(localTypedArray.getDimension(R.styleable.ChooseView_cv_titleSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_14)));
    // The content stays read-only unless cv_content_editmode is true.
    this.contentView.setEnabled(localTypedArray.getBoolean(R.styleable.ChooseView_cv_content_editmode, false));
    if (localTypedArray.getBoolean(R.styleable.ChooseView_cv_content_show_view, false)) {
      this.contentView.setVisibility(View.VISIBLE);
      setContent(localTypedArray.getString(R.styleable.ChooseView_cv_content));
      // These defaults are InputType.TYPE_CLASS_TEXT (1) and EditorInfo.IME_ACTION_DONE (6).
      setContentInputType(localTypedArray.getInt(R.styleable.ChooseView_cv_content_inputType, 1));
      setContentImeOptions(localTypedArray.getInt(R.styleable.ChooseView_cv_content_imeOptions, 6));
      setContentMaxLength(localTypedArray.getInt(R.styleable.ChooseView_cv_content_max_length, 200));
      setContentHint(localTypedArray.getString(R.styleable.ChooseView_cv_content_hint));
      setContentColor(localTypedArray.getColor(R.styleable.ChooseView_cv_contentColor, Color.parseColor("#333333")));
      setContentHintColor(localTypedArray.getColor(R.styleable.ChooseView_cv_content_hint_color, Color.parseColor("#82878C")));
      setContentTextSize(localTypedArray.getDimension(R.styleable.ChooseView_cv_titleSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_14)));
      // This uses the right text's visibility as it is now, which comes from the inflated layout
      // because setDisplayMode has not run yet.
      setContentLeftOfRightText();
      setContentPadding(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_contentPaddingStart, 0), localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_contentPaddingEnd, 0));
    } else {
      this.contentView.setVisibility(View.GONE);
    }
    // setRightIconVisible already repositions the right text, so the icon's visibility is final
    // before the text's rule is chosen.
    setRightIconVisible(localTypedArray.getBoolean(R.styleable.ChooseView_cv_show_right_icon, true));
    setRightIconSize(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_right_icon_size, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_18)));
    updateRightTextPosition();
    setRightText(localTypedArray.getString(R.styleable.ChooseView_cv_rightText));
    setRightTextHint(localTypedArray.getString(R.styleable.ChooseView_cv_rightText_hint));
    setRightTextColor(localTypedArray.getColor(R.styleable.ChooseView_cv_rightTextColor, Color.parseColor("#999999")));
    setRightTextHintColor(localTypedArray.getColor(R.styleable.ChooseView_cv_rightText_hint_color, Color.parseColor("#999999")));
    setRightTextSize(localTypedArray.getDimension(R.styleable.ChooseView_cv_rightTextSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_12)));
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. A pixel size or MATCH_PARENT (-1) is also
    // accepted.
    setRightTextWidth(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_rightTextWidth, -2));
    setRightTextMarginEnd(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_rightTextMarginEnd, 0));
    // -1 means no attribute was given, and the icon from the layout stays.
    setRightIcon(localTypedArray.getResourceId(R.styleable.ChooseView_cv_right_icon, -1));
    int visibility = localTypedArray.getBoolean(R.styleable.ChooseView_cv_show_bottomLine, true) ? VISIBLE : GONE;
    this.bottomLineView.setVisibility(visibility);
    Drawable drawable = localTypedArray.getDrawable(R.styleable.ChooseView_cv_icon_start);
    // The start icon is shown and sized only when a drawable is given. Its width and height
    // default to the dp_14 dimension.
    if (drawable != null) {
      this.startIconView.setImageDrawable(drawable);
      this.startIconView.setVisibility(View.VISIBLE);
      setLeftIconWidth(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_left_icon_width, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_14)));
      setLeftIconHeight(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_left_icon_height, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_14)));
    } else {
      this.startIconView.setVisibility(View.GONE);
    }
    setBackground(localTypedArray.getResourceId(R.styleable.ChooseView_cv_background, -1));
    setContainerHeight(localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_height, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_48)));
    int startPx = localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingStart, 0);
    int endPx = localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingEnd, 0);
    int topPx = localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingTop, 0);
    int bottomPx = localTypedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingBottom, 0);
    setContainerPadding(startPx, topPx, endPx, bottomPx);
    // Default mode 0 leaves only the title visible, whatever cv_content_show_view said.
    setDisplayMode(localTypedArray.getInt(R.styleable.ChooseView_cv_mode, 0));
    // The TypedArray is recycled once every attribute has been read, so no read may come after
    // this.
    localTypedArray.recycle();
  }

  /**
   * This overloads View.setBackground with a resource id. -1 keeps the container's background from
   * the layout.
   */
  private void setBackground(int paramInt) {
    if (paramInt != -1) {
      this.container.setBackgroundResource(paramInt);
    }
  }

  public final void setContainerPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    this.container.setPadding(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  /**
   * The START_OF rule is added only while the right text is visible, and it is never removed here.
   */
  public final void setContentLeftOfRightText() {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
    if (this.rightTextView.getVisibility() == View.VISIBLE) {
      localLayoutParams.addRule(RelativeLayout.START_OF, this.rightTextView.getId());
    }
  }

  /**
   * Top and bottom padding are always reset to 0.
   */
  public final void setContentPadding(int paramInt1, int paramInt2) {
    this.contentView.setPadding(paramInt1, 0, paramInt2, 0);
  }

  /**
   * Mode table of visible parts: 0 title; 1 content; 2 title and content; 3 title and right text;
   * 4 content and right text; 5 all three. Other values change nothing. The icons and the bottom
   * line are never touched.
   */
  public final void setDisplayMode(int paramInt) {
    switch (paramInt) {
      case 5:
        this.tvTitle.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        this.rightTextView.setVisibility(View.VISIBLE);
        break;
      case 4:
        this.tvTitle.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        this.rightTextView.setVisibility(View.VISIBLE);
        break;
      case 3:
        this.tvTitle.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
        this.rightTextView.setVisibility(View.VISIBLE);
        break;
      case 2:
        this.tvTitle.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        this.rightTextView.setVisibility(View.GONE);
        break;
      case 1:
        this.tvTitle.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
        this.rightTextView.setVisibility(View.GONE);
        break;
      case 0:
        this.tvTitle.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);
        this.rightTextView.setVisibility(View.GONE);
        break;
    }

  }

  private void setRightTextMarginEnd(int paramInt) {
    ((RelativeLayout.LayoutParams) this.rightTextView.getLayoutParams()).setMarginEnd(paramInt);
  }

  private void setRightTextWidth(int paramInt) {
    this.rightTextView.getLayoutParams().width = paramInt;
  }

  /**
   * The right text sits left of a visible icon, otherwise against the parent's end. Each call only
   * adds a rule.
   */
  public final void updateRightTextPosition() {
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.rightTextView.getLayoutParams();
    if (this.rightIconView.getVisibility() == View.VISIBLE) {
      localLayoutParams.addRule(RelativeLayout.LEFT_OF, this.rightIconView.getId());
      return;
    }
    localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
  }

  /**
   * Every ASCII space is removed, but not other whitespace. For example, "12 34 5" gives "12345".
   */
  public String getContent() {
    return this.contentView.getText().toString().replace(" ", "");
  }

  public EditText getContentView() {
    return this.contentView;
  }

  public String getRightContent() {
    return this.rightTextView.getText().toString();
  }

  public ImageView getRightIcon() {
    return this.rightIconView;
  }

  public TextView getRightTextView() {
    return this.rightTextView;
  }

  /**
   * The height is in pixels and is written into the existing layout params.
   */
  public void setContainerHeight(int paramInt) {
    this.container.getLayoutParams().height = paramInt;
  }

  public void setContent(CharSequence paramCharSequence) {
    this.contentView.setText(paramCharSequence);
  }

  public void setContentColor(int paramInt) {
    this.contentView.setTextColor(paramInt);
  }

  public void setContentHint(CharSequence paramCharSequence) {
    this.contentView.setHint(paramCharSequence);
  }

  public void setContentHintColor(int paramInt) {
    this.contentView.setHintTextColor(paramInt);
  }

  public void setContentImeOptions(int paramInt) {
    this.contentView.setImeOptions(paramInt);
  }

  public void setContentInputType(int paramInt) {
    this.contentView.setInputType(paramInt);
  }

  /**
   * Negative lengths are ignored. Otherwise the length filter replaces every filter already on the
   * field, and 0 blocks all input.
   */
  public void setContentMaxLength(int paramInt) {
    if (paramInt >= 0) {
      this.contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(paramInt)});
    }
  }

  /**
   * Unit 0 is TypedValue.COMPLEX_UNIT_PX. Sizes arrive in pixels from getDimension, so they are
   * not scaled again.
   */
  public void setContentTextSize(float paramFloat) {
    this.contentView.setTextSize(0, paramFloat);
  }

  public void setLeftIconHeight(int paramInt) {
    this.startIconView.getLayoutParams().height = paramInt;
  }

  public void setLeftIconWidth(int paramInt) {
    this.startIconView.getLayoutParams().width = paramInt;
  }

  /**
   * -1 is ignored and the current image stays.
   */
  public void setRightIcon(@DrawableRes int paramInt) {
    if (paramInt != -1) {
      this.rightIconView.setImageResource(paramInt);
    }
  }

  /**
   * The icon is always square, with one size for width and height.
   */
  public void setRightIconSize(int paramInt) {
    this.rightIconView.getLayoutParams().width = paramInt;
    this.rightIconView.getLayoutParams().height = paramInt;
  }

  public void setRightIconVisible(boolean paramBoolean) {
    ImageView localImageView = this.rightIconView;
    int i;
    if (paramBoolean) {
      i = VISIBLE;
    } else {
      i = GONE;
    }
    localImageView.setVisibility(i);
    updateRightTextPosition();
  }

  /**
   * null keeps the current text, while an empty string clears it.
   */
  public void setRightText(CharSequence paramCharSequence) {
    if (paramCharSequence != null) {
      this.rightTextView.setText(paramCharSequence);
    }
  }

  public void setRightTextColor(int paramInt) {
    this.rightTextView.setTextColor(paramInt);
  }

  public void setRightTextHint(CharSequence paramCharSequence) {
    this.rightTextView.setHint(paramCharSequence);
  }

  public void setRightTextHintColor(int paramInt) {
    this.rightTextView.setHintTextColor(paramInt);
  }

  public void setRightTextSize(float paramFloat) {
    this.rightTextView.setTextSize(0, paramFloat);
  }

  /**
   * null or empty text hides the title view; any other text shows it.
   */
  public void setTitle(CharSequence paramCharSequence) {
    if ((paramCharSequence != null) && (paramCharSequence.length() != 0)) {
      this.tvTitle.setVisibility(View.VISIBLE);
      this.tvTitle.setText(paramCharSequence);
      return;
    }
    this.tvTitle.setVisibility(GONE);
  }

  public void setTitleColor(int paramInt) {
    this.tvTitle.setTextColor(paramInt);
  }

  public void setTitleHint(CharSequence paramCharSequence) {
    this.tvTitle.setHint(paramCharSequence);
  }

  public void setTitleHintColor(int paramInt) {
    this.tvTitle.setHintTextColor(paramInt);
  }

  public void setTitleTextSize(float paramFloat) {
    this.tvTitle.setTextSize(0, paramFloat);
  }

  public ChooseView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    initView(paramContext, paramAttributeSet);
  }
}
