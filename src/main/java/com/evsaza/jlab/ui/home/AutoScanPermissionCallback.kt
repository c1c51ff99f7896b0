/*
 * Starts the auto-connect flow once BlePermissionUtil reports that BLE can work. onStartBLEWork
 * keeps the bonded devices that BluetoothUtil reports as connected and whose class marks them as
 * audio. It passes that list to AutoConnectUtil.checkCanAutoConnectByScanBle on the fragment's
 * lifecycleScope. handleCanAutoConnect then either reports false or hands the result to the
 * fragment's AutoConnectBleScanner, whose listener is HomeHostFragment, so later outcomes arrive
 * there rather than through callback.
 */
package com.evsaza.jlab.ui.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.platform.AutoConnectUtil
import com.evsaza.jlab.utils.BlePermissionUtil

class AutoScanPermissionCallback(private val fragment: HomeHostFragment,private val callback: (canAutoConnect: Boolean) -> Unit) : BlePermissionUtil.OnBLECanWorkListener{
    @SuppressLint("MissingPermission")
    override fun onStartBLEWork() {
        val cachedBluetoothList = mutableListOf<BluetoothDevice>()
        val bondedDevices = fragment.bluetoothAdapter.bondedDevices
        for (bondedDevice in bondedDevices) {
            val bluetoothClass = bondedDevice.bluetoothClass
            if (BluetoothUtil.isBTConnected(fragment.context, bondedDevice)) {
                // A device qualifies through either branch: an AUDIO service bit, or a headphones,
                // wearable headset, handsfree or car audio device class. A connected bonded device
                // matching none of these is left out.
                if (bluetoothClass.hasService(BluetoothClass.Service.AUDIO)
                    || BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES == bluetoothClass.deviceClass
                    || BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET == bluetoothClass.deviceClass
                ) {
                    cachedBluetoothList.add(bondedDevice)
                } else if (bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                    || bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                ) {
                    cachedBluetoothList.add(bondedDevice)
                }
            }
        }
        AutoConnectUtil.checkCanAutoConnectByScanBle(cachedBluetoothList,fragment.lifecycleScope) { canAutoConnect ->
            handleCanAutoConnect(fragment, callback, canAutoConnect?.toMutableList())
        }
    }

    private fun handleCanAutoConnect(fragment: HomeHostFragment, callback: (canAutoConnect: Boolean) -> Unit, canAutoConnect: MutableList<BluetoothDevice>?) {
        LogUtils.d("canAutoConnect:$canAutoConnect")
        // Null and empty both mean that no device can be reconnected. This is the only place this
        // class invokes callback, and it always passes false.
        if (canAutoConnect.isNullOrEmpty()) {
            //没有可回连的设备
            callback(false)
        } else {
            fragment.autoConnectScanner?.startScanBle(
                fragment.requireContext(),
                canAutoConnect
            )
        }
    }
}
