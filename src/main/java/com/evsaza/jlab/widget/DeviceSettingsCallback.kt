/*
 * Receives the reply to a device settings query, merges it into the owning SoundModeView's
 * DeviceInfo through DeviceSettingsMapper and repaints the mode buttons from the result, while
 * errors are only logged.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.evsaza.jlab.utils.DeviceSettingsMapper

class DeviceSettingsCallback(
    private val view: SoundModeView
) : OnRcspActionCallback<ADVInfoResponse> {

    override fun onSuccess(device: BluetoothDevice?, response: ADVInfoResponse?) {
        LogUtils.v("SoundModeView getDeviceSettingsInfo success:" + Gson().toJson(response?.keySettingsList))
        // The key settings list is logged before this check, so a null response is still logged
        // but leaves the view's device untouched.
        if (response == null) {
            return
        }
        // setDevice must run before applyDeviceInfo, which reads view.device back.
        view.setDevice(DeviceSettingsMapper.updateFromAdvInfo(view.device, response))
        view.applyDeviceInfo(view.device)
    }

    override fun onError(device: BluetoothDevice?, e: BaseError?) {
        LogUtils.v("SoundModeView getDeviceSettingsInfo error:" + e?.message)
    }
}
