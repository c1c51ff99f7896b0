/*
 * Listens for bond-state and A2DP connection broadcasts, keeps only devices whose address
 * QcyDeviceChecker accepts, and forwards bonding, connection and disconnection events to one
 * registered ConnectionCallback. Each broadcast is first gated on ScanningPlatform.get() returning
 * 0 or 4, then on the address check and on APP.isOtaUpgrading(). Connect and disconnect events
 * look the device up by its classic address through DeviceStore on the IO dispatcher. They are
 * reported only when ModelTypeResolver maps its pid and vid to 4. Callbacks run from GlobalScope
 * coroutines, so they arrive after onReceive has returned.
 */
package com.evsaza.jlab.platform.headset

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class QcyClassicDeviceConnectReceiver : BroadcastReceiver() {

    interface ConnectionCallback {
        /** QCY 设备经典蓝牙配对成功 */
        fun onClassicBluetoothBond(address: String)

        /** QCY 设备经典蓝牙连接成功 */
        fun onClassicBluetoothConnected(address: String)

        fun onClassicBluetoothDisconnected(info: DeviceInfo)
    }

    /**
     * Holds only the latest listener: setCallback replaces any earlier one. Events received before
     * a listener is set are dropped, because every call uses a null-checked call.
     */
    private var callback: ConnectionCallback? = null

    fun setCallback(onQcyClassicDeviceConnectionCallback: ConnectionCallback) {
        this.callback = onQcyClassicDeviceConnectionCallback
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // Any platform value other than 0 or 4 drops the broadcast before its action is even read.
        if(com.realsil.sdk.bbpro.sc.ScanningPlatform.get() != 4 && com.realsil.sdk.bbpro.sc.ScanningPlatform.get() != 0) {
            LogUtils.e("-------这不是QCY设备-------")
            return
        }
        when (intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                val address = device.address
                if (!com.realsil.sdk.bbpro.jc.QcyDeviceChecker.isQcyDevice(address)) {
                    LogUtils.d("Mac地址不符合QCY的设备，return")
                    return
                }

                // Only BOND_BONDED is handled; BONDING and BOND_NONE transitions fall through
                // without logging.
                when (device.bondState) {
                    BluetoothDevice.BOND_BONDED -> {
                        // 配对
                        LogUtils.d("QCY设备配对成功")
                        // The OTA check runs inside the coroutine, before the 300 ms delay. A bond
                        // that completes while an upgrade is running is not reported to the
                        // callback.
                        GlobalScope.launch {
                            if(APP.isOtaUpgrading()){
                                LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                                return@launch
                            }
                            delay(300L)
                            val name = device.name ?: ""
                            LogUtils.d("配对成功,name:${name},${device.address ?: ""}")
                            callback?.onClassicBluetoothBond(device.address)
                        }
                    }
                }

            }

            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra defaults to 0, which equals
                // BluetoothProfile.STATE_DISCONNECTED, so it is handled as a disconnect.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                val address = device.address
                if (!com.realsil.sdk.bbpro.jc.QcyDeviceChecker.isQcyDevice(address)) {
                    return
                }
                if(APP.isOtaUpgrading()){
                    LogUtils.d("OTA进行中，return掉")
                    return
                }
                // Both connect and disconnect require the device to still be bonded. A disconnect
                // that arrives after the bond is removed ends here without a callback.
                if (device.bondState != BluetoothDevice.BOND_BONDED) {
                    return
                }
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // 经典蓝牙连接成功
                        notifyClassicBluetoothConnected(device)
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // 断开连接
                        val disconnectedDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                        GlobalScope.launch {
                            // Any DeviceStore exception becomes null, so lookup errors and unknown
                            // devices both end without a log line. notifyClassicBluetoothConnected
                            // logs the failure instead.
                            val deviceInfo: DeviceInfo? = runCatching {
                                withContext(Dispatchers.IO) {
                                    com.realsil.sdk.bbpro.ad.DeviceStore.findDeviceByEdrAddress(disconnectedDevice.address)
                                }
                            }.getOrNull()
                            if(deviceInfo != null && com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid) == 4){
                                LogUtils.d("QCY设备${disconnectedDevice.name} 经典蓝牙断开连接。")
                                callback?.onClassicBluetoothDisconnected(deviceInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    // 经典蓝牙连接成功，
    private fun notifyClassicBluetoothConnected(device: BluetoothDevice) {
        // The store lookup, model-type check and OTA check all precede the 300 ms delay. Only a
        // device already stored locally and resolved to type 4 reaches
        // onClassicBluetoothConnected.
        GlobalScope.launch {
            val deviceInfo: DeviceInfo? = runCatching {
                withContext(Dispatchers.IO) {
                    com.realsil.sdk.bbpro.ad.DeviceStore.findDeviceByEdrAddress(device.address)
                }
            }.getOrElse {
                LogUtils.d("查询本地设备失败：${it}")
                return@launch
            }
            if(deviceInfo == null){
                LogUtils.d("虽然经典蓝牙连接成功，但是本地不存在，这里return掉，让用户自行去添加设备")
                return@launch
            }
            if(com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid)!=4){
                return@launch
            }
            if(APP.isOtaUpgrading()){
                LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                return@launch
            }
            LogUtils.d("QCY设备${device.name} 经典蓝牙连接成功")
            delay(300L)
            callback?.onClassicBluetoothConnected(device.address)
        }
    }
}
