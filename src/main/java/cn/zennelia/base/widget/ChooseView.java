/*
 * Builds a settings-style row by inflating a fixed layout into this RelativeLayout, then applies
 * XML attributes through the same public setters that callers use later. Within the row, the title
 * sits at the start and the content EditText lives in contentLayout. The right text is anchored
 * either beside the right icon or to the parent's end. Several layout rules depend on which child
 * is visible when the rule is added, so initView sets visibility first and anchors afterwards.
 * setDisplayMode, run near the end, decides the final visibility of the title, content and right
 * text.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.zennelia.base.R;

public class ChooseView extends RelativeLayout {
  /**
   * Child views are looked up by id in initView, and every setter below works on these references.
   */
  public TextView tvTitle;
  public View bottomLineView;
  public LinearLayout contentLayout;
  public ClickableEditText contentView;
  public TextView rightTextView;
  public ImageView rightIconView;
  public ImageView startIconView;
  public RelativeLayout container;

  /**
   * With no AttributeSet, every attribute read in initView falls back to its default.
   */
  public ChooseView(Context context) {
    super(context);
    initView(context, null);
  }

  /**
   * Inflating with attachToRoot true makes the layout's views children of this view, so the
   * findViewById calls below can reach them. Step order matters here. The right icon's visibility
   * is set before updateRightTextPosition, because that method anchors the right text according to
   * the icon's current visibility. setDisplayMode runs near the end, so its visibility choices
   * override those made from cv_content_show_view and setTitle.
   */
  public final void initView(Context context, AttributeSet attrs) {
    LayoutInflater.from(context)
        .inflate(R.layout.widget_choose_view, this, true);
    this.container = findViewById(R.id.container);
    this.tvTitle = findViewById(R.id.tvTitle);
    this.contentLayout = findViewById(R.id.ll_content);
    this.contentView = findViewById(R.id.tvContent);
    this.rightTextView = findViewById(R.id.tvRight);
    this.rightIconView = findViewById(R.id.ivArrow);
    this.startIconView = findViewById(R.id.iv_start);
    this.bottomLineView = findViewById(R.id.v_line);
    // A null attrs, as passed by the one-argument constructor, yields the default for every index
    // read below.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChooseView);
    boolean titleBold = typedArray.getBoolean(R.styleable.ChooseView_cv_titleBold, false);
    this.tvTitle.getPaint().setFakeBoldText(titleBold);
    setTitle(typedArray.getString(R.styleable.ChooseView_cv_title));
    setTitleHint(typedArray.getString(R.styleable.ChooseView_cv_title_hint));
    setTitleHintColor(typedArray.getColor(R.styleable.ChooseView_cv_title_hint_color, Color.parseColor("#82878C")));
    setTitleColor(typedArray.getColor(R.styleable.ChooseView_cv_titleColor, Color.parseColor("#666666")));
    setTitleTextSize(typedArray.getDimension(R.styleable.ChooseView_cv_titleSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_14)));
    // Content editing is off unless cv_content_editmode is true, so by default the content view is
    // disabled and only displays text.
    this.contentView.setEnabled(typedArray.getBoolean(R.styleable.ChooseView_cv_content_editmode, false));
    // The content attributes are applied only when cv_content_show_view is true; otherwise the
    // EditText keeps the layout's own settings and is hidden.
    if (typedArray.getBoolean(R.styleable.ChooseView_cv_content_show_view, false)) {
      this.contentView.setVisibility(View.VISIBLE);
      setContent(typedArray.getString(R.styleable.ChooseView_cv_content));
      setContentInputType(typedArray.getInt(R.styleable.ChooseView_cv_content_inputType, InputType.TYPE_CLASS_TEXT));
      setContentImeOptions(typedArray.getInt(R.styleable.ChooseView_cv_content_imeOptions, EditorInfo.IME_ACTION_DONE));
      setContentMaxLength(typedArray.getInt(R.styleable.ChooseView_cv_content_max_length, 200));
      setContentHint(typedArray.getString(R.styleable.ChooseView_cv_content_hint));
      setContentColor(typedArray.getColor(R.styleable.ChooseView_cv_contentColor, Color.parseColor("#333333")));
      setContentHintColor(typedArray.getColor(R.styleable.ChooseView_cv_content_hint_color, Color.parseColor("#82878C")));
      setContentTextSize(typedArray.getDimension(R.styleable.ChooseView_cv_titleSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_14)));
      // Runs once the right text's visibility is known: the START_OF rule is added only while the
      // right text is visible, which places the content before it instead of under it.
      setContentLeftOfRightText();
      setContentPadding(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_contentPaddingStart, 0), typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_contentPaddingEnd, 0));
    } else {
      this.contentView.setVisibility(View.GONE);
    }
    setRightIconVisible(typedArray.getBoolean(R.styleable.ChooseView_cv_show_right_icon, true));
    setRightIconSize(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_right_icon_size, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_18)));
    updateRightTextPosition();
    setRightText(typedArray.getString(R.styleable.ChooseView_cv_rightText));
    setRightTextHint(typedArray.getString(R.styleable.ChooseView_cv_rightText_hint));
    setRightTextColor(typedArray.getColor(R.styleable.ChooseView_cv_rightTextColor, Color.parseColor("#999999")));
    setRightTextHintColor(typedArray.getColor(R.styleable.ChooseView_cv_rightText_hint_color, Color.parseColor("#999999")));
    setRightTextSize(typedArray.getDimension(R.styleable.ChooseView_cv_rightTextSize, getResources().getDimension(cn.zennelia.smallestwidthadaptation.R$dimen.sp_12)));
    // A pixel size or MATCH_PARENT is also accepted.
    setRightTextWidth(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_rightTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    setRightTextMarginEnd(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_rightTextMarginEnd, 0));
    // The default of -1 keeps the icon already in the layout, since setRightIcon ignores that
    // value.
    setRightIcon(typedArray.getResourceId(R.styleable.ChooseView_cv_right_icon, -1));
    int visibility = typedArray.getBoolean(R.styleable.ChooseView_cv_show_bottomLine, true) ? VISIBLE : GONE;
    this.bottomLineView.setVisibility(visibility);
    // The start icon and its size attributes take effect only when cv_icon_start supplies a
    // drawable; otherwise the icon is removed from layout with GONE.
    Drawable drawable = typedArray.getDrawable(R.styleable.ChooseView_cv_icon_start);
    if (drawable != null) {
      this.startIconView.setImageDrawable(drawable);
      this.startIconView.setVisibility(View.VISIBLE);
      setLeftIconWidth(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_left_icon_width, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_14)));
      setLeftIconHeight(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_left_icon_height, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_14)));
    } else {
      this.startIconView.setVisibility(View.GONE);
    }
    // As with the right icon, -1 leaves the container's own background in place.
    setBackground(typedArray.getResourceId(R.styleable.ChooseView_cv_background, -1));
    setContainerHeight(typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_height, getResources().getDimensionPixelSize(cn.zennelia.smallestwidthadaptation.R$dimen.dp_48)));
    int startPx = typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingStart, 0);
    int endPx = typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingEnd, 0);
    int topPx = typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingTop, 0);
    int bottomPx = typedArray.getDimensionPixelSize(R.styleable.ChooseView_cv_paddingBottom, 0);
    setContainerPadding(startPx, topPx, endPx, bottomPx);
    // Mode 0 is the default, so unless cv_mode is set the row ends up showing only the title.
    setDisplayMode(typedArray.getInt(R.styleable.ChooseView_cv_mode, 0));
    // Recycling must come after every read, because the TypedArray must not be used afterwards.
    typedArray.recycle();
  }

  private void setBackground(int resId) {
    if (resId != -1) {
      this.container.setBackgroundResource(resId);
    }
  }

  public final void setContainerPadding(int left, int top, int right, int bottom) {
    this.container.setPadding(left, top, right, bottom);
  }

  /**
   * Adds the rule but never removes one, so calling this while the right text is hidden leaves any
   * earlier START_OF rule in place. The cast requires contentLayout's parent to be a
   * RelativeLayout.
   */
  public final void setContentLeftOfRightText() {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
    if (this.rightTextView.getVisibility() == View.VISIBLE) {
      layoutParams.addRule(RelativeLayout.START_OF, this.rightTextView.getId());
    }
  }

  /**
   * Only horizontal padding is set; the top and bottom padding become 0.
   */
  public final void setContentPadding(int left, int right) {
    this.contentView.setPadding(left, 0, right, 0);
  }

  /**
   * Visibility table for the title, content and right text: 0 shows the title only, 1 the content
   * only, 2 the title and content, 3 the title and right text, 4 the content and right text, and 5
   * all three. Any other value changes nothing. The right icon and bottom line are not touched,
   * and the content's START_OF anchoring is not recomputed.
   */
  public final void setDisplayMode(int mode) {
    switch (mode) {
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

  /**
   * The cast requires the right text's parent to be a RelativeLayout; the margin is stored in the
   * params and shows at the next layout pass.
   */
  private void setRightTextMarginEnd(int marginEnd) {
    ((RelativeLayout.LayoutParams) this.rightTextView.getLayoutParams()).setMarginEnd(marginEnd);
  }

  private void setRightTextWidth(int width) {
    this.rightTextView.getLayoutParams().width = width;
  }

  /**
   * Anchors the right text to the left of the icon when the icon is visible, and to the parent's
   * end otherwise. Both initView and setRightIconVisible call it, so the anchor follows the icon.
   */
  public final void updateRightTextPosition() {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rightTextView.getLayoutParams();
    if (this.rightIconView.getVisibility() == View.VISIBLE) {
      layoutParams.addRule(RelativeLayout.LEFT_OF, this.rightIconView.getId());
      return;
    }
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
  }

  public String getContent() {
    // Removes every space character, so "a b c" reads back as "abc"; tabs and other whitespace are
    // kept.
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
   * Edits the existing params in place without requesting layout, so the new height shows at the
   * next layout pass; during initView that is the first pass.
   */
  public void setContainerHeight(int height) {
    this.container.getLayoutParams().height = height;
  }

  public void setContent(CharSequence content) {
    this.contentView.setText(content);
  }

  public void setContentColor(int color) {
    this.contentView.setTextColor(color);
  }

  public void setContentHint(CharSequence hint) {
    this.contentView.setHint(hint);
  }

  public void setContentHintColor(int color) {
    this.contentView.setHintTextColor(color);
  }

  public void setContentImeOptions(int imeOptions) {
    this.contentView.setImeOptions(imeOptions);
  }

  public void setContentInputType(int inputType) {
    this.contentView.setInputType(inputType);
  }

  /**
   * Negative values are ignored. Otherwise every existing input filter is replaced by a single
   * length filter, and 0 blocks all input.
   */
  public void setContentMaxLength(int maxLength) {
    if (maxLength >= 0) {
      this.contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
  }

  /**
   * Sizes arrive in pixels from getDimension, so they are not scaled again.
   */
  public void setContentTextSize(float size) {
    this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setLeftIconHeight(int height) {
    this.startIconView.getLayoutParams().height = height;
  }

  public void setLeftIconWidth(int width) {
    this.startIconView.getLayoutParams().width = width;
  }

  /**
   * The value -1 means no icon was given, and the current image is kept.
   */
  public void setRightIcon(@DrawableRes int resId) {
    if (resId != -1) {
      this.rightIconView.setImageResource(resId);
    }
  }

  /**
   * Width and height get the same value, so the icon box is square.
   */
  public void setRightIconSize(int size) {
    this.rightIconView.getLayoutParams().width = size;
    this.rightIconView.getLayoutParams().height = size;
  }

  /**
   * Re-anchors the right text after the visibility change, so it does not stay beside a hidden
   * icon.
   */
  public void setRightIconVisible(boolean visible) {
    int visibility;
    if (visible) {
      visibility = VISIBLE;
    } else {
      visibility = GONE;
    }
    this.rightIconView.setVisibility(visibility);
    updateRightTextPosition();
  }

  /**
   * Null is ignored and leaves the current text in place.
   */
  public void setRightText(CharSequence text) {
    if (text != null) {
      this.rightTextView.setText(text);
    }
  }

  public void setRightTextColor(int color) {
    this.rightTextView.setTextColor(color);
  }

  public void setRightTextHint(CharSequence hint) {
    this.rightTextView.setHint(hint);
  }

  public void setRightTextHintColor(int color) {
    this.rightTextView.setHintTextColor(color);
  }

  public void setRightTextSize(float size) {
    this.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * A null or empty title hides the view with GONE and leaves its previous text untouched; any
   * other value shows it.
   */
  public void setTitle(CharSequence title) {
    if ((title != null) && (title.length() != 0)) {
      this.tvTitle.setVisibility(View.VISIBLE);
      this.tvTitle.setText(title);
      return;
    }
    this.tvTitle.setVisibility(GONE);
  }

  public void setTitleColor(int color) {
    this.tvTitle.setTextColor(color);
  }

  public void setTitleHint(CharSequence hint) {
    this.tvTitle.setHint(hint);
  }

  public void setTitleHintColor(int color) {
    this.tvTitle.setHintTextColor(color);
  }

  public void setTitleTextSize(float size) {
    this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * Used when the view is inflated from XML, where the attrs drive every setting in initView.
   */
  public ChooseView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }
}
