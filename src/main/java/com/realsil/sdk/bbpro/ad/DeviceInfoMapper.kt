/*
 * Copies values from a Lorvevel device-info message with optional battery info, an ADV info
 * response or RWS info onto an existing DeviceInfo, and returns that same instance. Each method
 * writes only the fields it knows and leaves the rest as they were. mapLanguageType turns a
 * language string into a short code and is called by DeviceStore.
 */
package com.realsil.sdk.bbpro.ad

import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.realsil.sdk.bbpro.model.RwsInfo
import java.util.LinkedList

/**
 * 设备信息映射器
 * 负责将不同平台的原始数据映射到统一的 DeviceInfo 模型
 */
object DeviceInfoMapper {

    /**
     * 从 Lorvevel 设备信息更新 DeviceInfo
     */
    fun updateFromLorvevel(
        deviceInfo: DeviceInfo,
        deviceInfoMessage: LorvevelDeviceInfoMsg,
        info: LorvevelBatteryInfo?
    ): DeviceInfo {
        val deviceList = deviceInfoMessage.msgContent as LinkedList<LorvevelDevice>
        // Only the first device of the message is read, so the message must carry at least one.
        val lorvevelDevice: LorvevelDevice = deviceList[0]

        // Battery levels depend on the pairing. With a partner present, master goes to left and
        // slave to right. A lone earbud on channel 1 reports its master level as left and right is
        // zeroed; on channel 2 it is the reverse. A null info or any other channel value leaves
        // both levels unchanged.
        if (LorvevelSDK.getInst().isPartnerExisting) {
            info?.let {
                deviceInfo.apply {
                    leftDeviceQuantity = info.masterLevel
                    rightDeviceQuantity = info.slaveLevel
                }
            }
        } else if (lorvevelDevice.channel.value == 1) {
            info?.let {
                deviceInfo.apply {
                    leftDeviceQuantity = info.masterLevel
                    rightDeviceQuantity = 0
                }
            }
        } else if (lorvevelDevice.channel.value == 2) {
            info?.let {
                deviceInfo.apply {
                    rightDeviceQuantity = info.masterLevel
                    leftDeviceQuantity = 0
                }
            }
        }

        // Name, firmware version and region are written whether or not battery info was given.
        deviceInfo.apply {
            deviceName = lorvevelDevice.deviceName
            versionName = lorvevelDevice.firmwareVer
            // The region is stored raw in both language and languageType, unlike
            // DeviceStore.updateDeviceInfo, which passes the language through mapLanguageType.
            val region = LorvevelManager.getRegion(lorvevelDevice.deviceMid)
            language = region
            languageType = region
        }
        return deviceInfo
    }

    /**
     * 从 ADV 信息响应更新 DeviceInfo
     */
    fun applyAdvInfo(
        deviceInfo: DeviceInfo,
        advInfo: ADVInfoResponse
    ): DeviceInfo {
        // Key settings are replaced only when the response carries a list; a null list keeps the
        // old settings, and an empty one clears them.
        if (advInfo.keySettingsList != null) {
            val domainList = mutableListOf<DeviceInfo.KeySettings>()
            advInfo.keySettingsList?.forEach { settings ->
                domainList.add(
                    DeviceInfo.KeySettings(
                        settings.keyNum,
                        settings.action,
                        settings.function
                    )
                )
            }
            deviceInfo.keySettings = domainList
        }
        // Battery levels, case battery and work mode are always overwritten.
        deviceInfo.leftDeviceQuantity = advInfo.leftDeviceQuantity
        deviceInfo.rightDeviceQuantity = advInfo.rightDeviceQuantity
        deviceInfo.boxQuantity = advInfo.chargingBinQuantity
        LogUtils.d("\u7535\u91cf\u6570\u636e\uff1aleft:" + deviceInfo.leftDeviceQuantity + ",right:" + deviceInfo.rightDeviceQuantity + ",box:" + deviceInfo.boxQuantity)
        deviceInfo.workModel = advInfo.workModel
        LogUtils.d("advInfo\u91cc\u9762\u7684\u540d\u79f0:" + advInfo.deviceName)
        return deviceInfo
    }

    /**
     * 从 RWS 信息更新 DeviceInfo
     */
    fun applyRwsInfo(
        deviceInfo: DeviceInfo,
        rwsInfo: RwsInfo
    ): DeviceInfo {
        deviceInfo.leftDeviceQuantity = rwsInfo.leftBatteryValue
        deviceInfo.rightDeviceQuantity = rwsInfo.rightBatteryValue
        return deviceInfo
    }

    /**
     * 映射语言类型
     */
    fun mapLanguageType(languageType: String?): String {
        // Matching is exact and case-sensitive: "Europe_Asia" gives "EU" and "Transformer" gives
        // "TF", while null, empty or any other value gives "EN".
        var languageSeg = "EN"
        if (languageType.isNullOrEmpty()) {
            return languageSeg
        }
        if (languageType == "Europe_Asia") {
            languageSeg = "EU"
        } else if (languageType == "Transformer") {
            languageSeg = "TF"
        }
        return languageSeg
    }
}
