/*
 * Carries one optional payload of any type, null by default.
 */
package cn.zennelia.base.event

import androidx.annotation.Keep

@Keep
data class ForceDismissPopupEvent(
    val any: Any? = null
)
