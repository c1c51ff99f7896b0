package com.evsaza.jlab.platform.realtek

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

object RealtekManager {

    private suspend fun onReceiveEdrConnected(device: BluetoothDevice) {
        // A failed lookup is swallowed; a null result still reaches the type check with a null
        // pid.
        runCatching {
            withContext(Dispatchers.IO) {
                DeviceStore.findDeviceByEdrAddress(device.address)
            }
        }.onSuccess { currentDeviceInfo ->
            val deviceType = ModelTypeResolver.resolveDeviceType(currentDeviceInfo?.pid, null)

            // Devices of any other type are ignored here.
            if (deviceType == 3) {
                LogUtils.v("STATE_CONNECTED:${device.name},${device.address},经典蓝牙连接成功")
                if (getConnectionManager(currentDeviceInfo?.edrAddress ?: "").isConnected) {
                    setEdrAddress(currentDeviceInfo?.edrAddress ?: "")
                    // Both branches end in connectDevice with the same address; only the delay
                    // differs.
                    LifecycleUtils.launchDelayed(500L) {
                        connectEdrDevice(device)
                    }
                } else {
                    //  当前没有已连接的瑞显设备，则直接执行SPP连接
                    LogUtils.v("当前没有已连接的瑞显设备，则直接执行SPP连接")
                    LifecycleUtils.launchDelayed(800L) {
                        connectSppDevice(device)
                    }
                }
            }
        }
    }

    /**
     * 经典蓝牙连接断开时回调
     */
    private suspend fun onReceiveEdrDisconnected(
        currentDisconnectedDevice: BluetoothDevice?,
        device: BluetoothDevice?
    ) {
        runCatching {
            withContext(Dispatchers.IO) {
                DeviceStore.findDeviceByEdrAddress(currentDisconnectedDevice?.address)
            }
        }.onSuccess { deviceInfo ->
            if (deviceInfo != null && ModelTypeResolver.resolveDeviceType(
                    deviceInfo.pid,
                    deviceInfo.vid
                ) == 3
            ) {
                LogUtils.v("RTK设备 ${currentDisconnectedDevice?.name} 经典蓝牙断开连接。")
                // The address is stored before listeners hear state 0.
                setEdrAddress(deviceInfo.edrAddress)
                getConnectionListener()?.onConnectionStateChanged(device, 0)
            }
        }
    }

    /**
     * @return 是否有已连接的设备
     */
    private suspend fun isPairedDeviceConnected(device: BluetoothDevice): Boolean {
        return getConnectionManager(device.address).isConnected
    }

    /**
     * 经典蓝牙连接
     */
    private fun connectEdrDevice(device: BluetoothDevice) {
        LogUtils.v("开始连接1")
        connectDevice(device.address)
    }

    /**
     * spp连接
     */
    private fun connectSppDevice(device: BluetoothDevice) {
        LogUtils.v("开始连接2")
        connectDevice(device.address)
    }

    /**
     * The callback gets itself through the ref, because it must exist before the ref can point to
     * it.
     */
    class AddAndConnectPairedDeviceCallback(
        private val address: String,
        private val vendorCallback: Ref.ObjectRef<VendorModelCallback>
    ) : VendorModelCallback() {
        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            LogUtils.v("addAndConnectPairedDevice 这里走不走:$state")
            // Nothing happens while no SDK instance exists.
            getSdkInstance() ?: return
            // Only state 264 triggers work: data is synced first and this callback is then
            // unregistered, so it runs once per registration.
            if (state == 264) {
                getScope()?.launch {
                    getConnectionManager(address)
                        .syncData()

                    // The ref's element must hold this callback before state 264 arrives;
                    // otherwise the exception is thrown inside the launched coroutine.
                    getConnectionManager(address)
                        .unregisterVendorModelCallback(
                            vendorCallback.element
                                ?: throw UninitializedPropertyAccessException(
                                    "lateinit property vendorCallback has not been initialized"
                                )
                        )
                }
            }
        }
    }
}
