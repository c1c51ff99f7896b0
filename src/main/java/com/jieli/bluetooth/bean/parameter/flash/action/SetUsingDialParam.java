/*
 * A dial action request fixed to FLAG_SET_USING_DIAL, carrying the given path or an empty one.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class SetUsingDialParam extends DialActionParam {
    public SetUsingDialParam() {
        this("");
    }

    public SetUsingDialParam(@NonNull String filePath) {
        super(FLAG_SET_USING_DIAL, filePath);
    }
}
