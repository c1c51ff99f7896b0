package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceInfoMapper
import com.realsil.sdk.bbpro.ad.DeviceStore

/**
 * Success builds the device info and chains a battery query. Any failure re-queries device info
 * with no retry limit.
 */
class QueryDeviceInfoListener(private val startTime: Long, private val deviceInfo: DeviceInfo) : LorvevelDeviceListener {
    override fun onRead(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
        if (deviceStatusCode == LorvevelStatusCode.STATUS_SUCCESS && lorvevelBaseMsg?.msgID == LorvevelMessageID.DEVICE_INFO && lorvevelBaseMsg is LorvevelDeviceInfoMsg) {
            LogUtils.e("getDeviceInfo success，耗时：${System.currentTimeMillis() - startTime}")
            val deviceInfo1 = DeviceInfoMapper.updateFromLorvevel(deviceInfo, lorvevelBaseMsg, null)
            DeviceStore.updateDeviceName(deviceInfo.edrAddress ?: "", deviceInfo.deviceName ?: "")
            // onDeviceInfo fires at most once while the flag stays true. The check runs 100 ms after success.
            // An answer that comes after the control screen has gone (no listener) leaves the flag for the next screen.
            LorvevelManager.launchPollingJob({
                LogUtils.e("mGetDeviceInfoFlag：${LorvevelManager.deviceInfoFlag}")
                if (!LorvevelManager.deviceInfoFlag) {
                    LorvevelManager.queryListener?.onDeviceInfo(deviceInfo1)
                    LogUtils.e("onUpdateDeviceInfo执行了没有啊")
                    LorvevelManager.deviceInfoFlag = LorvevelManager.queryListener != null
                }
            }, 100)
            // This is not delayed, so the battery query can start before onDeviceInfo runs.
            LorvevelManager.queryBatteryInfo(deviceInfo, lorvevelBaseMsg)
        } else {
            LogUtils.e("getDeviceInfo failed:$deviceStatusCode")
            // The retry uses the manager's current device and listener, not this instance's
            // deviceInfo.
            LorvevelManager.queryDeviceInfo(LorvevelManager.currentDeviceInfo, LorvevelManager.queryListener)
        }
    }

    override fun onChanged(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
        LogUtils.d("getDeviceInfo onChanged:$deviceStatusCode,msg:$lorvevelBaseMsg")
    }

}
