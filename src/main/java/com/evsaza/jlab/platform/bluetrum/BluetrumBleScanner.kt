/*
 * Scans BLE advertisements with no filter, keeps the ones whose raw record contains a fixed
 * three-byte sequence, and ranks the collected devices once 500 ms pass with no new or changed
 * match. Results arrive in mScanCallback on the scanner's callback thread and are stored in a
 * concurrent map. The debounce and the ranking run as coroutines on one dedicated single-thread
 * executor, which also owns the beacon lists. Ranking turns each record into a DeviceBeacon and
 * compares beacon addresses with paired, classic-connected devices and DeviceStore's list. It then
 * reports through OnBluetrumBleScanCallback either an SPP connect, or a bind plus a new DeviceInfo
 * handed to BluetrumManager.
 */
package com.evsaza.jlab.platform.bluetrum

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.realsil.sdk.bbpro.ad.DeviceStore

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * MissingPermission is suppressed for the whole class; the only explicit permission check is the
 * API 31+ branch in stopScan.
 */
@SuppressLint("MissingPermission")
class BluetrumBleScanner {

    private var scanSettingsBuilder: ScanSettings.Builder? = null
    private var callback: OnBluetrumBleScanCallback? = null
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        createBluetoothAdapter()
    }

    private var currentPid = ""

    /**
     * Address of the unpaired beacon chosen for binding by the last ranking; startScanBle resets
     * it to empty, and it stays empty when a connected beacon is chosen instead.
     */
    var currentBindAndConnectAddr = ""
        private set

    /**
     * Created lazily by getScanScope and closed by destroy; every debounce and ranking coroutine
     * shares this one thread, which is why beacons and beaconAddresses need no locking.
     */
    private var scanCoroutineDispatcher: ExecutorCoroutineDispatcher? = null
    private var scanCoroutineScope: CoroutineScope? = null

    private val beaconAddresses: MutableList<String> = mutableListOf()
    /**
     * Keyed by BLE device address; written from the scan callback thread and read from the scan
     * thread, hence the concurrent map.
     */
    private val scanResults: ConcurrentHashMap<String, ScanResult> =
        ConcurrentHashMap<String, ScanResult>()
    private var beacons: MutableList<DeviceBeacon> = mutableListOf()
    /**
     * scanResultJob is the 500 ms debounce; delayedScanJob is the paired-device ranking started
     * from inside it.
     */
    private var scanResultJob: Job? = null
    private var delayedScanJob: Job? = null

    /**
     * byte[]类型的方法扩展：判断其中是否包含指定的元素序列
     * @param subArray 子数组
     * @return 是否包含
     */
    fun ByteArray.containsSequence(subArray: ByteArray): Boolean {
        // Slides a window of subArray's length over the receiver, e.g. receiver [01,10,FF,42] and
        // a 3-byte subArray give maxIndex 1, and the window at i=1 matches; a longer subArray
        // returns false at once.
        val maxIndex = this.size - subArray.size
        if (maxIndex < 0) return false

        for (i in 0..maxIndex) {
            // 提取当前子数组窗口
            val window = this.sliceArray(i until i + subArray.size)
            // 使用标准库方法比较数组内容
            if (window.contentEquals(subArray)) {
                return true
            }
        }
        return false
    }

    /**
     * After destroy has nulled the dispatcher, the next call builds a fresh thread and scope, so
     * the scanner can be started again.
     */
    private fun getScanScope(): CoroutineScope? {
        if (scanCoroutineDispatcher == null) {
            val coroutineThreadFactory = ThreadFactory { r: Runnable? ->
                val tcpThread =
                    Thread(r, "Bluetrum Scan Thread")
                tcpThread
            }
            scanCoroutineDispatcher = Executors
                .newSingleThreadExecutor(coroutineThreadFactory)
                .asCoroutineDispatcher()
            scanCoroutineScope = CoroutineScope(scanCoroutineDispatcher!!)
        }
        return scanCoroutineScope
    }

    fun destroy() {
        // The callback is cleared first, so a ranking job that reaches callback?. afterwards
        // delivers nothing.
        callback?. let {
            callback = null
        }
        stopScan()
        // Closing the dispatcher shuts down its executor thread.
        scanCoroutineDispatcher?.close()
        scanCoroutineDispatcher = null
        scanCoroutineScope = null
    }

    /**
     * Returns true only when the address was already stored and both raw records are byte-equal.
     * An unseen address returns false without storing; a changed or null record is stored and
     * returns false. Example: A seen twice with identical bytes gives false, then true.
     */
    private fun updateScanResult(address: String, newResult: ScanResult): Boolean {
        val oldScanResult = scanResults[address] ?: return false

        val oldRawData = oldScanResult.scanRecord?.bytes
        val newRawData = newResult.scanRecord?.bytes

        val equals = if (oldRawData != null && newRawData != null) {
            oldRawData.contentEquals(newRawData)
        } else {
            false
        }
        scanResults[address] = newResult

        return equals
    }

    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            LogUtils.v("onScanFailed:errorCode:$errorCode")
            callback?.onScanFailed()
        }

        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result == null) return

            // 使用可空类型处理 scanRecord
            result.scanRecord?.let { scanRecord ->
                // 获取原始字节数组
                val rawBytes = scanRecord.bytes

                // 安全检查字节数组有效性
                if (rawBytes.size >= 15) {
                    // 10 FF 42
                    if (isABMate(rawBytes)) {
                        val address = result.device.address
                        val rawScanBytes = result.scanRecord?.bytes

                        // Only a new address or a changed record restarts the debounce; identical
                        // repeats leave the pending job alone, so ranking begins 500 ms after the
                        // last change.
                        if (!updateScanResult(address, result)) {
                            LogUtils.v("匹配到Bluetrum设备:$rawBytes,raw hex长度:${rawBytes.size},byte size:${result.scanRecord?.bytes?.size}")

                            scanResults[address] = result
                            LogUtils.v("此时此刻扫描到了:${scanResults.size} 个设备：$scanResults")

                            scanResultJob?.cancel()

                            // The job runs on the scan thread and first stops the scan, so no
                            // further results are added while it ranks.
                            scanResultJob = getScanScope()?.launch {
                                delay(500)
                                stopScan()
                                LogUtils.v("开始处理扫描到的所有设备")
                                if (scanResults.isEmpty()) return@launch
                                // toMap() takes a snapshot, so callback writes during the loop do
                                // not affect which entries are visited.
                                scanResults.toMap().mapKeys { entry ->
                                    val scanAddress = entry.key
                                    LogUtils.e("hexRaw:" + ConvertUtils.bytes2HexString(entry.value.scanRecord!!.bytes))
                                    LogUtils.e("1602".toInt().toString())
                                    // Manufacturer data is read under key 1602; entries for which
                                    // isDeviceBeacon is false are skipped without adding a beacon.
                                    val manufacturerSpecificData =
                                        entry.value.scanRecord!!.getManufacturerSpecificData(1602)
                                    if (!DeviceBeacon.isDeviceBeacon(manufacturerSpecificData)) return@mapKeys
                                    val deviceBeacon =
                                        DeviceBeacon(entry.value.device, entry.value.rssi, manufacturerSpecificData!!)
                                    val btAddress = deviceBeacon.btAddress
                                    deviceBeacon.productId.toString()
                                    beacons.add(deviceBeacon)
                                    beaconAddresses.add(btAddress!!)

                                    // This loop runs on the single scan thread without suspending,
                                    // so each launch is only queued. Cancelling it for the next
                                    // beacon stops it before it starts; only the job for the last
                                    // beacon runs, and it sees every collected beacon.
                                    delayedScanJob?.cancel()
                                    delayedScanJob = getScanScope()?.launch {
                                        runCatching {
                                            withContext(Dispatchers.IO) {
                                                BluetoothUtil.getPairedDevices()
                                            }
                                        }.onFailure {
                                            LogUtils.e("getPairedDevices failed:$it")
                                            // A failure is reported only if this job was not
                                            // cancelled meanwhile.
                                            if (isActive) callback?.onScanFailed()
                                        }.onSuccess { pairedDevices ->
                                            // 已配对且经典蓝牙已连接的设备
                                            val connectedDevices = pairedDevices?.filter {
                                                BluetoothUtil.isBTConnected(APP.Companion.getInstance(), it)
                                            }
                                            // connectedNotLocal is the paired, classic-connected
                                            // addresses minus every edrAddress in DeviceStore;
                                            // when pairedDevices is null it is null and the empty
                                            // set below leaves highestPriority empty.
                                            val localAddresses = DeviceStore.getDeviceList().map { it.edrAddress }
                                            val connectedNotLocal = connectedDevices?.map { it.address }
                                                ?.subtract(localAddresses.toSet())
                                            // First choice: beacons that are paired, connected
                                            // over classic Bluetooth and absent from the DeviceStore.getDeviceList()
                                            // list. intersect keeps the order of beaconAddresses,
                                            // so first() is the earliest such beacon found.
                                            val highestPriority = beaconAddresses
                                                .intersect(connectedNotLocal ?: mutableListOf<String>().toSet())
                                                .toList()
                                            if (highestPriority.isNotEmpty()) {
                                                LogUtils.v("因为这是最高优先集合，它是必定已配对，已经典蓝牙连接，且不在本地的集合,所以直接把第一个进行spp连接即可")
                                                stopScan()
                                                LogUtils.v("最高优先集合中的第一个:经典蓝牙地址是:" + highestPriority.first().toString())
                                                // intersect yields only addresses, so the matching
                                                // beacon is looked up again by btAddress.
                                                val targetDeviceBeacon = beacons.firstOrNull {
                                                    it.btAddress == highestPriority.first().toString()
                                                }
                                                LogUtils.v("与上面匹配的最优DeviceBeacon的是:" + Gson().toJson(targetDeviceBeacon))
                                                if (targetDeviceBeacon != null) {
                                                    callback?.onStartSppConnect(targetDeviceBeacon)
                                                } else {
                                                    LogUtils.v("targetDeviceBeacon 为null，终止")
                                                }
                                                return@launch
                                            }
                                            LogUtils.e("最高优先集合为空，现在处理次要优先的逻辑," + Gson().toJson(beaconAddresses))
                                            // Second choice: beacons absent from the paired list.
                                            // subtract keeps beaconAddresses order, so beacons [A,
                                            // B] with A paired give subFirst B.
                                            if (beaconAddresses.isNotEmpty()) {
                                                val unpairedAddresses = beaconAddresses
                                                    .subtract(pairedDevices!!.map { it.address }.toSet())
                                                LogUtils.e("未配对的设备有:" + Gson().toJson(unpairedAddresses))
                                                if (unpairedAddresses.isEmpty()) return@launch
                                                val subFirst = unpairedAddresses.first()
                                                LogUtils.e("subFirst:$subFirst")
                                                val remoteDevice = bluetoothAdapter.getRemoteDevice(subFirst)
                                                LogUtils.v("device:type:${remoteDevice.type},${remoteDevice.name},mac:${remoteDevice.address}")
                                                LogUtils.v("mBluetrumBleScanCallback:$callback")
                                                callback?.onStartBindDevice(subFirst!!)
                                                // Recorded after the bind callback so callers can
                                                // read which address the binding targets.
                                                currentBindAndConnectAddr = subFirst
                                                stopScan()
                                                val targetDeviceBeacon = beacons.firstOrNull {
                                                    it.btAddress == subFirst
                                                }
                                                if (targetDeviceBeacon != null) {
                                                    // The DeviceInfo takes both addresses, product id
                                                    // and brand id from the beacon, a fixed vid matching
                                                    // the manufacturer-data key above, and an empty name
                                                    // when the device reports none.
                                                    val deviceInfo = DeviceInfo.Companion.createDefault()
                                                    deviceInfo.edrAddress = targetDeviceBeacon.btAddress
                                                    deviceInfo.bleAddress = targetDeviceBeacon.bleAddress
                                                    deviceInfo.deviceName = bluetoothAdapter
                                                        .getRemoteDevice(targetDeviceBeacon.btAddress)?.name ?: ""
                                                    deviceInfo.pid = targetDeviceBeacon.productId.toString()
                                                    deviceInfo.vid = "1602"
                                                    deviceInfo.uid = targetDeviceBeacon.brandId.toString()
                                                    BluetrumManager.setAddNewDevice(deviceInfo)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * onStartSppConnect serves the first-choice beacon, onStartBindDevice the unpaired one, and
     * onScanFailed a scan error or a failed paired-device query.
     */
    interface OnBluetrumBleScanCallback {
        fun onStartBindDevice(address: String)
        fun onStartSppConnect(beacon: DeviceBeacon)
        fun onScanFailed()
    }

    fun setBleScanCallback(onBesBleScanCallback: OnBluetrumBleScanCallback) {
        callback = onBesBleScanCallback
    }

    /**
     * 创建一个蓝牙适配器
     * @return BluetoothAdapter 蓝牙适配器
     */
    private fun createBluetoothAdapter(): BluetoothAdapter {
        val bluetoothManager =
            APP.Companion.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter
    }

    private fun stopScan() {
        LogUtils.v("stopScan")
        // From API 31, stopping a scan without BLUETOOTH_SCAN throws SecurityException, so the
        // call is skipped unless PermissionUtils reports that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Android 12 需要检查权限
            if (com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)){
                val bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner
                bluetoothLeScanner?.let {
                    it.stopScan(mScanCallback)
                }
            }
        } else {
            val bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner
            bluetoothLeScanner?.let {
                it.stopScan(mScanCallback)
            }
        }

    }

    /**
     * True when the three bytes appear consecutively anywhere in data.
     */
    fun isABMate(data: ByteArray): Boolean {
        val 查找的字节序列 = byteArrayOf(0x10, 0xFF.toByte(), 0x42)
        return data.containsSequence(查找的字节序列)
    }

    /**
     * 开始扫描Bluetrum BLE广播
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startScanBle(pid: String) {
        // Resets the ranking state and restarts the scan.
        currentBindAndConnectAddr = ""
        currentPid = pid
        scanResultJob?.cancel()
        // The list clears are queued on the scan thread, since only that thread touches these
        // lists; they run after any job already running there. scanResults is concurrent, so it is
        // cleared directly.
        getScanScope()?.launch {
            delayedScanJob?.cancel()
            beacons.clear()
            beaconAddresses.clear()
        }
        scanResults.clear()

        val bluetoothLeScanner: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner
        //先停止一下再开始扫描
        bluetoothLeScanner?.stopScan(mScanCallback)

        //使用自定义扫描配置启动扫描(低延迟模式)
        scanSettingsBuilder = ScanSettings.Builder().apply {
            setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
            // Non-legacy mode reports extended advertisements as well as legacy ones, across all
            // supported PHYs.
            setLegacy(false)
            setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        }
        val bluetoothLeScanner2: BluetoothLeScanner? = bluetoothAdapter.bluetoothLeScanner
        // A null filter list lets every advertisement reach onScanResult, where matching is done
        // on the raw bytes.
        bluetoothLeScanner2?.startScan(
            null,
            scanSettingsBuilder?.build(),
            mScanCallback
        )
    }

}
