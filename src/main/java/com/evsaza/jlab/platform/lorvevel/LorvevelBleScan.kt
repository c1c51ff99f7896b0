/*
 * Runs an unfiltered low-latency BLE scan and picks out advertisements whose raw record holds
 * fixed byte values, then reads a classic Bluetooth address from that record. The owner sets an
 * OnLorvevelBleScanCallback and calls startScan, and the inner LorvevelScanCallback then decides
 * for each result. An address not among bonded devices triggers a pairing request. A bonded
 * address missing from DeviceStore triggers an SPP request, and scanning stops in both of these
 * cases. A bonded address already in DeviceStore is skipped and scanning goes on, while
 * resetCallback drops the listener and stops the scan.
 */
package com.evsaza.jlab.platform.lorvevel

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.mac.MacAddressFormatter

@SuppressLint("MissingPermission")
class LorvevelBleScan {
    interface OnLorvevelBleScanCallback {
        fun onPairingRequired(host: String)
        fun onSppConnectRequired(host: String)
        fun onScanFailed2()
    }

    private var callback: OnLorvevelBleScanCallback? = null
    /**
     * Resolved on first use through getBluetoothAdapter, from the application-wide context.
     */
    private val mBluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothManager = APP.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }
    /**
     * One shared instance, so stopScan passes the same object that startScan registered and
     * Android can match the running scan.
     */
    val scanCallback: LorvevelScanCallback = LorvevelScanCallback()
    var settingsBuilder: ScanSettings.Builder? = null

    /**
     * After this, results are still filtered, but every notification is dropped through the
     * null-safe callback calls.
     */
    fun resetCallback() {
        if (callback != null) {
            callback = null
        }
        stopScan()
    }

    fun getBluetoothAdapter(): BluetoothAdapter {
        return mBluetoothAdapter
    }

    fun setCallback(onLorvevelBleScanCallback: OnLorvevelBleScanCallback) {
        this.callback = onLorvevelBleScanCallback
    }

    fun startScan() {
        // 停止扫描
        getBluetoothAdapter().bluetoothLeScanner?.stopScan(scanCallback)
        // 使用ScanSettings.Builder构建一个设置对象
        settingsBuilder = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 设置扫描模式为低延迟模式
        // 如果支持离线扫描批处理，则设置报告延迟为0(不使用批处理)
        if (getBluetoothAdapter().isOffloadedScanBatchingSupported) {
            // A delay of 0 delivers each result to onScanResult at once; onBatchScanResults is not
            // overridden here.
            settingsBuilder?.setReportDelay(0)
        }
        // 获取蓝牙适配器进行扫描
        getBluetoothAdapter().bluetoothLeScanner?.startScan(null, settingsBuilder?.build(), scanCallback)
    }

    fun stopScan() {
        LogUtils.d("stopScan")
        // From Android 12 on, stopScan needs BLUETOOTH_SCAN, so the call is skipped when that
        // permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                getBluetoothAdapter().bluetoothLeScanner?.stopScan(scanCallback)
            }
        } else {
            getBluetoothAdapter().bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    inner class LorvevelScanCallback() : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            LogUtils.d("onScanFailed:errorCode:$errorCode")
            callback?.onScanFailed2()
        }

        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result == null) {
                return
            }

            val device = result.device
            val record = result.scanRecord!!
            // 将字节数组转换为列表，以便更方便地操作
            val manufacturerData = record.bytes.toList()
            // Records shorter than 62 bytes are dropped, which keeps the fixed indexes 5 through
            // 17 in range.
            if (manufacturerData.size < 62) {
                return
            }
            // %02X gives two uppercase hex digits even for negative bytes: a byte of -1 formats as
            // "FF".
            if ("%02X".format(manufacturerData[5]) != "94") {
                return
            }

            if ("%02X".format(manufacturerData[8]) != "20") {
                return
            }

            if ("%02X".format(manufacturerData[9]) != "36") {
                return
            }
            val plIndex = "%02X".format(manufacturerData[10])
            LogUtils.d("pid:2036,language:$plIndex")
            // 第11到17字节为经典蓝牙地址
            val realTekBleScan = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 11, 17, true)

            LogUtils.d("得到经典蓝牙地址:$realTekBleScan")
            LogUtils.d("找到了对应的设备，经典蓝牙地址：$realTekBleScan")
            // Set to true once the address is found among bonded devices; it then keeps the
            // pairing request below from firing.
            var needSpp = false
            for (realBindDevice in BluetoothUtil.getPairedDevices() ?: emptyList()) {
                if (realBindDevice.address == realTekBleScan) {
                    // 说明这个设备在已配对的设备中已经存在
                    LogUtils.d("在已配对的设备已存在这个设备$realTekBleScan")
                    needSpp = true
                    var needCreateSpp = true
                    DeviceStore.getDeviceList().forEach {
                        it.edrAddress?.let {
                            if (it == realBindDevice.address) {
                                // 已经存在APP列表就无需创建
                                needCreateSpp = false
                                // Only moves on to the next DeviceStore entry; once set,
                                // needCreateSpp stays false.
                                return@forEach
                            }
                        }
                    }
                    if (needCreateSpp) {
                        LogUtils.d("在已配对的设备已存在这个设备，但是APP列表不存在这个设备，让它执行SPP连接")
                        // 让它执行SPP连接
                        stopScan()
                        callback?.onSppConnectRequired(realTekBleScan)
                        return
                    } else {
                        LogUtils.d("并且APP列表当中存在这个设备，说明配对过了并且已经添加了。让它继续扫描别的设备")
                    }
                    // A bonded device already in DeviceStore leaves needSpp true and scanning
                    // running, so no callback fires.
                    break
                }
            }
            if (!needSpp) {
                // 说明还没配对，交给SDK去配对
                LogUtils.d("这个设备还没有配对，交给SDK去配对和连接它")
                // The listener is told before the scan stops here, while the SPP branch stops the
                // scan first.
                callback?.onPairingRequired(realTekBleScan)
                // 停止扫描
                stopScan()
            }
        }
    }
}
