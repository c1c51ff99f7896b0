// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
