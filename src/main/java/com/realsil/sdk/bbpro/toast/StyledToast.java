/*
 * Hands the message, Toast.LENGTH_SHORT, bottom-centre gravity and the colours that
 * ToastFactory.Builder wrote into its package fields to the library's classic toast factory.
 */
package com.realsil.sdk.bbpro.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.coder.vincent.smart_toast.alias.classic.ClassicToastFactory;

/** A short toast at the bottom in the colours its builder set. */
public final class StyledToast {
    /**
     * Stays 0 unless the builder's textStyle set it.
     */
    int textColor;
    int backgroundColor;

    public void showNormal(CharSequence message) {
        show(message);
    }

    public void showSuccess(CharSequence message) {
        show(message);
    }

    private void show(CharSequence message) {
        // Density turns dp into pixels: at 2.0, 64 becomes 128 and 8 becomes 16.0.
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        ClassicToastFactory.a.show(Utils.getApp(), message, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                Math.round(64 * density), backgroundColor, 8 * density, textColor, null);
    }
}
