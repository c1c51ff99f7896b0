// Stands in for the Awha SDK's callback list: hands each push to every registered AwhaCallback.
package com.evsaza.jlab.platform.awha.sdk

class AwhaCallbackManager : AwhaCallback {
    private val callbacks = mutableListOf<AwhaCallback>()

    fun addCallback(callback: AwhaCallback) {
        if (callback !in callbacks) callbacks.add(callback)
    }

    fun removeCallback(callback: AwhaCallback) {
        callbacks.remove(callback)
    }

    fun setCallback(callback: AwhaCallback) {
        callbacks.clear()
        callbacks.add(callback)
    }

    override fun onAncModeChanged(address: String?, mode: Byte) = callbacks.forEach { it.onAncModeChanged(address, mode) }

    override fun onEqModeChanged(address: String?, mode: Byte, value: Byte) =
        callbacks.forEach { it.onEqModeChanged(address, mode, value) }
}
