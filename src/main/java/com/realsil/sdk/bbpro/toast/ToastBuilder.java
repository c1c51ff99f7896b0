package com.realsil.sdk.bbpro.toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.realsil.sdk.bbpro.toastapi.ToastApi;

import org.jetbrains.annotations.NotNull;

/**
 * Each setter returns a builder so calls can be chained. commit ends the chain and returns the
 * ToastApi used to show messages.
 */
public interface ToastBuilder {

    /**
     * Sets the background of the toast.
     *
     * @param backgroundColor The background color of the toast.
     * @return The ToastBuilder instance.
     */
    @NotNull
    ToastBuilder setBackground(
            @ColorInt int backgroundColor,
            float cornerRadius,
            boolean canVibrate);

    /**
     * Sets the color of the text based on the provided color.
     *
     * @param textColor The color of the text to be set.
     * @return The current instance of ToastBuilder.
     */
    @NotNull
    ToastBuilder setTextColor(@ColorInt int textColor);

    /**
     * Sets the icon resource for the toast builder.
     *
     * @param iconRes The resource ID of the icon to be set.
     * @return The current instance of ToastBuilder.
     */
    @NotNull
    ToastBuilder setIconRes(@DrawableRes int iconRes);

    /**
     * Returns the configured toast.
     *
     * @return The toast to show messages with.
     */
    @NotNull
    ToastApi commit();
}
