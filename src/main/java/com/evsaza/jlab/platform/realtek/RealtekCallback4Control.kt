/*
 * A Realtek SDK callback for a control screen. Device-info events of type 59 build a pid from the
 * company and model ids and store it under the connected device's address. State 260 asks the
 * listener to refresh devices inside the supplied coroutine scope. State 264 is only logged.
 */
package com.evsaza.jlab.platform.realtek

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleCoroutineScope
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.platform.DeviceInfoListener
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.BeeProManager
import com.realsil.sdk.bbpro.BumblebeeCallback
import kotlinx.coroutines.launch

class RealtekCallback4Control(private val onDeviceInfoListener: DeviceInfoListener, val scope: LifecycleCoroutineScope?) : BumblebeeCallback() {

    @SuppressLint("MissingPermission")
    override fun onDeviceInfoChanged(deviceInfo: com.realsil.sdk.bbpro.model.DeviceInfo?, p1: Int) {
        super.onDeviceInfoChanged(deviceInfo, p1)
        if (p1 == 59) {
            // Example: companyId 12 and modelId 3 give "RTK123". A null deviceInfo gives
            // "RTKnullnull", because Kotlin string concatenation writes null as text.
            val pid = "RTK" + deviceInfo?.companyId + deviceInfo?.modelId
            val device = BeeProManager.getInstance(APP.instance.getContext()).connectedDevice
            LogUtils.d("后去成功的这个：${deviceInfo?.brEdrName}，是否就是:${device.name}")
            DeviceStore.updatePid(device.address, pid)
        }
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        when (state) {
            264 -> {
                LogUtils.d("数据同步完成")
            }

            260 -> {
                // When no scope was supplied, the refresh is skipped.
                scope?.launch {
                    onDeviceInfoListener.refreshDevices()
                }
            }
        }
    }

}
