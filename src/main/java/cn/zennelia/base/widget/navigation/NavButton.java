/*
 * Builds a navigation tab by inflating a layout into this LinearLayout and keeping its icon, label
 * and badge views in public fields. init reads the styled attributes for the label, icon and icon
 * size. setTabData stores a normal and a checked pair of icon and color resource ids. refreshState
 * applies one pair according to checked, and setChecked flips the flag and reapplies it. Call
 * setTabData before setChecked, because refreshState reads the stored ids.
 */
package cn.zennelia.base.widget.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zennelia.base.R;

/**
 * 类名称：NavButton
 * 说明：导航按钮
 */
public class NavButton extends LinearLayout {

    public ImageView image;
    public TextView text;
    public TextView countView;

    public boolean checked = false;
    /**
     * -1 marks "no icon": setImage hides the ImageView for this value instead of loading a
     * resource.
     */
    public int normalImageRes = -1;
    public int checkedImageRes = -1;
    /**
     * These hold color resource ids that refreshState resolves through ContextCompat.getColor, not
     * color values.
     */
    public int normalTextColor = -1;
    public int checkedTextColor = -1;

    /**
     * This constructor calls init with no attributes, so image, text and countView are set. refreshState,
     * setImage and setCount dereference them without a check; only setTabText and setTextColor
     * test for null.
     */
    public NavButton(Context context) {
        super(context);
        init(context, null);
    }

    public NavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_navigation_button, this, true);

        image = (ImageView) findViewById(R.id.imageview);
        text = (TextView) findViewById(R.id.textview);
        countView = (TextView) findViewById(R.id.tv_count);

        // With the one-argument constructor attrs is null, so every read below falls back to its
        // default: no text, resource id 0, and 88 for each size.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavButton);
        text.setText(array.getText(R.styleable.NavButton_nb_text));
        image.setImageResource(array.getResourceId(R.styleable.NavButton_nb_src, 0));

        // getDimensionPixelSize returns pixels, so the fallback is 88 px. The new size is written
        // into the layout params that the inflated layout already created.
        image.getLayoutParams().width = array.getDimensionPixelSize(R.styleable.NavButton_nb_image_width, 88);
        image.getLayoutParams().height = array.getDimensionPixelSize(R.styleable.NavButton_nb_image_height, 88);
        // Recycling must come after the last read from the array.
        array.recycle();
    }

    public void setTabData(String name, int normalImage, int checkedImage, int normalTextColor, int checkedTextColor) {
        setTabText(name);
        this.normalImageRes = normalImage;
        this.checkedImageRes = checkedImage;
        this.normalTextColor = normalTextColor;
        this.checkedTextColor = checkedTextColor;
        refreshState();
    }

    public final void refreshState() {
        if (checked) {
            text.setTextColor(ContextCompat.getColor(getContext(), checkedTextColor));
            setImage(checkedImageRes);
        } else {
            text.setTextColor(ContextCompat.getColor(getContext(), normalTextColor));
            setImage(normalImageRes);
        }
    }

    public ImageView getImage() {
        return image;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshState();
    }

    @SuppressLint("SetTextI18n")
    public void setCount(int count) {
        // Zero and negative counts hide the badge; for example 3 shows the text "3".
        if (count <= 0) {
            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText("" + count);
        }
    }

    /**
     * The argument is never read, so every call centers the children.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(Gravity.CENTER);
    }

    public void setImage(int resId) {
        if (resId != -1) {
            image.setImageResource(resId);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
    }

    public void setTabText(String title) {
        if (text != null) {
            text.setText(title);
        }
    }

    public void setTextColor(int textColor) {
        if (text != null) {
            // The color is applied directly and the stored normal/checked colors are left
            // unchanged, so the next refreshState replaces it.
            text.setTextColor(getResources().getColor(textColor));
        }
    }

    /**
     * selectedImage is not read; each call checks the button and reapplies the stored checked icon
     * and color.
     */
    public void setChecked(int selectedImage) {
        this.setChecked(true);
    }
}
