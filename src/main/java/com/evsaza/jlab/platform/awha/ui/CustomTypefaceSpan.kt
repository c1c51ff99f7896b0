/*
 * Span that forces a given Typeface on the paint for both drawing and measuring, so text is laid
 * out with the same font it is drawn in.
 */
package com.evsaza.jlab.platform.awha.ui

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan constructor(@JvmField val typeface: Typeface?) : TypefaceSpan("") {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // A null typeface leaves the parent span's paint settings untouched.
        typeface?.let { ds.typeface = it }
    }

    override fun updateMeasureState(paint: TextPaint) {
        super.updateMeasureState(paint)
        typeface?.let { paint.typeface = it }
    }
}
