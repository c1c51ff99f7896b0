package com.evsaza.jlab.widget.eq

import com.realsil.sdk.bbpro.ad.s

class DotAnimTextCallback(private val realtek: EQViewRealtek) : s.a {
    /**
     * Each received text becomes the expand button's label.
     */
    override fun a(text: CharSequence) {
        realtek.binding.mbEqExpand.text = text
    }
}
