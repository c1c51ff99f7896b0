/*
 * Mirrors each text frame from a dot animator onto the equalizer view's expand button.
 */
package com.evsaza.jlab.widget.eq

import com.realsil.sdk.bbpro.ad.DotAnimator

class DotAnimTextCallback(private val realtek: EQViewRealtek) : DotAnimator.TextListener {
    override fun onTextUpdate(text: CharSequence) {
        realtek.binding.mbEqExpand.text = text
    }
}
