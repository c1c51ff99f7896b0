/*
 * Logs the result of a Lorvevel set call. Only onChanged acts, and only on STATUS_SUCCESS does it
 * log the new on/off value taken from msgContent.
 */
package com.evsaza.jlab.widget

import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils

class LorvevelSetListener : LorvevelDeviceListener {

    override fun onRead(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
    }

    override fun onChanged(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
        LogUtils.v("onChanged:$code")
        if (code === LorvevelStatusCode.STATUS_SUCCESS) {
            LogUtils.v("更新开光状态为:" + msg?.msgContent as Boolean)
        }
    }
}
