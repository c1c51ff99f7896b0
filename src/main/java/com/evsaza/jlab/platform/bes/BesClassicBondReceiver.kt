/*
 * Turns bond-state broadcasts for one chosen classic Bluetooth device into listener callbacks and
 * a follow-up connect. The caller sets the device with setTargetDevice and then calls register,
 * which adds this receiver on the app context. onReceive drops events for other addresses or for
 * devices with no name. A bonded state waits 200 ms on the main scope, asks BesManager to connect
 * by address, and then reports onComplete. A cleared bond reports onComplete without connecting,
 * and bonding in progress reports onConnecting.
 */
package com.evsaza.jlab.platform.bes

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BesClassicBondReceiver(var callback: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?) : BroadcastReceiver() {

     /**is register*/
    var registered: Boolean = false

    /**the device is need to bond.*/
    var targetDevice: BluetoothDevice? = null
        /**
         * The setter is private, so setTargetDevice is the only way to change the device from
         * outside.
         */
        private set

    /**unregisterReceiver*/
    fun unregister() {
        LogUtils.e("unregisterReceiver，mRegistered = false")
        APP.getInstance().unregisterReceiver(this)
        // Clearing the flag after unregistering lets a later register call add the filter again.
        registered = false
    }

    fun register() {
        LogUtils.d("register:$registered")
        // The early return stops the same receiver being registered twice while the flag is set.
        if (registered) return
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        APP.getInstance().registerReceiver(this, filter)
        registered = true
    }


    fun setTargetDevice(device: BluetoothDevice) {
        targetDevice = device
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context?, intent: Intent) {
        val action: String? = intent.action
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
            val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            // Nothing happens until a target is set. The match is by address, so a different
            // instance of the same device still counts.
            if (targetDevice != null && device!!.address == targetDevice?.address && device.name != null) {
                val bondState: Int =
                    intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    LogUtils.d("bond state:与设备${device.name}配对成功")
                    // The 200 ms pause runs off the broadcast thread, so onReceive returns before
                    // the connect and the callback happen.
                    MainScope().launch {
                        delay(200)
                        BesManager.connectDevice(device.address ?: "")
                        callback?.onComplete(device.name)
                    }
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    LogUtils.d("bond state:已取消与设备${device.name}的配对")
                    // A cancelled or failed bond still ends the flow through onComplete, but
                    // nothing is connected.
                    callback?.onComplete(device.name)
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    LogUtils.w("bond state:bonding..." + device.name)
                    callback?.onConnecting(device.name)
                }
            }
        }
    }

}
