/*
 * Immutable value wrapping one Boolean show flag, compared by value.
 */
package com.evsaza.jlab.ui.intervaltimer

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class NotifyNavigationVisibilityEvent(
    val show: Boolean
)
