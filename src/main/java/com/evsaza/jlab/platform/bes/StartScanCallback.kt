/*
 * Handles scan outcomes for one entry: a failure ends the add flow and shows its guide, a match
 * opens SPP on a main-thread scope, and a bind request starts classic bonding.
 */
package com.evsaza.jlab.platform.bes

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class StartScanCallback(
    private val entryKey: String,
    private val entryName: String,
) : BesBleScanner.OnBesBleScanCallback {

    override fun onScanFailed() {
        BesManager.newDeviceListener?.onComplete(entryKey)
        BesManager.newDeviceListener?.onShowGuiding(entryKey, entryName)
    }

    override fun onDeviceMatched(edrAddress: String) {
        MainScope().launch { startSppConnect(edrAddress) }
    }

    override fun onStartBindDevice(edrAddress: String) {
        val device = BesManager.getBluetoothAdapter().getRemoteDevice(edrAddress) ?: return
        // createBond only starts bonding; the outcome arrives later by system broadcast.
        device.createBond()
        BesManager.classicBondReceiver?.setTargetDevice(device)
    }
}
