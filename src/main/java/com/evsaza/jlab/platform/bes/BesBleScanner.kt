/*
 * Scans for BLE advertisements containing the marker "0EFFB002", picks out those whose two PID
 * bytes match a requested PID, and derives a classic Bluetooth address from each match's scan
 * record. Matching addresses are gathered in foundMacAddresses, and each match restarts a
 * one-second debounced job on a private single-thread dispatcher. That job compares the gathered
 * addresses against the system's paired devices and DeviceStore, then reports one address through
 * OnBesBleScanCallback and stops the scan. Callers set the callback, call startScan with a PID,
 * and call reset to detach and stop.
 */
package com.evsaza.jlab.platform.bes

import android.Manifest.permission.BLUETOOTH_SCAN
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.util.HexUtil
import com.blankj.utilcode.util.PermissionUtils
import com.realsil.sdk.bbpro.mac.MacAddressFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class BesBleScanner {

    // 懒加载方式获取 BluetoothAdapter
    private val adapter: BluetoothAdapter by lazy {
        val bluetoothManager = APP.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }
    /**
     * Holds the pending pairing check; it is replaced, and the old one cancelled, on every
     * matching advertisement.
     */
    private var bondJob: Job? = null
    private var scope: CoroutineScope? = null
    private var callback: OnBesBleScanCallback? = null

    /**
     * onDeviceMatched gets an address that is paired, classic-connected and absent from
     * DeviceStore; onStartBindDevice gets a found address that is not paired at all.
     */
    interface OnBesBleScanCallback {
        fun onStartBindDevice(edrAddress: String);
        fun onScanFailed()
        fun onDeviceMatched(edrAddress: String)
    }

    /**
     * Four hex characters compared against both byte orders of the advertised PID bytes, e.g.
     * "4004" matches bytes 04 40 or 40 04.
     */
    private var targetPid: String = ""

    // 自定义线程工厂，用于创建协程执行内容
    private val threadFactory = ThreadFactory { r -> Thread(r, "Bes Scan Thread") }
    /**
     * Created once in getOrCreateScope and reused by every later scan, so all coroutine work runs
     * on the single "Bes Scan Thread".
     */
    private var bleDispatcher: ExecutorCoroutineDispatcher? = null

    // 扫描记录缓存，用于存储每个设备的扫描数据
    private val scanRecordCache = HashMap<String, ByteArray>()

    // 存储找到的设备 MAC 地址
    val foundMacAddresses: MutableList<String> = CopyOnWriteArrayList()

    // 扫描设置构造器
    private var scanSettingsBuilder: ScanSettings.Builder? = null

    /**
     * 初始化协程调度器和作用域
     */
    private fun getOrCreateScope(): CoroutineScope? {
        // The dispatcher and scope are created together, so a non-null dispatcher means scope is
        // set too.
        if (bleDispatcher == null) {
            val eventExecutor = Executors.newSingleThreadExecutor(threadFactory)
            bleDispatcher = eventExecutor.asCoroutineDispatcher()
            scope = CoroutineScope(bleDispatcher!!)
        }
        return scope
    }

    /**
     * 判断扫描记录是否已缓存
     */
    private fun isRecordCached(address: String, scanRecord: ByteArray): Boolean {
        // A missing entry counts as not cached; a changed payload from a known address is
        // processed again.
        return scanRecordCache[address]?.contentEquals(scanRecord) ?: false
    }

    /**
     * BLE 扫描回调，处理扫描结果和失败情况
     */
    private var scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result == null) return
            // Records shorter than 15 bytes are dropped before any hex slicing.
            if (result.scanRecord == null ||  result.scanRecord!!.bytes.size < 0x0F) return

            val scanRecordHexString = HexUtil.bytesToHexString(result.scanRecord!!.bytes)
            var macAddress = ""
            // 处理 BES 设备的扫描结果
            if (scanRecordHexString.contains("0EFFB002")) {
                val address = result.device.address
                val scanRecordBytes = result.scanRecord!!.bytes!!
                // Repeats of an identical advertisement are ignored, so CALLBACK_TYPE_ALL_MATCHES
                // does not re-trigger the logic for the same payload.
                if (isRecordCached(address, scanRecordBytes)) return
                LogUtils.v("匹配到BES设备:$scanRecordHexString,raw hex长度:${scanRecordHexString.length},byte size:${result.scanRecord!!.bytes.size}")
                scanRecordCache[address] = scanRecordBytes

                // 提取 pid1 和 pid2
                val idx = scanRecordHexString.indexOf("0EFFB002")
                // The marker is 8 hex characters (4 bytes), so pid1 is the next byte and pid2 the
                // one after, e.g. "0EFFB0020440" gives pid1 "04", pid2 "40".
                val pid1 = scanRecordHexString.substring(8 + idx, 10 + idx)
                val pid2 = scanRecordHexString.substring(10 + idx, 12 + idx)
                LogUtils.v("pid1:$pid1,pid2:$pid2")
                var realPid = ""
                // Either byte order is accepted; with target "4004" and pid1 "04", pid2 "40", the
                // second check sets realPid to "4004". If neither order matches, realPid stays ""
                // and the match block is skipped.
                if (pid1 + pid2 == targetPid) { realPid = pid1 + pid2 }
                if (pid2 + pid1 == targetPid) { realPid = pid2 + pid1 }
                LogUtils.v( "realPid:$realPid")

                if (realPid == targetPid) {

                    // 如果是 4004 设备
                    if (realPid == "4004") {
                        LogUtils.v( "=========================这是4004设备=========================")

                        // The 6 bytes (12 hex characters) after the PID bytes are taken as the raw
                        // address and passed to decrementMacAddress.
                        val macStartIdx = idx + 12
                        val macEndIdx = macStartIdx + 12
                        val rawMac = scanRecordHexString.substring(macStartIdx, macEndIdx)
                        val classicMac = MacAddressFormatter.INSTANCE.decrementMacAddress(rawMac)
                        LogUtils.v( "Classic Mac Address:$classicMac")
                        macAddress = classicMac
                        foundMacAddresses.add(macAddress)
                    }

                    if (realPid == "4009") {
                        LogUtils.v( "=========================这是4009设备=========================")
                        // Unlike the other PIDs, this address is formatted on the scanner's
                        // thread, so it reaches foundMacAddresses asynchronously rather than
                        // before the pairing job is scheduled.
                        getOrCreateScope()?.launch {
                            // 提取蓝牙地址并转换格式
                            macAddress = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 9, 15, false)
                            LogUtils.v( "4009 Classic Mac Address:$macAddress")
                            foundMacAddresses.add(macAddress)

                        }
                    }

                    // 如果是 0805 设备
                    if (realPid == "0805") {
                        LogUtils.v( "这是0805设备")
                        LogUtils.v( HexUtil.bytesToHexString(result.scanRecord!!.bytes))
                        // Takes bytes 6 to 12 of the raw record, not an offset from the marker;
                        // 1003 and 1008 below use the same slice and flag.
                        macAddress = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 6, 12, true)
                        LogUtils.v( "Classic Mac Address:$macAddress")
                        foundMacAddresses.add(macAddress)

                    }

                    if (realPid == "1003") {
                        LogUtils.v( "这是1003设备")
                        LogUtils.v( HexUtil.bytesToHexString(result.scanRecord!!.bytes))
                        macAddress = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 6, 12, true)
                        LogUtils.v( "Classic Mac Address:$macAddress")
                        foundMacAddresses.add(macAddress)
                    }

                    if (realPid == "1008") {
                        LogUtils.v( "这是1008设备")
                        LogUtils.v( HexUtil.bytesToHexString(result.scanRecord!!.bytes))
                        macAddress = MacAddressFormatter.INSTANCE.formatColonHex(result.scanRecord!!.bytes, 6, 12, true)
                        LogUtils.v( "Classic Mac Address:$macAddress")
                        foundMacAddresses.add(macAddress)

                    }

                    // 取消旧的绑定任务并启动新的绑定逻辑
                    bondJob?.cancel()
                    bondJob = getOrCreateScope()?.launch {
                        delay(1000) // 等待一段时间后检查绑定状态
                        // If reading paired devices throws, the failure is captured and no
                        // callback fires.
                        val pairedResult = kotlin.runCatching {
                            withContext(Dispatchers.IO) {
                                BluetoothUtil.getPairedDevices()
                            }
                        }
                        if (pairedResult.isSuccess) {
                            val pairedDevices = pairedResult.getOrThrow()
                                ?.filter { BluetoothUtil.isBTConnected(APP.getInstance(), it) }
                            val localDevices = DeviceStore.getDeviceList().map { it.edrAddress }
                            // Connected paired addresses not yet stored locally; if the paired
                            // list is null this stays null and the intersection below uses an
                            // empty set.
                            val remoteDevices = pairedDevices?.map { it.address }?.subtract(localDevices.toSet())
                            // Example: found [A, B], A paired and connected but not in
                            // DeviceStore, gives [A], which is reported through onDeviceMatched.
                            val firstConnectedRemoteDevices = foundMacAddresses.intersect(remoteDevices ?: mutableListOf<String>().toSet()).toList()
                            if (firstConnectedRemoteDevices.isNotEmpty()) {
                                LogUtils.v("因为这是最高优先集合，它是必定已配对，已经典蓝牙连接，且不在本地的集合,所以直接把第一个进行spp连接即可")

                                stopScan()
                                LogUtils.v("最高优先集合中的第一个:${firstConnectedRemoteDevices.first()}")
                                val firstConnectedRemoteDevice = firstConnectedRemoteDevices.first()
                                callback?.onDeviceMatched(firstConnectedRemoteDevice!!)
                                return@launch
                            } else {
                                LogUtils.e("最高优先集合为空，现在处理次要优先的逻辑,${Gson().toJson(foundMacAddresses)}")

                                if (foundMacAddresses.isNotEmpty()) {
                                    // This subtracts every paired address, not only connected
                                    // ones; with found [A, B] and A paired, B becomes the bind
                                    // candidate.
                                    val subList = foundMacAddresses.subtract(pairedResult.getOrThrow()!!.map { it.address }.toSet())
                                    LogUtils.e("未配对的设备有:${Gson().toJson(subList)}")

                                    // If every found address is already paired, nothing is
                                    // reported and the scan keeps running.
                                    if (subList.isEmpty()) return@launch
                                    val subFirst = subList.first()
                                    LogUtils.e("subFirst:$subFirst")
                                    // getRemoteDevice is used here only to log the device's type
                                    // and name.
                                    val device = adapter.getRemoteDevice(subFirst)
                                    LogUtils.v("device:type:${device.type},${device.name},mac:${device.address}")
                                    callback?.onStartBindDevice(subFirst)
                                    stopScan()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The error code is only logged; the callback receives no code.
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            LogUtils.v( "onScanFailed:errorCode:$errorCode")
            callback?.onScanFailed()
        }
    }

    /**
     * Only the listener is removed; a bond job that is still running reaches no listener because
     * every call uses callback?.
     */
    fun reset() {
        if (callback != null) {
            callback = null;
        }
        stopScan()
    }

    /**
     * 设置扫描回调
     */
    fun setOnBesBleScanCallback(onBesBleScanCallback: OnBesBleScanCallback) {
        callback = onBesBleScanCallback
    }

    /**
     * 开始扫描指定 PID 的 BES 设备
     */
    @RequiresApi(26)
    fun startScan(pid: String) {
        // Target and caches are reset before a new scan so results from an earlier PID cannot
        // match.
        targetPid = pid
        scanRecordCache.clear()
        foundMacAddresses.clear()
        // Android reports an error if a scan is started with a callback that is already
        // registered, so any running scan is stopped first.
        adapter.bluetoothLeScanner?.stopScan(scanCallback)
        // setPhy and setLegacy need API 26, hence the annotation; non-legacy mode also delivers
        // extended advertisements.
        scanSettingsBuilder = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED) // 使用所有支持的 PHY 扫描
            .setLegacy(false)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)

        // No filters are passed, so every advertisement reaches onScanResult and the marker check
        // does all filtering.
        adapter.bluetoothLeScanner?.startScan(null, scanSettingsBuilder?.build(), scanCallback)
    }

    /**
     * 停止扫描
     */
    private fun stopScan() {
        LogUtils.v("stopScan")
        // From API 31 stopping a scan needs BLUETOOTH_SCAN; without it the call is skipped rather
        // than risking a SecurityException.
        if (Build.VERSION.SDK_INT >= 31) {
            if (PermissionUtils.isGranted(BLUETOOTH_SCAN)) {
                adapter.bluetoothLeScanner?.stopScan(scanCallback)
            }
        } else {
            adapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }
}
