// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup): a popup placed under (or, without room, above) the atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        // Without an atView nothing is placed; XPopup's AttachPopupView can then attach to a touch
        // point.
        if (anchor == null) return;
        int[] at = new int[2];
        int[] self = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(self);
        View content = popupContentView;
        int x = at[0] - self[0];
        int below = at[1] - self[1] + anchor.getHeight() + popupInfo.offsetY;
        int above = at[1] - self[1] - popupInfo.offsetY - content.getHeight();
        content.setX(Math.max(0, Math.min(x, getWidth() - content.getWidth())));
        content.setY(below + content.getHeight() <= getHeight() || above < 0 ? below : above);
    }
}
