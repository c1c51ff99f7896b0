/*
 * Receives each device list that the polling flow emits and passes it to onDeviceList.
 */
package com.evsaza.jlab.platform.lorvevel

import com.evsaza.jlab.data.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector

object DeviceListCollector : FlowCollector<List<DeviceInfo>> {
    override suspend fun emit(value: List<DeviceInfo>) {
        onDeviceList(value)
    }

    private suspend fun onDeviceList(list: List<DeviceInfo>) {

    }
}
