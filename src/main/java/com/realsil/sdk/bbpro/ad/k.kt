package com.realsil.sdk.bbpro.ad

/** Bluetooth address comparison. */
class k {
    companion object a {
        /** Two addresses are the same address whatever the case of their hex digits. */
        fun a(first: String?, second: String?): Boolean = first != null && first.equals(second, ignoreCase = true)
    }
}
