/*
 * Answers whether Bluetooth is usable and whether a saved device is connected. The adapter and the
 * location manager are fetched lazily from the application, so they are created on first use.
 * isDeviceConnected2 first checks the connect permission and the address format, then chooses a
 * connection query by pid. Three fixed pids use the platform's classic connection check, and every
 * other pid goes through ModelTypeResolver to one of six SDK-specific checks.
 */
package com.evsaza.jlab.utils

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.os.Build

import cn.zennelia.base.BaseApplication

import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.headset.QcyManager
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer

import com.realsil.sdk.bbpro.control2.ModelTypeResolver

@SuppressLint("StaticFieldLeak")
object BleChecker {
    private val bluetoothAdapterLazy = lazy {
        val bm =
            BaseApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bm!!.adapter
    }

    private val mLocationManager: LocationManager by lazy {
        BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }


    private val bluetoothAdapter: BluetoothAdapter
        get() {
            return bluetoothAdapterLazy.value
        }

    /**
     * 是否有蓝牙连接权限并且蓝牙已打开
     */
    fun isBluetoothReady(): Boolean {
        LogUtils.e("开始检查蓝牙相关是否开启")
        val androidVersion = Build.VERSION.SDK_INT
        LogUtils.v("Android版本:$androidVersion")
        if (androidVersion >= Build.VERSION_CODES.S) {
            val hasPermission = PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)
            val isEnable = isBluetoothEnabled
            LogUtils.v("Android12以上的蓝牙权限:$hasPermission，蓝牙:$isEnable")
            if (hasPermission && isEnable) {
                LogUtils.v("连接附近的设备权限ok，蓝牙已打开")
            } else {
                LogUtils.e("Not enough permissions")
                return false
            }
        } else {
            if (isBluetoothEnabled) {
                return true
            }
            LogUtils.e("Not enough permissions")
            return false
        }
        return true
    }

    /**
     * Returns true before Android 12 because BLUETOOTH_CONNECT does not exist there, so older
     * systems never block the connection checks.
     */
    fun hasConnectPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            true
        }
    }


    val isBluetoothEnabled: Boolean
        get() {
            return bluetoothAdapter.isEnabled
        }

    /**
     * 检查设备是否已经连接
     */
    @SuppressLint("MissingPermission")
    fun isDeviceConnected2(deviceInfo: DeviceInfo): Boolean {
        if (!hasConnectPermission()) {
            LogUtils.v("当前没有连接权限，直接返回false")
            return false
        }
        // getRemoteDevice rejects malformed addresses, so an invalid or null edrAddress returns
        // false here first.
        val isValidBtAddr = BluetoothAdapter.checkBluetoothAddress(deviceInfo.edrAddress)
        if (!isValidBtAddr) return false
        val remoteDevice = bluetoothAdapter.getRemoteDevice(deviceInfo.edrAddress) ?: return false
        // These pids bypass type resolution and use the classic Bluetooth connection state of the
        // remote device.
        if (deviceInfo.pid == "66" || deviceInfo.pid == "88" || deviceInfo.pid == "99") {
            val isConnected = BluetoothUtil.isBTConnected(remoteDevice)
            LogUtils.v("设备:${remoteDevice.address}" + ",Bt是否连接:$isConnected")
            return isConnected
        }
        // Each resolved type asks its own SDK; unlisted types, including unknown pids, count as
        // not connected.
        return when (ModelTypeResolver.resolveDeviceType(deviceInfo.pid, null)) {
            1 -> {
                val isConnected = RCSPController.getInstance().isDeviceConnected(remoteDevice)
                LogUtils.v("杰里是否已连接:$isConnected")
                isConnected
            }

            2 ->{
                val isConnected = LorvevelSDK.getInst().getLorvevelDeviceConnector().getLorvevelLinker().isConnected(deviceInfo.edrAddress)
                LogUtils.v("洛达是否已连接:$isConnected")
                isConnected
            }

            3 ->{
                val isConnected = SppTransportLayer.getInstance().isConnected(remoteDevice)
                LogUtils.v("瑞显是否已连接:$isConnected")
                isConnected
            }

            4 ->{
                // This type is queried by bleAddress, unlike the others, which use edrAddress.
                val isConnected = QcyManager.getHeadsetClient().isBleConnected(deviceInfo.bleAddress)
                LogUtils.v("QCY是否已连接:$isConnected")
                isConnected
            }

            5 ->{
                // Without a stored service config for this address there is nothing to query, so
                // the device counts as disconnected; only the BES_CONNECT state counts as
                // connected.
                val sppConfig = BesManager.getServiceConfig(deviceInfo.edrAddress?:"") ?:return false
                val isConnected =  SppConnector.getsConnector(
                    APP.getInstance(),
                    null
                ).getDeviceConnectState(sppConfig) == BesSdkConstants.BesConnectState.BES_CONNECT
                LogUtils.v("BES设备是否已连接:$isConnected")
                isConnected
            }

            6 ->{
                // A null edrAddress is passed on as an empty string rather than returning early.
                AwhaManagerV2.isDeviceConnected(deviceInfo.edrAddress?:"")
            }

            else -> {false}
        }

    }
}
