package com.realsil.sdk.bbpro.ad

/** Bluetooth address comparison. */
class BluetoothAddressMatcher {
    companion object {
        /** Two addresses are the same address whatever the case of their hex digits. */
        fun isSameAddress(first: String?, second: String?): Boolean = first != null && first.equals(second, ignoreCase = true)
    }
}
