// Stands in for the Awha SDK's device callback: pushes of the ANC and EQ mode.
package com.evsaza.jlab.platform.awha.sdk

interface AwhaCallback {
    fun onAncModeChanged(address: String?, mode: Byte) {}

    fun onEqModeChanged(address: String?, mode: Byte, value: Byte) {}
}
