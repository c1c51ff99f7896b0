/*
 * Listens for system Bluetooth broadcasts and routes bonding and A2DP connect or disconnect events
 * to a single reconnect step. onReceive filters on the global ConnectionState mode, and
 * handleReceiveCommon branches on the action; the connected case goes through
 * notifyClassicBluetoothConnected. DeviceStore lookups run on Dispatchers.IO inside main-thread
 * coroutines. Each path stops early while APP reports an OTA in progress.
 */
package com.evsaza.jlab.platform.awha.sdk

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.ui.home.connectnew.ConnectionState
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.realsil.sdk.bbpro.control2.ModelTypeResolver

@SuppressLint("MissingPermission")
class AwhaClassicDeviceConnectReceiver : BroadcastReceiver() {

    interface ReconnectCallback

    /**
     * Events are handled only when the shared ConnectionState.currentMode is 6 or 0. Any other
     * mode, 3 for example, logs an error and drops the broadcast.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        when {
            // 只在 Awha 模式(6)或模式为 0 时处理广播
            ConnectionState.currentMode != 6 && ConnectionState.currentMode != 0 -> {
                LogUtils.e("-------这不是Awha设备-------")
            }

            else -> handleReceiveCommon(context, intent)

        }
    }

    /**
     * 接受广播后的处理
     */
    private fun handleReceiveCommon(context: Context?, intent: Intent) {
        when (intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Only a change into BOND_BONDED continues, so bonding and unbonding transitions
                // are ignored.
                if (device.bondState != BluetoothDevice.BOND_BONDED) return

                LogUtils.d("Awha设备配对成功")

                // The OTA check runs inside the coroutine. This path never consults DeviceStore,
                // so any newly bonded device reaches reconnect after 300 ms.
                MainScope().launch {
                    if (APP.isOtaInProgress()) {
                        LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                        return@launch
                    }
                    delay(300)
                    LogUtils.d("配对成功,name:" + device.name.orEmpty() + "," + device.address.orEmpty())
                    reconnect()
                }
            }

            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // The fallback 0 equals BluetoothProfile.STATE_DISCONNECTED, so an intent without
                // EXTRA_STATE is handled as a disconnection. Connecting and disconnecting states
                // match no branch.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)

                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return

                if (APP.isOtaInProgress()) {
                    LogUtils.d("OTA进行中，return掉")
                    return
                }
                if (device.bondState != BluetoothDevice.BOND_BONDED) return

                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        LogUtils.d("${device.name} 经典蓝牙已连接")
                        notifyClassicBluetoothConnected(device)
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                        LogUtils.d("${device?.name} 断开了经典蓝牙")
                        MainScope().launch {
                            // If the store lookup throws, the coroutine ends silently. A null
                            // result, or a pid that does not resolve to type 6, also stops before
                            // reconnect.
                            val atomicDeviceInfo = runCatching {
                                withContext(Dispatchers.IO) {
                                    // 按地址查询本地保存的设备信息
                                    DeviceStore.findDeviceByEdrAddress(device?.address)
                                }

                            }.getOrElse { return@launch }

                            if (atomicDeviceInfo == null || ModelTypeResolver.resolveDeviceType(atomicDeviceInfo.pid, null) != 6) return@launch
                            LogUtils.d("awha设备${device?.name} 经典蓝牙断开连接。")
                            reconnect()
                        }
                    }
                }
            }
        }
    }

    /**
     * 经典蓝牙连接通知
     */
    fun notifyClassicBluetoothConnected(device: BluetoothDevice) {
        // This public entry point reconnects only when the address is found in DeviceStore and its
        // pid resolves to type 6.
        MainScope().launch {
            val atomicDeviceInfo = runCatching {
                withContext(Dispatchers.IO) {
                    // 按地址查询本地保存的设备信息
                    DeviceStore.findDeviceByEdrAddress(device.address)
                }
            }.getOrElse {
                return@launch
            }
            if (atomicDeviceInfo == null) {
                LogUtils.d("虽然经典蓝牙连接成功，但是本地不存在，这里return掉，让用户自行去添加设备")
                return@launch
            }

            if (ModelTypeResolver.resolveDeviceType(atomicDeviceInfo.pid, null) != 6) {
                return@launch
            }

            // OTA is checked again after the IO lookup, so an update that started while the query
            // was suspended still blocks the reconnect.
            if (APP.isOtaInProgress()) {
                LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                return@launch
            }

            LogUtils.d("awha设备${device.name} 经典蓝牙连接成功")

            // Same 300 ms pause as the bonding path, taken before reconnect.
            delay(300)

            reconnect()
        }
    }

    /**
     * 没有注册重连回调，这里不做任何处理
     */
    private fun reconnect()  {
    }
}
