/*
 * Fills the KeySwitchPopupBase selection popup with the gesture functions from GestureFunctions,
 * passing null as the base's sixth argument. The base class handles display and selection and
 * reports the picked FunctionData through onSelected. The create method builds the popup with
 * XPopup, anchors it to the given view and shows it at once.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import com.realsil.sdk.bbpro.gesture.GestureFunctions

@SuppressLint("ViewConstructor")
class LorvevelKeySwitchPopup(
    context: Context,
    viewAt: View,
    index: Int?,
    params: KeySwitchPopupBase.Params?,
    functionData: FunctionData?,
    onSelected: ((FunctionData) -> Unit)?
) : KeySwitchPopupBase(context, viewAt, index, params, functionData, null, onSelected) {

    /**
     * The list from buildFunctionList is handed to the base class as is; nothing here copies or
     * filters it.
     */
    override fun getFunctionList(): MutableList<FunctionData> =
        GestureFunctions.INSTANCE.buildFunctionList()

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * The builder settings match the other key popup: offset 20 vertically, no dragging, dismissal
     * on back press or outside touch. The instance is also kept after dismiss so it can be shown
     * again.
     */
    companion object {
        /**
         * The cast expects show() to return the popup passed to asCustom(); any other result throws
         * ClassCastException.
         */
        fun create(
            context: Context,
            view: View,
            index: Int?,
            params: KeySwitchPopupBase.Params?,
            functionData: FunctionData?,
            onSelected : ((FunctionData) -> Unit)?
        ) = com.lxj.xpopup.XPopup.Builder(context)
                .atView(view).watchView(view)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .offsetY(20).enableDrag(false).isDestroyOnDismiss(false)
                .dismissOnBackPressed(true).dismissOnTouchOutside(true).isViewMode(true)
                .asCustom(LorvevelKeySwitchPopup(context, view, index, params, functionData, onSelected))
                .show() as LorvevelKeySwitchPopup
    }
}
