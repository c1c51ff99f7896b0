/*
 * A dial action request fixed to FLAG_NOTIFY_USING_DIAL, carrying the given path or an empty one.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class NotifyDialParam extends DialActionParam {
    public NotifyDialParam() {
        this("");
    }

    public NotifyDialParam(@NonNull String filePath) {
        super(FLAG_NOTIFY_USING_DIAL, filePath);
    }
}
