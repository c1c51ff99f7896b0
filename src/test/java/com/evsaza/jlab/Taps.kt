package com.evsaza.jlab

import android.view.View

/** A user's tap: the app-wide click debounces count from a tap a user made, not from one a test made just before. */
fun View.tap(): Boolean {
    cn.zennelia.base.common.lastClickTime = 0L
    com.realsil.sdk.bbpro.view.ClickUtils.lastClickTime = 0
    return performClick()
}
