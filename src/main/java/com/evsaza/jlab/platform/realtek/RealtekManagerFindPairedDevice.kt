package com.evsaza.jlab.platform.realtek

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import kotlin.jvm.internal.Ref

/**
 * Finds the paired device whose address matches the found EDR address.
 */
internal suspend fun findPairedDevice(foundedDeviceEdrAddress: Ref.ObjectRef<String?>): BluetoothDevice? {
    val devices = BluetoothUtil.getPairedDevices()
    // Null when there are no paired devices or none has this address.
    return devices?.find { it.address == foundedDeviceEdrAddress.element }
}
