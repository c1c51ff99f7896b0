package com.realsil.sdk.bbpro.toast;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.coder.vincent.smart_toast.alias.classic.ClassicToastFactory;
import com.realsil.sdk.bbpro.dispatch.ToastDispatcher;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.resources.ResourceLoader;
import com.realsil.sdk.bbpro.toastapi.ToastApi;
import com.realsil.sdk.bbpro.toastapi.ToastDefaults;
import com.realsil.sdk.bbpro.toastconfig.ToastLocation;
import com.realsil.sdk.bbpro.toaststyle.BackgroundStyle;

import org.jetbrains.annotations.NotNull;

/**
 * One object is both the builder and the toast, because toBuilder and commit both return this.
 * Setters called after commit therefore change every later toast shown through it.
 */
public final class ToastBuilderImpl
        implements ToastBuilderCommitter, ToastBuilder {
    /**
     * A single spec builder is reused for every show. Message, location and duration are
     * overwritten on each show, while background, text colour and icon persist until they are set
     * again.
     */
    @NotNull
    public final ToastSpec.Builder toastBuilder = new ToastSpec.Builder();

    /**
     * Converts the current object to a ToastBuilder object.
     *
     * @return The ToastBuilder object that the current object is converted to.
     */
    @Override
    @NotNull
    public ToastBuilder toBuilder() {
        return this;
    }

    @Override
    public void showShort(@NotNull CharSequence msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Uses the same location as showLong. The only difference is the duration value: 0 here, 1
        // there.
        show(msg, 0, new ToastLocation(81, 0, ToastDefaults.defaultOffset()));
    }

    @Override
    @NotNull
    public ToastBuilder setBackground(
            @ColorInt int backgroundColor,
            float cornerRadius,
            boolean canVibrate) {
        // Each call replaces the whole background style, so no part of an earlier style is kept.
        toastBuilder.setBackground(new BackgroundStyle(backgroundColor, cornerRadius, canVibrate));
        return this;
    }

    @Override
    @NotNull
    public ToastApi commit() {
        return this;
    }

    /**
     * Sets the color of the text in the ToastBuilder.
     *
     * @param textColor the color to set the text to.
     * @return the modified ToastBuilder instance.
     */
    @Override
    @NotNull
    public ToastBuilder setTextColor(@ColorInt int textColor) {
        toastBuilder.setTextColor(textColor);
        return this;
    }

    /**
     * Sets the icon resource for the toast builder.
     *
     * @param iconRes The icon resource ID to be set.
     * @return The modified ToastBuilder instance.
     */
    @Override
    @NotNull
    public ToastBuilder setIconRes(@DrawableRes int iconRes) {
        Drawable drawable = ResourceLoader.getDrawable(iconRes);
        // Throws if the drawable lookup returns null. This happens before setIcon, so the previous
        // icon stays in place.
        Intrinsics.checkNotNull(drawable);
        toastBuilder.setIcon(drawable);
        return this;
    }

    @Override
    public void showLong(@NotNull CharSequence msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        show(msg, 1, new ToastLocation(81, 0, ToastDefaults.defaultOffset()));
    }

    /**
     * All three fields are written before dispatch because ToastDispatcher receives the shared
     * builder. Changing it during a show affects whatever the dispatcher reads later.
     */
    public final void show(CharSequence message, int duration, ToastLocation gravityParams) {
        toastBuilder.setMessage(message);
        toastBuilder.setLocation(gravityParams);
        toastBuilder.setDuration(duration);
        ToastDispatcher.show(toastBuilder, ClassicToastFactory.a);
    }
}
