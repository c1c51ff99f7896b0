// Stand-in for XPopup's XPopup.Builder (com.lxj.xpopup): collects a popup's options and hands them to it in asCustom.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class XPopup {

    public static class Builder {
        public final Context context;
        public boolean isDestroyOnDismiss;
        public boolean dismissOnBackPressed = true;
        public boolean dismissOnTouchOutside = true;
        public boolean autoOpenSoftInput;
        public boolean autoFocusEditText = true;
        public PopupAnimation popupAnimation;
        public View atView;
        public int offsetY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean value) {
            isDestroyOnDismiss = value;
            return this;
        }

        /** A null keeps the default (true), here and in the other Boolean options. */
        public Builder dismissOnBackPressed(Boolean value) {
            dismissOnBackPressed = value == null || value;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean value) {
            dismissOnTouchOutside = value == null || value;
            return this;
        }

        public Builder autoOpenSoftInput(Boolean value) {
            autoOpenSoftInput = value != null && value;
            return this;
        }

        public Builder autoFocusEditText(Boolean value) {
            autoFocusEditText = value == null || value;
            return this;
        }

        /** Popups always show as a view over the activity's content, the mode every caller asks for. */
        public Builder isViewMode(boolean value) {
            return this;
        }

        /** Dragging belongs to bottom sheets, which the app has none of. */
        public Builder enableDrag(boolean value) {
            return this;
        }

        /** Dismiss-on-select belongs to the built-in list popups, which the app has none of. */
        public Builder autoDismiss(Boolean value) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            popupAnimation = animation;
            return this;
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        /** The popup is placed at the watched view when no atView is given. */
        public Builder watchView(View view) {
            if (atView == null) atView = view;
            return this;
        }

        public Builder offsetY(int value) {
            offsetY = value;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = this;
            return popup;
        }
    }
}
