/*
 * Shows a short styled toast through a shared INSTANCE. Each call builds a new StyledToast with
 * fixed text and background styling, then picks the success or the normal form.
 */
package com.realsil.sdk.bbpro.helper;

import android.graphics.Color;

import cn.zennelia.base.R;

import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.toast.StyledToast;
import com.realsil.sdk.bbpro.toast.ToastFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToastHelper {
    @NotNull
    public static final ToastHelper INSTANCE = new ToastHelper();

    // Bit 2 of mask leaves isSuccess at its default (false)
    public static void showToast$default(ToastHelper helper, String msg, Boolean isSuccess, int mask, Object marker) {
        helper.showToast(msg, (mask & 2) != 0 ? Boolean.FALSE : isSuccess);
    }

    public final void showToast(@Nullable String msg, @Nullable Boolean isSuccess) {
        // A null or empty message shows nothing. Only Boolean.TRUE chooses the success form, so
        // false and null both fall through to the normal one.
        if (msg != null) {
            try {
                if (msg.length() != 0) {
                    StyledToast iToast = ToastFactory.getInstance().newBuilder().textStyle(Color.parseColor("#666464"), 14.0f, false).backgroundResource(R.drawable.mytoast_drawable).backgroundColor(Color.parseColor("#E6EEEEEE")).commit();
                    if (Intrinsics.areEqual(isSuccess, Boolean.TRUE)) {
                        iToast.showSuccess(msg);
                    } else {
                        iToast.showNormal(msg);
                    }
                }
            } catch (Exception e) {
                // Any failure while building or showing the toast is printed and swallowed, so
                // callers never see it.
                e.printStackTrace();
            }
        }
    }
}
