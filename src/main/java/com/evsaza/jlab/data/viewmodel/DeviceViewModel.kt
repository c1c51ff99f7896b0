/*
 * Loads the saved device history through the launch machinery, rewrites the pid of three models
 * that share short pids, saves the list back and hands it to the caller's callback. A failed load
 * gives the callback an empty list instead, so the caller gets a list on both paths.
 */
package com.evsaza.jlab.data.viewmodel

import cn.zennelia.base.base.BaseViewModel
import cn.zennelia.base.base.GlobalLoadingViewModel
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceStore

class DeviceViewModel : BaseViewModel() {

    // Replaces the shared pids of these models with model-specific ones and saves the list
    private fun fixDevicePids(deviceInfoList: List<DeviceInfo>): List<DeviceInfo> {
        // Entries are changed in place, so the returned list is the same list that was passed in.
        // For example, a "JLab GO Air Sport" with pid 88 leaves with pid 66662.
        for (deviceInfo in deviceInfoList) {
            if (deviceInfo.deviceName == "JLab GO Air Pop" && deviceInfo.pid == "66") {
                deviceInfo.pid = "66661"
            }
            if (deviceInfo.deviceName == "JLab GO Air Sport" && deviceInfo.pid == "88") {
                deviceInfo.pid = "66662"
            }
            if (deviceInfo.deviceName == "JLab GO Air Tones" && deviceInfo.pid == "99") {
                deviceInfo.pid = "66663"
            }
        }
        // An unreadable saved list is read as empty; saving that back would erase it.
        if (deviceInfoList.isNotEmpty()) DeviceStore.saveDeviceList(deviceInfoList)
        return deviceInfoList;
    }

    fun syncHistoryDevices(loadingModel: GlobalLoadingViewModel? = null, callback: (List<DeviceInfo>) -> Unit) {
        launch(
            loadingModel,
            block = {
                return@launch fixDevicePids(DeviceStore.getDeviceList());
            },
            success = {
                try {
                    // A throw from the callback is caught and printed here, not rethrown.
                    callback(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            errorBlock = {
                callback(ArrayList())
                LogUtils.v("syncHistoryDevices:${it.errorMessage}")
            }
        )
    }
}
