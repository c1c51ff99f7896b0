// Stand-in for the Realtek BBPro SDK's vendor model: the callback the app extends and the client whose
// commands go to the connected headset (StandInHeadset answers them).
package com.realsil.sdk.bbpro.vendor

import com.realsil.sdk.bbpro.Opcode
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.core.BeeError
import com.realsil.sdk.bbpro.model.DeviceInfo
import com.realsil.sdk.bbpro.model.KeyMmiSettings
import com.realsil.sdk.bbpro.profile.AppReq

open class VendorModelCallback {
    /** 264: the link is up and the device's data is ready. */
    open fun onStateChanged(state: Int) {}
    open fun onDeviceInfoChanged(type: Int, deviceInfo: DeviceInfo) {}
    open fun onOperationComplete(type: Int, status: Byte) {}
    open fun onKeyMapSettingsReported(mmiSettingsList: MutableList<KeyMmiSettings>?) {}
    open fun onRwsKeyMapSettingsReported(mmiSettingsList: MutableList<KeyMmiSettings>?) {}
}

class VendorModelClient internal constructor(private val manager: PeripheralConnectionManager) {
    fun registerCallback(callback: VendorModelCallback) = manager.registerVendorModelCallback(callback)
    fun unregisterCallback(callback: VendorModelCallback) = manager.unregisterVendorModelCallback(callback)
    fun sendAppReq(req: AppReq): BeeError = manager.sendVendorCommand(req.encode())

    fun getBudInfo() = manager.send(Opcode.GET_BUD_INFO)
    fun setListeningMode(mode: Byte) = manager.send(Opcode.SET_LISTENING_MODE, mode.toInt())
    fun queryListeningModeInfo() = manager.send(Opcode.GET_LISTENING_MODE)
    fun getLockButtonState() = manager.send(Opcode.GET_LOCK_BUTTON)
    fun toggleLockButton() = manager.send(Opcode.TOGGLE_LOCK_BUTTON)
    val keyMmiMap: BeeError get() = manager.send(Opcode.GET_KEY_MAP)
    fun setKeyMmiMap(setting: ByteArray) = manager.send(Opcode.SET_KEY_MAP, *setting.map { it.toInt() }.toIntArray())
    fun getEarDetectionStatus() = manager.send(Opcode.GET_EAR_DETECTION)
    fun toggleEarDetectionStatus() = manager.send(Opcode.TOGGLE_EAR_DETECTION)
    val vpLanguage: BeeError get() = manager.send(Opcode.GET_VP_LANGUAGE)
}
