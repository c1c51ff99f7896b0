/*
 * A dial action request fixed to FLAG_GET_DIAL_BG, using an empty path when none is given.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class GetDialBgParam extends DialActionParam {
    public GetDialBgParam() {
        this("");
    }

    public GetDialBgParam(@NonNull String filePath) {
        super(FLAG_GET_DIAL_BG, filePath);
    }
}
