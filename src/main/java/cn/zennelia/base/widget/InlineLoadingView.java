/*
 * An inline status area that switches between a progress bar and an empty message with an optional
 * image. init inflates the layout into this view, binds it, applies the image attributes and
 * starts hidden, except in the layout editor, where it shows the loading state. showLoading,
 * showText and showTextWithImage each make the view visible and swap which of the two panels
 * shows, while hide acts only on a visible view. Clicks on the whole view go to the reload
 * listener.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import cn.zennelia.base.R;
import cn.zennelia.base.databinding.WidgetInlineLoadingViewBinding;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Demo: place the view on your layout somewhere and call on it.[showLoading() showText(text)]
 */
public final class InlineLoadingView extends RelativeLayout {
    public WidgetInlineLoadingViewBinding binding;

    public InlineLoadingView(@NotNull final Context context) {
        super(context);
        init(context, null);
    }

    public InlineLoadingView(@NotNull final Context context, @NotNull final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InlineLoadingView(@NotNull final Context context,
                             @NotNull final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(final Context context, final AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.widget_inline_loading_view,
                this,
                true);
        // With attachToRoot true, inflate returns this view itself, so the binding looks up the
        // children just added to this layout.
        binding = WidgetInlineLoadingViewBinding.bind(view);

        TypedArray t =
                context.obtainStyledAttributes(attrs, R.styleable.InlineLoadingView);

        int emptyImage = t.getResourceId(R.styleable.InlineLoadingView_ilv_empty_image, 0);
        // The 80 fallback is used as a raw pixel count, not converted from dp.
        int imgWidth = t.getDimensionPixelOffset(R.styleable.InlineLoadingView_ilv_empty_image_width, 80);
        int imgHeight = t.getDimensionPixelOffset(R.styleable.InlineLoadingView_ilv_empty_image_height, 80);
        boolean isShowImg = t.getBoolean(R.styleable.InlineLoadingView_ilv_empty_image_show, false);
        setEmptyImage(emptyImage);
        setEmptyImageWidth(imgWidth);
        setEmptyImageHeight(imgHeight);
        setEmptyImageVisible(isShowImg);

        if (isInEditMode()) {
            setVisibility(View.VISIBLE);
            showLoading();
        } else {
            setVisibility(View.GONE);
        }

        t.recycle();
    }

    public void showText(@Nullable final String text) {
        setVisibility(View.VISIBLE);
        binding.tvEmpty.setText(text);
        binding.llEmpty.setVisibility(VISIBLE);
        binding.progressBar.setVisibility(GONE);
    }

    /**
     * @param emptyImg 空视图资源
     */
    public void setEmptyImage(@DrawableRes int emptyImg) {
        this.binding.ivEmpty.setImageResource(emptyImg);
    }

    public void setEmptyImageVisible(boolean visible) {
        binding.ivEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Edits the existing layout params in place, so the image view must already have params from
     * the inflated layout.
     */
    public void setEmptyImageWidth(int width) {
        binding.ivEmpty.getLayoutParams().width = width;
    }

    public void setEmptyImageHeight(int height) {
        binding.ivEmpty.getLayoutParams().height = height;
    }

    /**
     * 设置空视图高度，不大于 0 时为 MATCH_PARENT
     *
     * @param height 空视图高度
     */
    public void setLayoutHeight(float height) {
        // Any value at or below zero, including 0, selects MATCH_PARENT; positive values are
        // truncated to whole pixels.
        if (height > 0) {
            binding.ROOT.getLayoutParams().height = (int) height;
        } else {
            binding.ROOT.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 空视图，点击监听
     */
    public final void setReloadListener(@Nullable final ReloadListener listener) {
        // Replaces any earlier click listener. A null listener still makes the view clickable, but
        // its clicks do nothing.
        setOnClickListener(v -> dispatchReload(listener));
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        binding.llEmpty.setVisibility(GONE);
        binding.progressBar.setVisibility(VISIBLE);
    }

    public void showTextWithImage(@Nullable final String text,
                            @Nullable Integer imageRes) {
        setVisibility(VISIBLE);
        binding.tvEmpty.setText(text);
        // A null image keeps whatever image was shown before.
        if (imageRes != null) {
            binding.ivEmpty.setImageResource(imageRes);
        }
        binding.llEmpty.setVisibility(VISIBLE);
        binding.progressBar.setVisibility(GONE);
    }

    public void hide() {
        // An INVISIBLE view is left as it is.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    private void dispatchReload(@Nullable final ReloadListener listener) {
        if (listener != null) listener.onReload();
    }

    public interface ReloadListener {
        void onReload();
    }
}
