/*
 * Handles the SDK's reply to a battery read. On success it merges the battery levels into the
 * device info and hands the result to the query listener through a polling job. On failure it asks
 * LorvevelManager to read again, up to a limit.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceInfoMapper

/**
 * Retries the battery read on failure. All instances share LorvevelManager.queryCount, so the limit
 * counts across instances.
 */
class QueryBatteryInfoListener(private val deviceInfo: DeviceInfo?, private val deviceInfoMsg: LorvevelDeviceInfoMsg?) :
    LorvevelDeviceListener {
    override fun onRead(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
        // Success needs both the status code and the BATTERY_STATUS id; any other reply, including
        // a null message, takes the retry path.
        if (deviceStatusCode == LorvevelStatusCode.STATUS_SUCCESS && lorvevelBaseMsg?.msgID == LorvevelMessageID.BATTERY_STATUS) {
            val info = lorvevelBaseMsg.msgContent as LorvevelBatteryInfo
            LogUtils.d("获取电量信息成功:master:${info.masterLevel},slaveLevel:${info.slaveLevel}")
            // Resetting here gives the next run of failures a fresh set of retries.
            LorvevelManager.queryCount = 0
            val deviceInfo1 = DeviceInfoMapper.updateFromLorvevel(deviceInfo!!, deviceInfoMsg!!, info)
            // The 0 is the delay, so the quantity callback and then the update callback run as
            // soon as the job starts.
            LorvevelManager.launchPollingJob({
                LorvevelManager.queryListener?.onQuantityChanged(deviceInfo1)
                LorvevelManager.queryListener?.onDeviceUpdated(deviceInfo1)
            }, 0)
        } else {
            // Counts 0, 1 and 2 each start a retry, so three failures in a row bring it to 3 and
            // later failures only log.
            if (LorvevelManager.queryCount >= 3) {
                //重新获取，至三次
                LogUtils.e("getBatteryInfo 重新获取失败")
            } else {
                LogUtils.e("getBatteryInfo failed，重新获取")
                // If either constructor value is null, return leaves onRead before the count
                // rises.
                LorvevelManager.queryBatteryInfo(deviceInfo ?: return, deviceInfoMsg ?: return)
                LorvevelManager.queryCount++
            }
        }
    }

    override fun onChanged(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
        LogUtils.d("getBatteryInfo onChanged:$deviceStatusCode,msg:$lorvevelBaseMsg")
    }

}
