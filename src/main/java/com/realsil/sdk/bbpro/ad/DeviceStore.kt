/*
 * Keeps known devices as one JSON array under the device_list key-value store, and the device in
 * use as one JSON object under using_device. Every call reads and rewrites the whole array.
 * Devices are identified by edrAddress, and updateDeviceInfo also matches bleAddress.
 * getDeviceList sets deviceListUnreadable, so the update and remove methods must check that flag
 * right after their read and before saving. An empty string under using_device means no device is
 * in use.
 */
package com.realsil.sdk.bbpro.ad

import android.bluetooth.BluetoothManager
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.blankj.utilcode.util.SPUtils as KeyValueStore

/**
 * 设备存储管理类，负责保存、获取和删除设备信息
 */
object DeviceStore {
    // Set when the stored list could not be parsed on the last read.
    private var deviceListUnreadable = false

    // 获取蓝牙服务
    private val bluetoothManager: BluetoothManager by lazy {
        APP.instance.getSystemService("bluetooth") as BluetoothManager
    }
    
    /**
     * 保存设备信息到存储中
     *
     * @param info 要保存的设备信息
     */
    fun saveDevice(info: DeviceInfo?) {
        if (info == null) return

        // 获取设备列表
        val list = getDeviceList()
        LogUtils.d("现有多少个：" + list.size)

        // 检查列表中是否已存在该设备
        if (list.isNotEmpty()) {
            // Matching is by edrAddress only. A known device is replaced at its old position,
            // while a new one is put at index 0, so newly added devices come first.
            val hasDevice = list.firstOrNull { it.edrAddress == info.edrAddress }
            if (hasDevice != null) {
                LogUtils.d("本地数据中已经存在这个设备:" + info.deviceName)
                LogUtils.d("原本的数据:" + Gson().toJson(hasDevice))
                //存在，进行设备信息替换
                val index = list.indexOf(hasDevice)
                list[index] = info
                LogUtils.d("新的数据:" + Gson().toJson(info))
            } else {
                list.add(0, info)
            }
        } else {
            list.add(0, info)
        }
        saveDeviceList(list)
    }
    
    /**
     * 清除当前使用的设备信息
     */
    fun clearUsingDevice() {
        KeyValueStore.getInstance("using_device").put("using_device", "")
    }
    
    /**
     * 获取设备列表
     *
     * @return 设备信息列表
     */
    fun getDeviceList(): MutableList<DeviceInfo> {
        var values: MutableList<DeviceInfo> = arrayListOf()
        // The flag is reset on every read, so it only describes the latest call.
        deviceListUnreadable = false
        val infoList = KeyValueStore.getInstance("device_list").getString("device_list")
        // An empty stored string means nothing was saved yet; it returns an empty list and leaves
        // the flag clear.
        if (infoList!!.isEmpty()) {
            return values
        }

        // A parse failure is swallowed and returns an empty list. The update and remove methods
        // then skip saving, so the stored list is kept; only adding a device replaces it.
        try{
            // 定义泛型类型的TypeToken，表示设备列表的数据类型
            val type = object : TypeToken<MutableList<DeviceInfo>>() {}.type
            values = Gson().fromJson<Any>(infoList, type) as MutableList<DeviceInfo>
        } catch (e: Exception) {
            deviceListUnreadable = true
        }
        return values
    }

    fun findDeviceByEdrAddress(edrAddress:String?): DeviceInfo? {
        // Each call rereads and parses the stored list and returns the first device with an equal
        // edrAddress; a null argument matches a device whose edrAddress is null.
        var deviceInfo = getDeviceList()
        deviceInfo.forEach { device->
            if(device.edrAddress == edrAddress){
                return device
            }
        }
        return  null
    }
    
    /**
     * 获取当前使用的设备信息
     *
     * @return 当前使用的设备信息，如果不存在则返回null
     */
    fun getUsingDevice(): DeviceInfo? {
        val infoString = KeyValueStore.getInstance("using_device").getString("using_device")
        // Parse failures are ignored, so a damaged entry and a cleared entry both give null.
        try{
            if (infoString!!.isNotEmpty()) {
                return Gson().fromJson(infoString, DeviceInfo::class.java)
            }
        } catch (e: Exception) {
        }
        return null
    }
    
    /**
     * 删除指定的设备信息
     *
     * @param info 要删除的设备信息
     * @return 更新后的设备列表
     */
    fun removeDevice(info: DeviceInfo?): List<DeviceInfo> {
        val list = getDeviceList()
        // When the list could not be read, the empty result is returned and nothing is saved.
        if (deviceListUnreadable) return list
        // Only the first device with the same edrAddress is removed, and a null info matches a
        // stored device whose edrAddress is null. The list is saved again even when no device
        // matched.
        val hasDevice = list.firstOrNull { it.edrAddress == info?.edrAddress }
        if (hasDevice != null) {
            list.remove(hasDevice)
            //如果当前使用的设备和被删除的设备是同一设备，那么要清除当前使用的设备记录
            val usingDevice = getUsingDevice()
            // Clearing the in-use entry keeps getUsingDevice from returning a device that is no
            // longer in the list.
            if (usingDevice != null && usingDevice.edrAddress == hasDevice.edrAddress) {
                clearUsingDevice()
            }
        }
        saveDeviceList(list)
        return list
    }
    
    /**
     * 保存设备列表
     *
     * @param deviceList 要保存的设备列表
     */
    fun saveDeviceList(deviceList: List<DeviceInfo>) {
        KeyValueStore.getInstance("device_list").put("device_list", Gson().toJson(deviceList))
    }

    /**
     * 保存当前使用的设备信息
     *
     * @param info 当前使用的设备信息
     */
    fun saveUsingDevice(info: DeviceInfo?) {
        if (info == null) return
        LogUtils.d("Save last use device:" + info.deviceName)
        KeyValueStore.getInstance("using_device").put("using_device", Gson().toJson(info))
    }
    
    /**
     * 更新设备的蓝牙地址
     *
     * @param edrAddress 设备的经典蓝牙地址
     * @param newBleAddress 新的低功耗蓝牙地址
     */
    fun updateBleAddress(edrAddress: String, newBleAddress: String) {
        val list = getDeviceList()
        if (deviceListUnreadable) return
        // As in updateDeviceName and updatePid, the first match is changed in place, and without a
        // match the unchanged list is still rewritten.
        val hasDevice = list.firstOrNull { it.edrAddress == edrAddress }
        if (hasDevice != null) {
            val index = list.indexOf(hasDevice)
            list[index].bleAddress = newBleAddress
        }
        saveDeviceList(list)
    }
    
    /**
     * 更新设备名称
     *
     * @param edrAddress 设备的经典蓝牙地址
     * @param deviceName 新的设备名称
     */
    fun updateDeviceName(edrAddress: String, deviceName: String?) {
        val list = getDeviceList()
        if (deviceListUnreadable) return
        val hasDevice = list.firstOrNull { it.edrAddress == edrAddress }
        if (hasDevice != null) {
            val index = list.indexOf(hasDevice)
            list[index].deviceName = deviceName
        }
        saveDeviceList(list)
    }
    
    /**
     * 更新设备的产品ID（PID）
     *
     * @param edrAddress 设备的经典蓝牙地址
     * @param pid 新的产品ID
     */
    fun updatePid(edrAddress: String?, pid: String) {
        val list = getDeviceList()
        if (deviceListUnreadable) return
        val hasDevice = list.firstOrNull { it.edrAddress == edrAddress }
        if (hasDevice != null) {
            val index = list.indexOf(hasDevice)
            list[index].pid = pid
        }
        saveDeviceList(list)
    }
    
    /**
     * 更新设备的完整信息
     *
     * @param edrAddress 设备的经典蓝牙地址或低功耗蓝牙地址
     * @param deviceName 新的设备名称
     * @param pid 新的产品ID
     * @param uid 新的UID
     * @param vid 新的VID
     * @param language 新的语言设置
     */
    fun updateDeviceInfo(
        edrAddress: String,
        deviceName: String?,
        pid: String?,
        uid: String?,
        vid: String?,
        language: String?
    ) {
        val list = getDeviceList()
        if (deviceListUnreadable) return
        // The address may be either the classic or the low-energy one.
        val hasDevice = list.firstOrNull { it.edrAddress == edrAddress || it.bleAddress == edrAddress }
        if (hasDevice != null) {
            val index = list.indexOf(hasDevice)
            list[index].deviceName = deviceName
            // Null values become empty strings and language becomes "Default", while languageType
            // is mapped from the raw argument, so a null language yields "Default" and "EN".
            list[index].pid = pid?:""
            list[index].uid = uid?:""
            list[index].vid = vid?:""
            list[index].language = language ?:"Default"
            list[index].languageType = DeviceInfoMapper.mapLanguageType(language)
        }
        saveDeviceList(list)
    }
}
