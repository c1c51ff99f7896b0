/*
 * Shows a picker popup anchored to a view, listing key functions from FunctionMenu and handing the
 * chosen one to a callback. create() sets up and shows the popup through the XPopup builder. The
 * base class onCreate() then calls getFunctionList(), drops the excluded item and fills the list.
 * The Params flags decide which FunctionMenu list is used.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.realsil.sdk.bbpro.control3.FunctionMenu

@SuppressLint("ViewConstructor")
class KeySwitchPopup4Bes(
    context: Context,
    viewAt: View,
    popupWidth: Int?,
    var params: Params?,
    data: FunctionData?,
    listener: ((FunctionData) -> Unit)?
) : KeySwitchPopupBase(context, viewAt, popupWidth, params, data, functionSelectedListener = listener) {

    companion object {
        /**
         * Because isDestroyOnDismiss is false, dismissing keeps the instance alive, so EventBus
         * registration lasts until the popup is destroyed.
         */
        fun create(
            context: Context,
            view: View,
            popupWidth: Int?,
            params: Params?,
            data: FunctionData?,
            listener: ((FunctionData) -> Unit)?,
        ): KeySwitchPopup4Bes {
            // The cast assumes show() returns the popup passed to asCustom(). If it returns any other type,
            // `as` throws ClassCastException.
            return XPopup.Builder(context)
                .atView(view)
                .watchView(view)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .offsetY(20)
                .enableDrag(false)
                .isDestroyOnDismiss(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isViewMode(true)
                .asCustom(KeySwitchPopup4Bes(context, view, popupWidth, params, data, listener))
                .show() as KeySwitchPopup4Bes
        }
    }

    /**
     * Call control is checked before button control. With both flags true, the call functions are
     * listed.
     */
    override fun getFunctionList(): MutableList<FunctionData>  {
        return params?.let {
                // The flags are Boolean?, so a null flag fails `== true` and counts as false.
                if (it.isCallControl == true) {
                    // 通话控制
                    FunctionMenu.instance.getCallFunctions()
                } else if (it.isButtonControl == true) {
                    // 按钮控制
                    FunctionMenu.instance.getDefaultFunctions(it.pid)
                } else {
                    // When both flags are false or null, the model list for pid is used. pid may
                    // itself be null here.
                    FunctionMenu.instance.getModelFunctions(it.pid)
                }
        } ?: FunctionMenu.instance.getModelFunctions(null)
    }

    /**
     * This only delegates. The base onCreate() fills the list, so the super call must stay.
     */
    override fun onCreate() {
        super.onCreate()
    }
}
