/*
 * Handles an SPP status change for the current device by telling the disconnect listeners held on
 * BesManager, its callback manager and the event bus that it is gone, and by ending any pending
 * manual or automatic add.
 */
package com.evsaza.jlab.platform.bes

import cn.zennelia.base.event.DismissPopupEvent
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import org.greenrobot.eventbus.EventBus

internal fun connectSppStatusAction(device: HmDevice?){
    LogUtils.e("mDeviceInfo?.edrAddress:${BesManager.deviceInfo?.edrAddress},,device?.deviceMAC:${device?.deviceMAC}")
    // Ignore status changes for a device other than the current one
    if (BesManager.deviceInfo != null && !BluetoothAddressMatcher.isSameAddress(BesManager.deviceInfo?.edrAddress, device?.deviceMAC)){
        return
    }
    // Returns without notifying anyone if the device or its MAC is null; otherwise it turns the
    // MAC into a BluetoothDevice for the listeners below.
    val deviceMAC = device?.deviceMAC?.let { BesManager.getBluetoothAdapter().getRemoteDevice(it) } ?: return
    // A pending manual add gets completion and guiding callbacks before scanning stops.
    if (BesManager.newDeviceListener != null) {
        LogUtils.e("手动添加　BES Connect Failed, invoke onComplete　and onShowGuiding")
        BesManager.newDeviceListener?.onComplete(BesManager.targetScanDeviceName)
        BesManager.newDeviceListener?.onShowGuiding(BesManager.targetScanDeviceName, BesManager.targetScanDevicePid)
        BesManager.destroyScan()
    }
    // Reports status 0 to the device list for this device.
    BesManager.deviceListStatusListener?.onDeviceStatusChanged(deviceMAC, 0)
    BesManager.deviceListStatusListener?.onDisconnected()
    BesManager.onDeviceInfoListener?.onDisconnected()
    BesManager.mBesCallbackManager.onDeviceDisconnected(device?.deviceMAC ?: "")
    EventBus.getDefault().post(DismissPopupEvent(device?.deviceMAC ?: ""))

    if (BesManager.autoAddDeviceListener != null) {
        LogUtils.e("AUTO　BES Connect Failed, invoke onAutoAddDeviceFailed")
        BesManager.autoAddDeviceListener?.onAutoAddDeviceFailed("", deviceMAC)
        // Cleared so a later status change does not report the same auto-add failure again.
        BesManager.autoAddDeviceListener = null
    }
}
