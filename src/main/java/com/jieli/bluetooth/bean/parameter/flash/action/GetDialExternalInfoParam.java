/*
 * A dial action request fixed at construction to FLAG_GET_DIAL_EXTERNAL_INFO, carrying the given
 * path or an empty one.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class GetDialExternalInfoParam extends DialActionParam {
    public GetDialExternalInfoParam() {
        this("");
    }

    public GetDialExternalInfoParam(@NonNull String filePath) {
        super(FLAG_GET_DIAL_EXTERNAL_INFO, filePath);
    }
}
