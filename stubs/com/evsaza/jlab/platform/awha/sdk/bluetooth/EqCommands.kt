// Stands in for the Awha SDK's command payloads: the model-id query, the 2 x 10 EQ band gains
// (left then right) and the mode-switch status query, which carries the current mode index.
package com.evsaza.jlab.platform.awha.sdk.bluetooth

object EqCommands {
    @JvmField
    val MODEL_ID_COMMAND = byteArrayOf()

    @JvmField
    val EQ_GAIN = ByteArray(20)

    @JvmField
    val modeSwitchStatusQuery = byteArrayOf(0)

    fun updateModeIndex(index: Byte) {
        modeSwitchStatusQuery[0] = index
    }
}
