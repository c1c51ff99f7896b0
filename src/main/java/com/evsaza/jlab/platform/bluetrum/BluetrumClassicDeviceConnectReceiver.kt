/*
 * Turns Bluetooth bond-state and A2DP connection-state broadcasts into callbacks for devices that
 * resolve to type 7. For connection events, the device's EDR address is looked up in DeviceStore
 * on the IO dispatcher, and the result is reported on the main thread. An address with no stored
 * record is reported only when it matches the address given to setCurrentAddingNewDeviceAddr,
 * which is then cleared. Bond and connect reports are dropped while APP.isOtaInProgress() returns
 * true. Nothing is delivered until setOnBesClassicDeviceConnectionCallback registers a listener.
 */
package com.evsaza.jlab.platform.bluetrum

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
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.pairguide.VersionHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class BluetrumClassicDeviceConnectReceiver: BroadcastReceiver() {


    interface OnBluetrumClassicDeviceConnectionCallback {

        fun onClassicBluetoothConnected(address: String)
        fun onClassicBluetoothDisconnected(deviceInfo: DeviceInfo)
        fun onClassicBluetoothBond(address: String)

    }

    /**
     * Null until a listener is registered; every report uses a safe call, so events arriving
     * before registration are silently lost.
     */
    private var connectionCallback: OnBluetrumClassicDeviceConnectionCallback? = null

    /**
     * An empty string means no device is being added; a non-empty value lets one unknown address
     * through notifyClassicBluetoothConnected.
     */
    private var currentAddingNewDeviceAddr: String = ""




    /**
     * Each call starts its own MainScope coroutine, so overlapping connects are looked up and
     * reported independently.
     */
    fun notifyClassicBluetoothConnected(bluetoothDevice: BluetoothDevice) {
        MainScope().launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    DeviceStore.findDeviceByEdrAddress(bluetoothDevice.address)
                }
            }
            // A thrown lookup ends the coroutine here, so it never reaches the pending-add check
            // that a null result gets.
            if (result.isFailure) {
                LogUtils.d("查询本地设备失败：${result.exceptionOrNull()}")
                return@launch
            }
            val deviceInfo = result.getOrNull()
            if (deviceInfo == null) {
                val localAddr = currentAddingNewDeviceAddr
                // A connect from the address being added is reported once without a stored record;
                // the reset means a later connect of the same unknown device is dropped.
                if (localAddr.isNotEmpty() && localAddr == bluetoothDevice.address) {
                    connectionCallback?.onClassicBluetoothConnected(bluetoothDevice.address)
                    resetCurrentAddingNewDeviceAddr()
                    return@launch
                }
                LogUtils.d("虽然经典蓝牙连接成功，但是本地不存在，这里return掉，让用户自行去添加设备")
                return@launch
            }

            // only devices resolved to type 7 are handled here
            if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid) != 7) {
                return@launch
            }

            // Checked after the IO lookup, so an OTA that starts during the query still blocks the
            // report.
            if (APP.isOtaInProgress() == true) {
                LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                return@launch
            }

            LogUtils.d("BLUETRUM设备${bluetoothDevice.name} 经典蓝牙连接成功")
            delay(300)

            connectionCallback?.onClassicBluetoothConnected(bluetoothDevice.address)
        }
    }



    /**
     * Runs only when VersionHolder.version is 7 or 0; any other value logs an error and ignores
     * every action.
     */
    override fun onReceive(context: Context?, intent: Intent) {

        // only platform values 7 and 0 are handled by this receiver
        if (VersionHolder.version != 7 && VersionHolder.version != 0) {
            LogUtils.e("-------这不是Bluetrum设备-------")
            return
        }

        when (intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // 获取当前配对状态
                val nowBondedDevice =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Only the move to BOND_BONDED is reported; there is no DeviceStore lookup, so
                // bond reports are not filtered by device type.
                if (nowBondedDevice.bondState == BluetoothDevice.BOND_BONDED) {
                    LogUtils.d("Bluetrum设备配对成功")
                    MainScope().launch {
                        if (APP.isOtaInProgress() == true) {
                            LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                            return@launch
                        }

                        delay(300)
                        val name = nowBondedDevice.name?:""
                        val address = nowBondedDevice.address?:""
                        LogUtils.d("配对成功,name:$name,$address")
                        connectionCallback?.onClassicBluetoothBond(nowBondedDevice.address)
                    }
                }
            }

            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so it is
                // handled as a disconnect.
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                val bluetoothDevice =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // A2DP changes from unbonded devices are ignored before any lookup.
                if (bluetoothDevice.bondState != BluetoothDevice.BOND_BONDED) return
                when (state) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        val device: BluetoothDevice? =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                        MainScope().launch {
                            val result = runCatching {
                                withContext(Dispatchers.IO) {
                                    DeviceStore.findDeviceByEdrAddress(device?.address)
                                }
                            }
                            // A failed lookup and an unknown address both give null, so neither
                            // triggers a disconnect.
                            val deviceInfo = result.getOrNull()

                            deviceInfo?.let {
                                if (com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(deviceInfo.pid, deviceInfo.vid) == 7) {
                                    LogUtils.d("Bluetrum设备${device?.name} 经典蓝牙断开连接。")
                                    // A null edrAddress is passed as an empty string;
                                    // BluetrumManager is told before the listener.
                                    BluetrumManager.disconnect(deviceInfo.edrAddress ?: "")
                                    connectionCallback?.onClassicBluetoothDisconnected(deviceInfo)
                                }
                            }

                        }
                    }

                    BluetoothProfile.STATE_CONNECTED -> {
                        // OTA is checked here and again after the lookup in
                        // notifyClassicBluetoothConnected.
                        if (APP.isOtaInProgress() == true) {
                            LogUtils.d("OTA进行中，return掉")
                            return
                        }
                        notifyClassicBluetoothConnected(bluetoothDevice)
                    }
                }
            }

        }
    }


    fun setCurrentAddingNewDeviceAddr(edrAddress: String) {
        currentAddingNewDeviceAddr = edrAddress
    }

    fun resetCurrentAddingNewDeviceAddr() {
        currentAddingNewDeviceAddr = ""
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnBesClassicDeviceConnectionCallback(onQcyClassicDeviceConnectionCallback: OnBluetrumClassicDeviceConnectionCallback) {
        this.connectionCallback = onQcyClassicDeviceConnectionCallback
    }

}
