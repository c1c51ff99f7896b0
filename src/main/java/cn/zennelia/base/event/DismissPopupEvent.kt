/*
 * Immutable value object carrying one address string, with equality based on it.
 */
package cn.zennelia.base.event

import androidx.annotation.Keep

@Keep
data class DismissPopupEvent(
    val edrAddress: String
)
