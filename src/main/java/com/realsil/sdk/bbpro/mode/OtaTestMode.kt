package com.realsil.sdk.bbpro.mode

/** The firmware channel that OTA queries ask for: 0 test (debuggable builds, the hidden switch), 1 normal. */
object OtaTestMode {
    private var mode = 1

    fun getMode(): Int = mode

    fun setMode(value: Int) {
        mode = value
    }
}
