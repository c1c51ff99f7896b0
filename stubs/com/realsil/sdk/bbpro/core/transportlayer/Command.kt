// Stand-in for the Realtek BBPro SDK's transport-layer command (opcode + parameters) and its SPP transport.
package com.realsil.sdk.bbpro.core.transportlayer

import android.bluetooth.BluetoothDevice
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager

/**
 * Builds opcode commands, null parameters becoming an empty array; isConnected checks the manager
 * registered under the device's address.
 */
class Command(val writeType: Int, val opcode: Int, val parameters: ByteArray, val eventId: Int) {
    class Builder {
        private var writeType = 2
        private var opcode = 0
        private var parameters = ByteArray(0)
        private var eventId = 0
        fun writeType(type: Int) = apply { writeType = type }
        fun packet(opcode: Int, parameters: ByteArray?) = apply { this.opcode = opcode; this.parameters = parameters ?: ByteArray(0) }
        fun eventId(id: Int) = apply { eventId = id }
        fun build() = Command(writeType, opcode, parameters, eventId)
    }
}

class SppTransportLayer private constructor() {
    fun isConnected(device: BluetoothDevice?): Boolean =
        device != null && MultiPeripheralConnectionManager.managers[device.address]?.isConnected == true

    companion object {
        private val instance = SppTransportLayer()
        @JvmStatic fun getInstance() = instance
    }
}
