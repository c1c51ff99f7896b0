package com.evsaza.jlab.platform.realtek

import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo

/**
 * Notifies the waiting listeners that a device has been added.
 */
internal fun notifyAddedDevice(addedDeviceInfo: DeviceInfo) {
    // Device added manually
    if (RealtekManager.selectionListener != null) {
        LogUtils.e(" mCallback4AddNewDevice 手动添加设备 onAutoAddDeviceOK")
        // Both branches run in one call when both listeners are set.
        RealtekManager.selectionListener?.onComplete(RealtekManager.currentPid ?: "")

        RealtekManager.controlListener?.onDeviceStatusChanged(RealtekManager.currentDevice!!, 2)
        RealtekManager.controlListener?.onRouting2ControlFragment(RealtekManager.currentDevice!!)
        RealtekManager.postFinishAddingEvent()

        RealtekManager.clearPending()
    }

    // Device added automatically
    if (RealtekManager.autoAddDeviceListener != null) {
        LogUtils.e("mCallback4AddNewDevice AUTO自动添加设备 onAutoAddDeviceOK")
        RealtekManager.autoAddDeviceListener?.onAutoAddDeviceOK(addedDeviceInfo)

        // Cleared after the automatic listener is told, so the next add starts without a pid,
        // no timeout, and the device list hears connection changes again.
        RealtekManager.currentPid = null
        RealtekManager.cancelAddDeviceTimeout()
        RealtekManager.autoAddDeviceListener = null
    }
}
