/*
 * A dial action request fixed at construction to FLAG_ENABLE_CUSTOM_DIAL_BG, taking only the path,
 * which is empty in the no-argument form.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class EnableCustomDialBgParam extends DialActionParam {
    public EnableCustomDialBgParam() {
        this("");
    }

    public EnableCustomDialBgParam(@NonNull String filePath) {
        super(FLAG_ENABLE_CUSTOM_DIAL_BG, filePath);
    }
}
