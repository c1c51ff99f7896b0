/*
 * Shows an anchored picker popup that lists the key functions returned by
 * RealtekKeyManager.getFunctionList(). create() configures the XPopup builder with the same
 * anchor, animation, offset and dismiss rules as the other pickers, then shows it at once. The
 * base class loads the list, leaves out the data item, and sends the tapped function to
 * onKeySelected before dismissing.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import com.evsaza.jlab.platform.realtek.RealtekKeyManager

@SuppressLint("ViewConstructor")
class RealtekKeySwitchPopup(
    context: Context,
    viewAt: View,
    popupWidth: Int?,
    params: Params?,
    data: FunctionData?,
    listener: ((FunctionData) -> Unit)?,
) : KeySwitchPopupBase(
    context,
    viewAt,
    popupWidth,
    params,
    data,
    functionSelectedListener = listener
) {

    companion object {
        /**
         * onKeySelected becomes the base functionSelectedListener. No visibilityListener is
         * passed, so show and dismiss are not reported.
         */
        fun create(
            context: Context,
            view: View,
            popupWidth: Int?,
            params: Params?,
            data: FunctionData?,
            onKeySelected: ((FunctionData) -> Unit)?,
        ): RealtekKeySwitchPopup {
            // The cast assumes show() returns the popup passed to asCustom(). If it returns any other type,
            // `as` throws ClassCastException.
            return com.lxj.xpopup.XPopup.Builder(context)
                .atView(view)
                .watchView(view)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .offsetY(20)
                .enableDrag(false)
                .isDestroyOnDismiss(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isViewMode(true)
                .asCustom(RealtekKeySwitchPopup(context, view, popupWidth, params, data, onKeySelected))
                .show() as RealtekKeySwitchPopup
        }
    }

    override fun getFunctionList(): MutableList<FunctionData> {
        // The base onCreate() removes the excluded item from this returned list, so the list must
        // be mutable.
        return RealtekKeyManager.getFunctionList()
    }

    /**
     * This only delegates. The base onCreate() fills the list, so the super call must stay.
     */
    override fun onCreate() {
        super.onCreate()
    }
}
