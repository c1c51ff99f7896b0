package com.realsil.sdk.bbpro.mode

/** The firmware channel that OTA queries ask for: 0 release, 1 test (set by the hidden switch). */
object OtaTestMode {
    private var mode = 0

    fun getMode(): Int = mode

    fun setMode(value: Int) {
        mode = value
    }
}
