/*
 * Listens for Bluetooth bond-state broadcasts and turns those about one chosen device into
 * BondStateListener callbacks. A caller sets device and calls register. onReceive then ignores
 * every broadcast whose address differs from that device. It maps bonding, bonded and unbonded
 * states to the listener. On bonded it first asks AwhaManagerV2 to open the classic connection and
 * only then reports the change. register and unregister share the registered flag, so each adds or
 * removes the receiver at most once.
 */
package com.evsaza.jlab.platform.awha.sdk

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.BondStateListener

/**
 * 经典蓝牙扫描器
 *
 */
class AwhaClassicScanner(
    private var listener: BondStateListener?
) : BroadcastReceiver() {
    /**
     * Target whose bond changes are reported; while it is null every broadcast is ignored, so set
     * it before bonding starts.
     */
    var device: BluetoothDevice? = null

    /**
     * Guards unregister as well, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private var registered = false

    fun register() {
        LogUtils.d("register:${registered}")
        // Registered on the application context, so the receiver outlives any screen until
        // unregister is called; the flag stops a second call from adding a duplicate receiver.
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        }
        APP.getContext().registerReceiver(this, filter)
        registered = true

    }

    fun unregister() {
        if (!registered) return
        APP.getContext().unregisterReceiver(this)
        registered = false
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context?, intent: Intent) {

        val action = intent.action

        if (action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {

            val btDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            val device = this.device
            // Address comparison decides relevance; broadcasts for any other device fall through
            // with no callback.
            if (device != null && btDevice!!.address == device.address) {
                // A device with no name drops the whole event, so no state, not even BOND_NONE,
                // reaches the listener.
                val name = btDevice.name ?: return
                // A missing state extra reads as -1 and lands in the empty else branch.
                when (intent.getIntExtra(
                    BluetoothDevice.EXTRA_BOND_STATE, -1
                )) {
                    BluetoothDevice.BOND_BONDING -> {
                        LogUtils.w("bond state:bonding..." + name)
                        //回调出去
                        listener?.onBonding(name)

                    }

                    BluetoothDevice.BOND_BONDED -> {
                        LogUtils.d("bond state:" + "与设备" + name + "配对成功")
                        //配对成功后连接
                        MainScope().launch {
                            // The connect call runs 200 ms after the bonded broadcast, on the main
                            // thread, and onBondChanged fires only after connectEdrDevice returns.
                            delay(200)
                            AwhaManagerV2.connectEdrDevice(btDevice.address ?: "")

                            // Reads the name again from the device instead of reusing the checked
                            // name.
                            listener?.onBondChanged(btDevice.name)
                        }

                    }

                    // A cancelled or lost bond calls the same onBondChanged as success, so the
                    // listener cannot tell them apart by callback alone.
                    BluetoothDevice.BOND_NONE -> {
                        LogUtils.d("bond state:" + "已取消与设备" + name + "的配对")
                        listener?.onBondChanged(name)

                    }

                    else -> {}
                }
            }
        }
    }
}
