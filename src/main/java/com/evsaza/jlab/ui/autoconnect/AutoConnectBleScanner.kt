/*
 * Scans BLE advertisements to find which classic Bluetooth device in a caller-supplied list is
 * advertising, and reports the result through BleScanListener. startScanBle stores that list,
 * notifies onScanStarted, starts an 8-second timeout and clears earlier results. It then works on
 * a single named background thread: it either reports a name match at once or starts a low-latency
 * BLE scan whose results go to MScanCallback. MScanCallback reads connectedDevices, scanResults,
 * scanJob and listener directly and calls isSameScanRecord, createCoroutineScope, cancelCountdown
 * and stopScan. A match cancels the timer and stops the scan; otherwise the timer stops the scan
 * and reports onScanTimeout.
 */
package com.evsaza.jlab.ui.autoconnect

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.platform.AutoConnectUtil
import com.evsaza.jlab.platform.bluetrum.DeviceBeacon
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * No permission is checked before starting a scan here, so callers must already hold the
 * platform's Bluetooth scan and connect permissions.
 */
@SuppressLint("MissingPermission")
class AutoConnectBleScanner {
    /**
     * Every thread this factory makes gets the same name, "Auto Scan Thread"; the single-thread
     * executor in createCoroutineScope is its only user.
     */
    private val scanThreadFactory = ThreadFactory { r: Runnable -> newScanThread(r) }

    /**
     * Assigned on every startScanBle call; while it is still null, stopScan and the scan calls do
     * nothing.
     */
    private var adapter: BluetoothAdapter? = null
    private var scanSettingsBuilder: ScanSettings.Builder? = null
    private var dispatcher: ExecutorCoroutineDispatcher? = null
    private var coroutineScope: CoroutineScope? = null
    /**
     * Candidate classic devices whose addresses MScanCallback compares with the addresses it pulls
     * from advertisements; while null, no BLE match can be reported.
     */
    internal var connectedDevices: MutableList<BluetoothDevice>? = null
    /**
     * Latest scan result per BLE address; it is concurrent because scan callbacks write it while
     * the debounced coroutine reads it.
     */
    internal val scanResults: ConcurrentHashMap<String, ScanResult> = ConcurrentHashMap()
    /**
     * The pending debounced processing job; MScanCallback cancels and replaces it on every new
     * advertisement it accepts.
     */
    internal var scanJob: Job? = null
    private var countDownTimer: CountDownTimer? = null

    interface BleScanListener {
        /**
         * 匹配到了当前连接的经典蓝牙设备
         */
        fun onConnectedDeviceFound(device: BluetoothDevice)

        /**
         * 扫描到了匹配的设备
         *
         *
         * Scan to the desired device
         *
         * @param deviceName   设备名称
         * @param edrAddress   经典蓝牙地址
         * @param bleAddress   ble地址
         * @param isSupportLeAudio   是否支持LE音频
         * @param pid   产品ID
         */
        fun onBleDeviceMatched(
            deviceName: String,
            edrAddress: String,
            bleAddress: String,
            isSupportLeAudio: Boolean,
            pid: String
        )

        /**
         * 扫描到了Airoha的设备
         *
         * Lorvevel device scanned
         */
        fun onLorvevelDeviceFound(deviceName: BluetoothDevice)

        /**
         * 开始扫描
         *
         *
         * On scan begin
         */
        fun onScanStarted()

        /**
         * 扫描超时 未扫描到自动连接的设备
         *
         *
         * On scan over time
         */
        fun onScanTimeout()

        /**
         * 扫描到了蓝汛的Beacon设备
         */
        fun onBeaconFound(deviceBeacon: DeviceBeacon)
    }

    /**
     * Every notification goes through a null check, so a missing listener silently drops results.
     */
    internal var listener: BleScanListener? = null

    fun setListener(onBesBleScanCallback: BleScanListener) {
        listener = onBesBleScanCallback
    }

    /**
     * Order matters: the listener hears onScanStarted before any result, and the timeout is armed
     * before the background work begins, so a scan that never matches still ends.
     */
    fun startScanBle(context: Context, connectedButUnAdded: MutableList<BluetoothDevice>?) {
        LogUtils.e("Auto startScanBle:" + connectedButUnAdded)
        adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).getAdapter()
        this.connectedDevices = connectedButUnAdded
        listener?.onScanStarted()
        startCountdown()
        scanResults.clear()
        // Stopping first with the same callback clears any earlier registration, because Android
        // refuses to start a second scan on a callback that is already scanning.
        adapter?.getBluetoothLeScanner()?.stopScan(mScanCallback)

        val scope = createCoroutineScope()
        scope?.launch {
            // Shortcut: the first connected device whose name is in autoConnectDeviceNames and
            // that DeviceStore does not yet know by its classic address is reported directly, and
            // the BLE scan is skipped.
            connectedButUnAdded?.firstOrNull { AutoConnectUtil.autoConnectDeviceNames.contains(it.name) && DeviceStore.findDeviceByEdrAddress(it.address) == null }?.let {
                LogUtils.e("完全匹配名字的设备有:" + it.name)
                listener?.onLorvevelDeviceFound(it)
                cancelCountdown()
                return@launch
            }
            scanSettingsBuilder = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            // On API 26 and above, extended (non-legacy) advertisements on every supported PHY are
            // also delivered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanSettingsBuilder!!.setLegacy(false)
                scanSettingsBuilder!!.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
            }
            // No scan filters are passed, so every advertisement reaches MScanCallback, which does
            // all the filtering itself.
            adapter?.getBluetoothLeScanner()?.startScan(
                null,
                scanSettingsBuilder?.build(),
                mScanCallback
            )
        }
    }

    /**
     * One callback instance is kept so that stopScan unregisters the same object that startScan
     * registered.
     */
    private val mScanCallback: ScanCallback = MScanCallback(this)

    /**
     * 开始计时8s
     * Timer
     */
    private fun startCountdown() {
        // Restarting cancels any running timer, so only the latest scan can time out.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // The timer runs 8000 ms with 1000 ms ticks that are ignored. android.os.CountDownTimer
        // posts to a Handler, so it must be created on a thread that has a Looper.
        countDownTimer = object : CountDownTimer(8 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                stopScan()
                if (listener != null) {
                    listener!!.onScanTimeout()
                }
                LogUtils.d("")
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Cancel Countdown
     */
    internal fun cancelCountdown() {
        LogUtils.d("Auto cancelCountdown")
        // Clearing the field makes a second cancel a no-op and lets startCountdown create a fresh
        // timer.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    internal fun createCoroutineScope(): CoroutineScope? {
        // The executor and scope are built lazily once and reused by later scans and by every
        // processing job, so all of these coroutines share the one "Auto Scan Thread".
        if (dispatcher == null) {
            val executor = Executors.newSingleThreadExecutor(scanThreadFactory)
            dispatcher = executor.asCoroutineDispatcher()
            coroutineScope = CoroutineScope(dispatcher!!)
        }
        return coroutineScope
    }

    private fun newScanThread(r: Runnable): Thread {
        return Thread(r, "Auto Scan Thread")
    }

    /**
     * 如果此时此刻广播内容已经扫描到改了,只处理一次
     * @param deviceKey 设备key
     * @param newResult 设备广播数据
     */
    internal fun isSameScanRecord(deviceKey: String, newResult: ScanResult): Boolean {
        // Returns false for a first sighting without storing it; the caller stores it. For a known
        // key it always replaces the stored result and returns true only when both raw records
        // exist and are byte-equal. Example: the same bytes seen twice give false and then true.
        val existingResult =
            scanResults[deviceKey]
        if (existingResult == null) {
            return false
        }
        val existingBytes = existingResult.scanRecord?.getBytes()
        val newBytes = newResult.scanRecord?.getBytes()
        val isSame = existingBytes != null && newBytes != null && Arrays.equals(
            existingBytes,
            newBytes
        )
        scanResults[deviceKey] = newResult
        return isSame
    }

    fun stopScan() {
        LogUtils.d("stopScan")
        // On API 31 and above, stopScan throws a SecurityException without BLUETOOTH_SCAN, so the
        // call is skipped when that permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(
                    Manifest.permission.BLUETOOTH_SCAN
                )
            ) {
                adapter?.getBluetoothLeScanner()?.stopScan(mScanCallback)
            }
        } else {
            adapter?.getBluetoothLeScanner()?.stopScan(mScanCallback)
        }
    }

}
