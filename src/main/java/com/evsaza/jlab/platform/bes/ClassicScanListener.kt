/*
 * Passes classic scan events to BesManager: a bond request stops scanning, and a missing paired
 * device is connected by its address.
 */
package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils

class ClassicScanListener : BesClassicScanner.OnScanReceiverListener {
    override fun onBondRequested() {
        LogUtils.d("onStopScan")
        BesManager.stopScan()
    }

    override fun onPairedDeviceMissing(device: BluetoothDevice) {
        BesManager.connectDevice(device.address)
    }
}
