package com.realsil.sdk.bbpro.toast;

import com.realsil.sdk.bbpro.toastapi.ToastApi;

import org.jetbrains.annotations.NotNull;

public interface ToastBuilderCommitter extends ToastApi {
    /**
     * Converts the current object to a ToastBuilder object.
     *
     * @return The ToastBuilder object.
     */
    @NotNull
    ToastBuilder toBuilder();
}
