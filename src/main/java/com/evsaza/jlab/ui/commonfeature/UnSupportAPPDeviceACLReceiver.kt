/*
 * Reports when a paired Bluetooth device with one of two specific product IDs connects or
 * disconnects over A2DP. onReceive filters the broadcast and passes the device to a notify method.
 * That method looks the device up by its classic address on the IO dispatcher, waits 300 ms, and
 * checks the product ID. When the ID matches, it calls the single registered listener on the main
 * thread.
 */
package com.evsaza.jlab.ui.commonfeature

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class UnSupportAPPDeviceACLReceiver :
    BroadcastReceiver() {

    /**
     * Each call starts its own MainScope coroutine, which the receiver never cancels. If the
     * lookup throws, the coroutine ends with no report. The listener gets the address from the
     * broadcast device.
     */
    fun notifyClassicBluetoothConnected(device: BluetoothDevice) {
        MainScope().launch {
            val tmpDevice = kotlin.runCatching {
                return@runCatching withContext(Dispatchers.IO) {
                    DeviceStore.findDeviceByEdrAddress(device.address)
                }
            }.getOrElse { return@launch }
            // The listener field is read only after this wait, so a listener set during the delay
            // still receives the event.
            delay(300)
            // PIDs of devices that have no app support
            if (tmpDevice?.pid == "66661" || tmpDevice?.pid == "66662") {
                LogUtils.v("不支持APP的设备经典蓝牙连接成功")
                callback?.onUnSupportedDeviceConnected(device.address)
            }
        }
    }


    /**
     * Unlike the connect path, this reports the address held in the DeviceStore record, not
     * device.address.
     */
    fun notifyClassicBluetoothDisconnected(device: BluetoothDevice?) {
        if (null == device) return
        MainScope().launch {
            val tmpDevice = kotlin.runCatching {
                return@runCatching withContext(Dispatchers.IO) {
                    DeviceStore.findDeviceByEdrAddress(device.address)
                }
            }.getOrElse { return@launch }
            delay(300)
            // PIDs of devices that have no app support
            if (tmpDevice?.pid == "66661" || tmpDevice?.pid == "66662") {
                LogUtils.v("不支持APP的设备经典蓝牙断开")
                callback?.onUnSupportedDeviceDisconnected(tmpDevice?.edrAddress ?: "")
            }
        }
    }
    /**
     * Holds one listener, and each setter call replaces it. While it is null, matches are dropped
     * silently.
     */
    private var callback: UnSupportedDeviceListener? = null

    fun setOnUnSupportedAPPACLCallback(onUnSupportedAPPACLCallback: UnSupportedDeviceListener) {
        callback = onUnSupportedAPPACLCallback
    }

    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action) {
            "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED" -> {
                // A missing state extra defaults to STATE_DISCONNECTED, so such an intent is
                // handled as a disconnect. Connecting and disconnecting states match no branch and
                // are ignored.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    ?: return
                if (device.bondState != BluetoothDevice.BOND_BONDED) return
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        notifyClassicBluetoothConnected(device)
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        notifyClassicBluetoothDisconnected(device)
                    }
                }
            }
        }
    }

    /**
     * Both methods run on the main thread.
     */
    interface UnSupportedDeviceListener {
        fun onUnSupportedDeviceConnected(address: String)
        fun onUnSupportedDeviceDisconnected(edrAddress: String)

    }
}
