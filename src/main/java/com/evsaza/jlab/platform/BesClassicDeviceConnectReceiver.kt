/*
 * Turns system Bluetooth broadcasts about bonding and A2DP connection changes into calls on one
 * registered listener. A2DP connect and disconnect events look the device up by EDR address in
 * DeviceStore on the IO dispatcher. They continue only when the stored pid and vid resolve to type
 * 5; bond events skip that lookup. Connect and bond callbacks are blocked while APP.isOta() is
 * true and fire after a 300 ms delay on a fresh MainScope coroutine.
 */
package com.evsaza.jlab.platform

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
import com.evsaza.jlab.platform.bes.BesManager
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.pairguide.VersionHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class BesClassicDeviceConnectReceiver : BroadcastReceiver() {



    /**
     * Holds a single listener, and each setConnectionCallback call replaces it; while it is null,
     * events are still processed but nothing is reported.
     */
    private var connectionCallback: ClassicDeviceConnectionCallback? = null
    /**
     * 通知蓝牙已连接
     * @param device BluetoothDevice
     */
    fun notifyClassicBluetoothConnected(device: BluetoothDevice) {
        // Each call starts its own coroutine, so repeated connect broadcasts run independent
        // lookups and can each reach the callback.
        MainScope().launch {
            // A failed lookup ends the coroutine silently, whereas the disconnect path treats a
            // failure as "not found".
            val it = runCatching {
                withContext(Dispatchers.IO) {
                    //去本地查询有没有这个设备，有的话返回DeviceInfo，没有的话返回null
                    DeviceStore.findDeviceByEdrAddress(device.address)
                }
            }.getOrElse {
                //如果查询出了问题，就return
                return@launch
            }

            if (it == null) {
                LogUtils.d("虽然经典蓝牙连接成功，但是本地不存在，这里return掉，让用户自行去添加设备")
                return@launch
            }
            //判断设备类型
            val type = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(it.pid, it.vid)
            // Any resolved type other than 5 ends here without a callback.
            if (type != 5) {
                return@launch
            }
            // OTA is checked again after the IO lookup, because the method is public and any
            // earlier check ran before that wait.
            if (APP.isOta()) {
                LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                return@launch
            }
            LogUtils.d("BEs设备" + device.name + " 经典蓝牙连接成功")
            //延时300毫秒后再回调
            delay(300)
            // Reports the address carried by the broadcast, not the stored record's address.
            connectionCallback?.onClassicBluetoothConnected(device.address)
        }
    }

    fun setConnectionCallback(callback: ClassicDeviceConnectionCallback) {
        connectionCallback = callback
    }

    /**
     * Slow work is moved into coroutines so this method returns at once.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        // Every action is ignored unless the platform being added is 5 or 0.
        if (VersionHolder.version != 5 && VersionHolder.version != 0) {
            LogUtils.e("-------这不是BEs设备-------")
            return
        }
        when (intent.action) {

            /**
             * 监听是否配对成功
             */
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // A broadcast without a device extra is ignored.
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Only the bonded state is reported; bond events are not checked against
                // DeviceStore or the device type.
                if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    LogUtils.d("BES设备配对成功")
                    MainScope().launch {
                        if (APP.isOta()) {
                            LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                            return@launch
                        }
                        delay(300)
                        // The empty-string fallbacks only affect the log line.
                        val deviceName = device.name ?: ""
                        val deviceAddress = device.address ?: ""
                        LogUtils.d("配对成功,name:$deviceName,$deviceAddress")
                        connectionCallback?.onClassicBluetoothBond(device.address)
                    }
                }
            }

            /**
             * 根据A2DP的状态来判断经典蓝牙的连接状态
             */
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so it is
                // handled as a disconnect.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                val device = intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE
                ) as BluetoothDevice?
                if (device == null || device.bondState != BluetoothDevice.BOND_BONDED) return
                when (state) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // This re-reads the same extra; the outer device is already known to be
                        // non-null here.
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        MainScope().launch {
                            val deviceInfo = runCatching {
                                withContext(Dispatchers.IO) {
                                    //去本地查询有没有这个设备，有的话返回DeviceInfo，没有的话返回null
                                    DeviceStore.findDeviceByEdrAddress(device?.address)
                                }
                            }.getOrElse {
                                // A lookup failure counts as "not found", so no disconnect is
                                // reported.
                                null
                            }
                            //经典蓝牙断开时，只处理本地保存的BES设备
                            if (deviceInfo != null) {
                                val type = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid)
                                if (type == 5) {
                                    LogUtils.d("BEs设备" + device?.name + " 经典蓝牙断开连接。")
                                    // The manager is disconnected, using the stored address,
                                    // before the listener hears about it.
                                    BesManager.disconnect(deviceInfo.edrAddress)
                                    connectionCallback?.onClassicBluetoothDisconnected(deviceInfo)
                                }
                            }
                        }
                    }

                    // Connecting and disconnecting states match no branch and are ignored.
                    BluetoothProfile.STATE_CONNECTED -> {
                        if (APP.isOta()) {
                            LogUtils.d("OTA进行中，return掉")
                            return
                        }
                        notifyClassicBluetoothConnected(device)
                    }
                }
            }
        }
    }

    /**
     * Addresses passed to these methods are classic (EDR) MAC strings; only the disconnect
     * callback gets the full stored record.
     */
    interface ClassicDeviceConnectionCallback {
        fun onClassicBluetoothConnected(edrAddress:String)
        fun onClassicBluetoothDisconnected(deviceInfo: DeviceInfo)
        fun onClassicBluetoothBond(edrAddress:String)
    }
}
