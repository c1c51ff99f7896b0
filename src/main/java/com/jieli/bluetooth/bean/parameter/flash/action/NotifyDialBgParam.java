/*
 * A dial action request fixed to FLAG_NOTIFY_USING_DIAL_BG, with the given path or an empty one as
 * payload.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

public class NotifyDialBgParam extends DialActionParam {
    public NotifyDialBgParam() {
        this("");
    }

    public NotifyDialBgParam(@NonNull String filePath) {
        super(FLAG_NOTIFY_USING_DIAL_BG, filePath);
    }
}
