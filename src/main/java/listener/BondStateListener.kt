/*
 * Every callback has an empty default body, so an implementer overrides only the steps it handles;
 * timeout and guiding also pass the product pid.
 */
package listener

import android.bluetooth.BluetoothDevice

/** Steps of adding a classic-Bluetooth device: scan, bond, connect. */
interface BondStateListener {
    fun onScanStarted(deviceName: String) {}
    fun onScanFinished(deviceName: String) {}
    fun onScanTimeout(deviceName: String, pid: String) {}
    fun onBonding(deviceName: String) {}
    fun onBondChanged(deviceName: String) {}
    fun onShowGuiding(deviceName: String, pid: String) {}
    fun onDeviceAdded(device: BluetoothDevice) {}
    fun onDisconnected(deviceName: String) {}
}
