package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import com.realsil.sdk.bbpro.control.GestureMapper

@SuppressLint("ViewConstructor")
class KeySwitchPopup4Qcy(
    context: Context,
    viewAt: View,
    popupWidth: Int?,
    params: Params?,
    data: FunctionData?,
    listener: ((FunctionData) -> Unit)?
) : KeySwitchPopupBase(context, viewAt, popupWidth, params, data, functionSelectedListener = listener) {

    companion object {
        fun create(
            context: Context,
            view: View,
            popupWidth: Int?,
            params: Params?,
            data: FunctionData?,
            listener: ((FunctionData) -> Unit)?,
        ): KeySwitchPopup4Qcy {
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
                .asCustom(KeySwitchPopup4Qcy(context, view, popupWidth, params, data, listener))
                .show() as KeySwitchPopup4Qcy
        }
    }

    /**
     * Params are ignored, so every key gets the same GestureMapper list. The base class then
     * removes the excluded entry.
     */
    override fun getFunctionList(): MutableList<FunctionData> {
        return GestureMapper.INSTANCE.getFunctions().toMutableList()
    }

    /**
     * This only delegates. The base onCreate() fills the list, so the super call must stay.
     */
    override fun onCreate() {
        super.onCreate()
    }
}
