/*
 * Stores the result of a TWS status read in LorvevelManager.otaUpgrading and logs the time elapsed
 * since startTime.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils

class TwsStatusListener(private val startTime: Long) : LorvevelDeviceListener {
    override fun onRead(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {
        if (deviceStatusCode == LorvevelStatusCode.STATUS_SUCCESS && lorvevelBaseMsg?.msgID == LorvevelMessageID.TWS_STATUS) {
            // Only a Boolean true sets the flag; any other content, null included, clears it.
            // Failed reads and other message ids leave it as it was.
            LorvevelManager.otaUpgrading = lorvevelBaseMsg.msgContent == true
            LogUtils.d("getTwsConnectStatus:${lorvevelBaseMsg.msgID},msgContent:${lorvevelBaseMsg.msgContent},耗时：${System.currentTimeMillis() - startTime}")
        }
    }

    /**
     * Change notifications are ignored here.
     */
    override fun onChanged(deviceStatusCode: LorvevelStatusCode, lorvevelBaseMsg: LorvevelBaseMsg?) {

    }

}
