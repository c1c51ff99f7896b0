/*
 * Holds one feature row: its type code, display name and drawable resource.
 */
package com.evsaza.jlab.ui.commonfeature

import androidx.annotation.Keep

@Keep
data class FeatureData(val type:Int, var name: String, var drawableId: Int)
