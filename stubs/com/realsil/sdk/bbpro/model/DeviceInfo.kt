// Stand-in for the Realtek BBPro SDK's device model: what the SDK last read from the headset
// (filled from the stand-in device in StandInHeadset.fill), key-map entries and the buds' battery.
package com.realsil.sdk.bbpro.model

import com.realsil.sdk.bbpro.apt.AptVolumeInfo
import com.realsil.sdk.bbpro.vp.VpLanguage

class DeviceInfo {
    var brEdrName: String = ""
    var companyId: Int = 0
    var modelId: Int = 0
    var leftBattery: Int = 0
    var rightBattery: Int = 0
    var listeningModeState: Int = 0
    var supportedListeningModes: ByteArray? = null
    var aptVolumeVersion: Int = 1
    var aptVolumeInfo: AptVolumeInfo? = null
    var lockButtonStatus: Int = 0
    var isEarDetectionOn: Boolean = false
    var vpLanguage: VpLanguage = VpLanguage()
    var keyMmiSettings: MutableList<KeyMmiSettings> = mutableListOf()

    fun wrapperRwsInfo(): RwsInfo = RwsInfo(leftBattery, rightBattery)
}

class KeyMmiSettings {
    var bud: Byte = 0
    var scenario: Byte = 0
    var clickType: Byte = 0
    var mmiIndex: Byte = 0
}

class RwsInfo(val leftBatteryValue: Int, val rightBatteryValue: Int)
