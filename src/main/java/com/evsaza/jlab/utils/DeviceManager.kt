/*
 * Persists known devices and the last used device as Gson JSON in SPUtils stores. Every read
 * parses the whole device list afresh and every change rewrites it, with entries matched by
 * edrAddress. The last used device lives in a separate store and is not tied to the list, so
 * removing a device from the list leaves it there.
 */
package com.evsaza.jlab.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo

@SuppressLint("StaticFieldLeak")
object DeviceManager {
    /**
     * Created on first use from the application context; only getBluetoothManager reads it.
     */
    private val bluetoothManagerLazy = lazy { APP.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    /**
     * 保存设备信息
     */
    fun saveDevice(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) return
        val dataList = getDeviceList()
        LogUtils.v("现有多少个：${dataList.size}")
        if (dataList.isNotEmpty()) {
            // The let block ends with a log call that returns Unit, so isSaved is null only when
            // no entry matched.
            val isSaved = dataList.find { it.edrAddress == deviceInfo.edrAddress }?.let { exsistDevice ->
                LogUtils.v("本地数据中已经存在这个设备:${deviceInfo.deviceName}")
                LogUtils.v("原本的数据:${Gson().toJson(exsistDevice)}")
                val deviceIndexOf = dataList.indexOf(exsistDevice)
                dataList[deviceIndexOf] = deviceInfo
                LogUtils.v("新的数据:${Gson().toJson(deviceInfo)}")
            }

            if (isSaved == null) {
                dataList.add(0, deviceInfo)
            }
        } else dataList.add(0, deviceInfo)
        saveDeviceList(dataList)
    }

    /**
     * The update methods change only the first entry with this edrAddress. When none matches,
     * nothing is written, so a saved list that could not be read is kept.
     */
    fun updateDeviceName(edrAddress: String, newName: String?) {
        val dataList = getDeviceList()
        val deviceInfo = dataList.find { it.edrAddress == edrAddress }
        if (deviceInfo != null) {
            val index = dataList.indexOf(deviceInfo)
            dataList[index].deviceName = newName
            saveDeviceList(dataList)
        }
    }

    fun updateBleAddress(edrAddress: String, newBleAddress: String) {
        val dataList = getDeviceList()
        val deviceInfo = dataList.find { it.edrAddress == edrAddress }
        if (deviceInfo != null) {
            val index = dataList.indexOf(deviceInfo)
            dataList[index].bleAddress = newBleAddress
            saveDeviceList(dataList)
        }
    }

    fun updatePid(macAddress: String?, pid: String) {
        val dataList = getDeviceList()
        val deviceInfo = dataList.find { it.edrAddress == macAddress }
        if (deviceInfo != null) {
            val index = dataList.indexOf(deviceInfo)
            dataList[index].pid = pid
            saveDeviceList(dataList)
        }
    }

    /**
     * Overwrites all fields at once: a null pid, uid or vid becomes an empty string, a null
     * language becomes Default, and languageType is mapped from the raw newLanguage, null
     * included.
     */
    fun updateDeviceInfo(edrAddress: String, newNameString: String?, newPid: String?, newUid: String?,newVid: String?,newLanguage: String?) {
        val dataList = getDeviceList()
        val deviceInfo = dataList.find { it.edrAddress == edrAddress }
        if (deviceInfo != null) {
            val index = dataList.indexOf(deviceInfo)
             dataList[index].apply {
                deviceName = newNameString
                pid = newPid ?: ""
                uid = newUid ?: ""
                vid = newVid ?: ""
                language = newLanguage ?: "Default"
                languageType = com.realsil.sdk.bbpro.ad.DeviceInfoMapper.mapLanguageType(newLanguage)
            }
            saveDeviceList(dataList)
        }
    }

    fun saveDeviceList(deviceList: List<DeviceInfo>) {
        // Writes the whole list as one JSON string under one key, replacing whatever was there.
        SPUtils.getInstance("device_list").put("device_list", Gson().toJson(deviceList))
    }

    fun getDeviceList(): MutableList<DeviceInfo> {
        val list = mutableListOf<DeviceInfo>()
        val deviceLocalListString = SPUtils.getInstance("device_list").getString("device_list")
        // Nothing saved yet gives an empty list; unparsable JSON also falls back to a new empty
        // list, so callers cannot tell the two apart.
        if (deviceLocalListString.isEmpty()) return list
        return try {
            return Gson().fromJson<Any>(
                deviceLocalListString,
                DeviceInfoListToken().type
            ) as MutableList<DeviceInfo>
        } catch (e: Exception) {
            list
        }
    }

    /**
     * Returns the list after removal, or the list as read when no entry matched; only the first
     * match is removed.
     */
    fun removeDevice(deviceInfo: DeviceInfo?): MutableList<DeviceInfo> {
        val dataList = getDeviceList()
        val deviceFilter = dataList.find { it.edrAddress == deviceInfo?.edrAddress }
        deviceFilter?.let {
            dataList.remove(it)
            saveDeviceList(dataList)
        }
        return dataList
    }



    fun findDeviceByEdrAddress(edrAddress: String?): DeviceInfo? {
        val dataList = getDeviceList()
        return dataList.find { it.edrAddress == edrAddress }
    }

    fun saveUsingDevice(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) return
        LogUtils.v("Save last use device:${deviceInfo.deviceName}")
        SPUtils.getInstance("using_device").put("using_device", Gson().toJson(deviceInfo))
    }

    fun getBluetoothManager():BluetoothManager{
        return bluetoothManagerLazy.value
    }

    /**
     * Returns null both when nothing has been saved and when the stored JSON cannot be parsed.
     */
    fun getUsingDevice(): DeviceInfo? {
        val deviceLastUseString = SPUtils.getInstance("using_device").getString("using_device")
        return try {
            if (deviceLastUseString.isNotEmpty()) {
                return Gson().fromJson(deviceLastUseString, DeviceInfo::class.java)
            }
            null
        }catch (e:Exception){
            null
        }
    }

    /**
     * Builds a BluetoothDevice from the saved edrAddress; it does not check that the device is
     * bonded or connected.
     */
    fun getUsingBluetoothDevice(): BluetoothDevice? {
        val usingDevice = getUsingDevice()?: return null
        return getBluetoothManager().adapter.getRemoteDevice(usingDevice.edrAddress)?: return null
    }
}
