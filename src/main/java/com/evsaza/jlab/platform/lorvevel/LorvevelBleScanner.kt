/*
 * Runs an unfiltered low-latency BLE scan and picks out advertisements whose raw record carries
 * fixed marker bytes, reading a classic Bluetooth address from each match. A bonded device already
 * in DeviceStore is ignored and scanning continues. A bonded but unlisted device goes to
 * onDeviceAlreadyPaired and an unbonded one to onStartBindDevice, and both of these stop the scan.
 * The listener set through setListener receives these calls until reset clears it.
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
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.blankj.utilcode.util.PermissionUtils
import com.realsil.sdk.bbpro.mac.MacAddressFormatter

@SuppressLint("MissingPermission")
class LorvevelBleScanner {
    companion object {
        private fun getBluetoothAdapter(): BluetoothAdapter {
            val manager: BluetoothManager =
                APP.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            return manager.adapter
        }
    }

    interface OnLorvevelBleScanCallback {
        fun onStartBindDevice(address: String)
        fun onScanFailed()
        fun onDeviceAlreadyPaired(edrAddress: String)
    }

    private var listener: OnLorvevelBleScanCallback? = null
    private var scanSettingsBuilder: ScanSettings.Builder? = null
    /**
     * startScan and stopScan share this one instance, and the platform stops a scan only when
     * stopScan is given the same callback that started it.
     */
    private val scanCallback = object : ScanCallback() {
            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                LogUtils.v("onScanFailed:errorCode:" + errorCode)
                listener?.onScanFailed()
            }

            @SuppressLint("MissingPermission")
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                if (result == null) {
                    return
                }

                val device = result.device
                if (result.scanRecord == null) {
                    return
                }
                val scanRecord = result.scanRecord!!
                val rawData = scanRecord.bytes
                val byteArray = rawData.toList()
                // Records shorter than 62 bytes are skipped, which also keeps the reads at indices
                // 5 through 17 in bounds.
                if (byteArray.size < 62) return

                // Each byte is compared as two-digit uppercase hex, so byte 5 must be 0x94 and
                // bytes 8 and 9 must be 0x20 and 0x36; any mismatch falls through and scanning
                // goes on.
                val str1 = String.format("%02X", byteArray[5])
                if (str1 == "94") {
                    val str2 = String.format("%02X", byteArray[8])
                    if (str2 == "20") {
                        val str3 = String.format("%02X", byteArray[9])
                        if (str3 == "36") {
                            // Byte 10 is only logged, and the address built from the raw record by
                            // MacAddressFormatter is matched by plain string equality against
                            // bonded and stored addresses.
                            LogUtils.v("pid:2036,language:" + String.format("%02X", byteArray[10]))
                            //获得该条广播数据里面的经典蓝牙地址
                            val _BtAddress =
                                MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 11, 17, true)
                            LogUtils.v(
                                "得到经典蓝牙地址:${_BtAddress}"
                            )
                            LogUtils.v("找到了对应的设备，经典蓝牙地址：${_BtAddress}")
                            //查询是否已经配对了该设备
                            val pairedDevice =
                                BluetoothUtil.getPairedDevices()
                                    ?.firstOrNull { it.address == _BtAddress }
                            // A null result from getPairedDevices counts as no match, so the
                            // device takes the binding path.
                            if (pairedDevice != null) {
                                LogUtils.v("在已配对的设备已存在这个设备" + _BtAddress)
                                //再查询该设备是否存在于我的产品列表，如果存在，就不处理
                                val productExist =
                                    DeviceStore.getDeviceList()
                                        .firstOrNull { it.edrAddress == pairedDevice.address }
                                if (productExist != null) {
                                    LogUtils.v("并且APP列表当中存在这个设备，说明配对过了并且已经添加了。让它继续扫描别的设备")
                                    return
                                }
                                //存在这个设备，但是还没添加的，交给回调执行SPP连接
                                LogUtils.v("在已配对的设备已存在这个设备，但是APP列表不存在这个设备，让它执行SPP连接")
                                stopScan()
                                listener?.onDeviceAlreadyPaired(_BtAddress)
                                return
                            } else {
                                LogUtils.v("这个设备还没有配对，交给SDK去配对和连接它")
                                listener?.onStartBindDevice(_BtAddress)
                                stopScan()
                                return
                            }
                        }
                    }
                }
            }
        }

    fun setListener(listener: OnLorvevelBleScanCallback) {
        this.listener = listener
    }

    /**
     * Resolved on first use from the application's BluetoothManager; bluetoothLeScanner can be
     * null while Bluetooth is off, hence the null-safe calls.
     */
    private val adapter: BluetoothAdapter by lazy {
        getBluetoothAdapter()
    }

    fun startScan() {
        // Stopping any earlier scan with this callback first keeps repeated startScan calls from
        // registering it twice.
        adapter.bluetoothLeScanner?.stopScan(scanCallback)
        scanSettingsBuilder = ScanSettings.Builder()
        scanSettingsBuilder?.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        if (adapter.isOffloadedScanBatchingSupported) {
            // A zero report delay delivers results one at a time through onScanResult instead of
            // in batches.
            scanSettingsBuilder?.setReportDelay(0L)
        }
        adapter.bluetoothLeScanner?.startScan(
            null,
            scanSettingsBuilder?.build(),
            scanCallback
        )
    }

    fun stopScan() {
        LogUtils.v("stopScan")
        // From Android 12 stopping needs the BLUETOOTH_SCAN permission; without it the call is
        // skipped and the scan keeps running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                adapter.bluetoothLeScanner?.stopScan(scanCallback)
            }
        } else {
            adapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    /**
     * The listener is cleared before stopping, so results delivered after reset reach no callback.
     */
    fun reset() {
        listener?.run {
            listener = null
        }
        stopScan()
    }
}
