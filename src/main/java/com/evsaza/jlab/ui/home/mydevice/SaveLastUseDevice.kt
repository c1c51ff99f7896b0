/*
 * Records the given device as the one in use, through DeviceStore.
 */
package com.evsaza.jlab.ui.home.mydevice

import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceStore

fun ControlFragment.saveLastUseDevice(device: DeviceInfo) {
    DeviceStore.saveUsingDevice(device)
}
