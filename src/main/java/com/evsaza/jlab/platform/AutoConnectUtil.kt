/*
 * Picks out the Bluetooth devices that the app has not stored yet, as candidates for auto-connect.
 * A lifecycle-bound coroutine does the comparison against DeviceStore off the main thread. The
 * callback always runs on the main thread. It gets a non-empty list, or null when nothing is left
 * or an error occurs. Callers cannot tell an empty result from a failure.
 */
package com.evsaza.jlab.platform

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LifecycleCoroutineScope
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.utils.BlePermissionUtil
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AutoConnectUtil {
    val autoConnectDeviceNames = listOf("Epic Air Sport ANC", "JLab Epic Air ANC", "JLab JBuds Air ANC")

    @SuppressLint("MissingPermission")
    fun checkCanAutoConnectByScanBle(bluetoothDeviceList: List<BluetoothDevice>, lifecycleScope: LifecycleCoroutineScope, callback: (list: List<BluetoothDevice>?) -> Unit) {
        // Without connect permission nothing is launched and the callback is never called, so
        // callers must not wait on it.
        if (BlePermissionUtil.isConnectPermissionGranted()) {
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.Default) {
                        val autoConnectList = mutableListOf<BluetoothDevice>() // 这里是没有添加APP的待连接BT
                        val deviceStoreList = DeviceStore.getDeviceList()
                        bluetoothDeviceList.forEach { bluetoothDevice ->
                            val exists = deviceStoreList.any {
                                it.edrAddress == bluetoothDevice.address
                            }

                            if (!exists) {
                                autoConnectList.add(bluetoothDevice)
                            } else {
                                LogUtils.v("设备 ${bluetoothDevice.address} 已经在APP添加过了, 检查下一个设备")
                            }
                        }
                        // 走到这里 就是 autoConnectList 中的BT是待连接，但是没有在APP添加过的
                        if (autoConnectList.isEmpty()) {
                            withContext(Dispatchers.Main) {
                                // 当前已连接的BT 都在APP添加过了，或者没有已连接的BT
                                LogUtils.v("所有已bt连接的设备都已经存在于本地，或者list当前没有已BT连接的设备。回调null出去")
                                callback.invoke(null)
                            }

                        } else {
                            // 返回这个autoConnectList
                            withContext(Dispatchers.Main) {
                                LogUtils.v("有${autoConnectList.size}个设备 已BT连接，未添加APP，可以自动连接")
                                callback.invoke(autoConnectList)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    LogUtils.e("检查设备时发生异常: ${t.message}")
                    withContext(Dispatchers.Main) {
                        callback.invoke(null)
                    }
                }
            }
        }
    }
}
