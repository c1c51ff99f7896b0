/*
 * Keeps single-line scrolling text running without real focus: isFocused always answers true and
 * attaching to a window marks the view selected, so the TextView marquee starts as soon as the
 * view is shown.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * <p>跑马灯效果 TextView，强制获取焦点</p>
 */
public class CustomMarqueeTextView extends AppCompatTextView {

    public CustomMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    // 附加到窗口时设为选中状态，启动跑马灯
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSelected(true);
    }
}
