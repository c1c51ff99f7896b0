/*
 * Immutable event carrying one address string, compared by value.
 */
package com.evsaza.jlab.utils

import androidx.annotation.Keep

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
data class DissmissPopupEvent(val edrAddress: String)
