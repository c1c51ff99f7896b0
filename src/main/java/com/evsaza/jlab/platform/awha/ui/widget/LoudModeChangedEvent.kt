/*
 * Carries a loud-mode value as an Int, and @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import androidx.annotation.Keep

@Keep
data class LoudModeChangedEvent(
    val model: Int
) {
}
