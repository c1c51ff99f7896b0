package com.evsaza.jlab.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;

/**
 * 去除pop遮罩背景
 */

public abstract class AttachPopupViewNoShade extends AttachPopupView {
    public AttachPopupViewNoShade(@NonNull Context context) {
        super(context);
    }

    /**
     * Empty override, so the base shadeBackground() behaviour is skipped for this popup.
     */
    @Override
    public void shadeBackground() {
        // 空方法，不执行任何操作
    }
}
