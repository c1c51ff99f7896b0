// Stand-in for the Realtek BBPro SDK's per-device connection manager (and the registry of them): it links
// to a StandInHeadset in range, sends it commands and hands its answers to the registered callbacks on
// the main thread, as the SDK does from its own.
package com.realsil.sdk.bbpro

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.realsil.sdk.bbpro.core.BeeError
import com.realsil.sdk.bbpro.core.peripheral.ConnectionParameters
import com.realsil.sdk.bbpro.core.peripheral.Peripheral
import com.realsil.sdk.bbpro.core.transportlayer.Command
import com.realsil.sdk.bbpro.equalizer.EqModelCallback
import com.realsil.sdk.bbpro.equalizer.EqModelClient
import com.realsil.sdk.bbpro.model.DeviceInfo
import com.realsil.sdk.bbpro.profile.AppReq
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import com.realsil.sdk.bbpro.vendor.VendorModelClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MultiPeripheralConnectionManager private constructor() {
    fun getPeripheralConnectionManager(address: String?): PeripheralConnectionManager =
        managers.getOrPut(address ?: "") { PeripheralConnectionManager(address ?: "") }

    companion object {
        private val instance = MultiPeripheralConnectionManager()
        internal val managers = ConcurrentHashMap<String, PeripheralConnectionManager>()
        /** The manager that last started a connection: BeeProManager's device. */
        @JvmStatic @Volatile var active: PeripheralConnectionManager? = null

        @JvmStatic fun getInstance(context: Context?) = instance
    }
}

class PeripheralConnectionManager internal constructor(val address: String) {
    private val main = Handler(Looper.getMainLooper())
    private val managerCallbacks = CopyOnWriteArrayList<BumblebeeCallback>()
    private val vendorCallbacks = CopyOnWriteArrayList<VendorModelCallback>()
    @Volatile private var headset: StandInHeadset? = null

    val deviceInfo = DeviceInfo()
    val vendorClient = VendorModelClient(this)
    val eqModelClient = EqModelClient(this)
    val isConnected: Boolean get() = headset != null
    fun isConnected(address: String?) = isConnected && address == this.address
    val connectedDevice: BluetoothDevice get() = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    fun addManagerCallback(callback: BumblebeeCallback) { if (callback !in managerCallbacks) managerCallbacks.add(callback) }
    fun removeManagerCallback(callback: BumblebeeCallback) { managerCallbacks.remove(callback) }
    fun registerVendorModelCallback(callback: VendorModelCallback) { if (callback !in vendorCallbacks) vendorCallbacks.add(callback) }
    fun unregisterVendorModelCallback(callback: VendorModelCallback?) { vendorCallbacks.remove(callback) }

    /** Connects over SPP; a headset that is not in range ends in 260 and connection state 0. */
    fun startConnect(params: ConnectionParameters): BeeError {
        MultiPeripheralConnectionManager.active = this
        main.post { state(261, 1) }
        main.post {
            val found = StandInHeadset.inRange[params.address]
            if (found == null) { state(260, 0); return@post }
            headset = found
            found.link = this
            state(263, 2)
            syncData()
            state(264)
            vendorCallbacks.forEach { it.onStateChanged(264) }
        }
        return BeeError(0)
    }

    fun disconnect() {
        if (headset == null) return
        main.post { state(262); linkLost() }
    }

    internal fun linkLost() {
        headset?.link = null
        headset = null
        state(260, 0)
    }

    /** Reads the headset's state into deviceInfo. */
    fun syncData() { headset?.fill(deviceInfo) }

    fun reqDeviceName(type: Byte) = send(Opcode.GET_NAME, type.toInt())
    fun sendAppReq(req: AppReq) = sendVendorCommand(req.encode())

    fun sendVendorCommand(command: Command): BeeError {
        val target = headset ?: return BeeError(1, "not connected")
        main.post { target.handle(command, this) }
        return BeeError(0)
    }

    internal fun send(opcode: Int, vararg params: Int) =
        sendVendorCommand(Command.Builder().packet(opcode, ByteArray(params.size) { params[it].toByte() }).build())

    internal fun info(type: Int) {
        syncData()
        vendorCallbacks.forEach { it.onDeviceInfoChanged(type, deviceInfo) }
        managerCallbacks.forEach { it.onDeviceInfoChanged(deviceInfo, type) }
    }

    internal fun done(type: Int, status: Int) = vendorCallbacks.forEach { it.onOperationComplete(type, status.toByte()) }

    internal fun keyMapReport() {
        syncData()
        vendorCallbacks.forEach { it.onKeyMapSettingsReported(deviceInfo.keyMmiSettings.toMutableList()) }
    }

    internal fun eq(report: (EqModelCallback) -> Unit) = eqModelClient.callbacks.forEach(report)

    private fun state(state: Int, connection: Int = -1) = managerCallbacks.forEach {
        it.onStateChanged(state)
        if (connection >= 0) it.onConnectionStateChanged(Peripheral(address), connection)
    }
}
