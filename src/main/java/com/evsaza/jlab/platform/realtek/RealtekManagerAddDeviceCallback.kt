/*
 * Runs a two-step add-device handshake on a vendor callback. An update at index 59 builds the pid
 * and then requests the device name. An update at index 2 or 3 brings the name: the callback
 * unregisters itself, saves the device on RealtekManager's scope and notifies listeners on the
 * main thread. The pid field carries state between the two steps.
 */
package com.evsaza.jlab.platform.realtek

import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils
import com.realsil.sdk.bbpro.model.DeviceInfo
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Vendor model callback used while adding a new device:
 * first the pid is read, then the device name is requested.
 */
class RealtekManagerAddDeviceCallback(private val startTime: Long) :
    VendorModelCallback() {

    /**
     * Stays empty until index 59 arrives, and this empty value is what gets saved if the name
     * arrives first.
     */
    private var pid: String = ""

    private fun requestDeviceName() {
        LogUtils.d("mCallback4AddNewDevice 开始获取设备名称===================")
        RealtekManager.connectionManager(RealtekManager.currentDevice!!.address).reqDeviceName(1.toByte())
    }

    override fun onDeviceInfoChanged(index: Int, rtkDeviceInfo: DeviceInfo) {
        super.onDeviceInfoChanged(index, rtkDeviceInfo)
        when (index) {
            2, 3 -> {
                // Device name received
                LogUtils.d("mCallback4AddNewDevice:得到设备名称,${rtkDeviceInfo.brEdrName}")

                LogUtils.d("mCallback4AddNewDevice:获取id和名称总耗时:${(System.currentTimeMillis() - startTime)}")

                // Unregistering here stops later name updates from adding the same device again.
                RealtekManager.connectionManager(RealtekManager.currentDevice!!.address).unregisterVendorModelCallback(this)

                RealtekManager.obtainScope()?.launch {
                    // A null result from addDeviceLocally ends the coroutine, so no listener is
                    // notified.
                    val deviceInfo = RealtekManager.addDeviceLocally(pid, rtkDeviceInfo.brEdrName, RealtekManager.currentDevice!!.address) ?: return@launch
                    withContext(Dispatchers.Main) {
                        notifyAddedDevice(deviceInfo)
                    }
                }
            }
            59 -> {
                // Pid received, go on with the device name
                pid = "RTK" + rtkDeviceInfo.companyId + rtkDeviceInfo.modelId
                LogUtils.d("mCallback4AddNewDevice:得到pid,$pid,再去请求设备名称")
                LifecycleUtils.launchDelayed(0) {
                    requestDeviceName()
                }
            }
        }
    }
}
