/*
 * Coordinates discovery, connection, device registration and status polling for Lorvevel earphones
 * on top of the Lorvevel SDK and Android Bluetooth. init2 must run first: it initializes the SDK,
 * sets the lateinit adapter, registers a system broadcast receiver and hooks the SDK connection
 * listener. startScan records the target name, pid and callback, then drives either a BLE scanner
 * or classic discovery under a ten-second countdown. When the SDK reports a link, the connection
 * callback routes work by which of scanCallback, autoAddListener and deviceListStatusListener is
 * set. Polling jobs and the shared current-device and listener fields live in this singleton;
 * destroy4Control and destroyScan tear them down.
 */
package com.evsaza.jlab.platform.lorvevel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.lorvevel.liblinker.constant.UuidTable
import com.lorvevel.liblogger.LorvevelLogger
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelConnector
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.utils.ConnectionProtocol
import com.lorvevel.sdk.api.utils.ConnectionUUID
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.blankj.utilcode.util.PermissionUtils
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import com.jlab.app.R
import kotlinx.coroutines.GlobalScope

/**
 * A single process-wide object, so every field below is shared by all callers: scan state, the
 * device under control, listeners and tracked jobs.
 */
@SuppressLint("MissingPermission")
object LorvevelManager {

    /**
     * Assigned only in init2; reading it before init2 has run throws
     * UninitializedPropertyAccessException, and almost every scan and connect path reads it.
     */
    internal lateinit var mBluetoothAdapter: BluetoothAdapter
    private var receiver: BluetoothBroadcastReceiver? = null
    /**
     * Holds at most one countdown, because startScanCountdown cancels the previous timer before
     * creating a new one.
     */
    private var countDownTimer: CountDownTimer? = null // 扫描倒计时的计时器

    /**
     * The device being controlled. queryDeviceInfo, the polling flow, resetEarphone and the
     * disconnect branch of the connection callback all read it.
     */
    internal var currentDeviceInfo: com.evsaza.jlab.data.DeviceInfo? = null
    internal var queryListener: OnDeviceInfoListener? = null
    internal var deviceListStatusListener: OnDeviceInfoListener? = null
    /**
     * Non-null only while a scan started by startScan is active. Its presence makes a successful
     * SDK connection take the add-new-device path instead of the device-list path.
     */
    internal var scanCallback: com.realsil.sdk.bbpro.pb.OnNewDeviceListener? = null
    private var scanReceiver: LorvevelReceiver4Scan? = null
    private var scanner: LorvevelBleScanner? = null
    internal var autoAddListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener? = null
    /**
     * The collector of mPollingCheckTwsConnected, kept so the polling can be cancelled before a
     * new collector starts or on teardown.
     */
    private var pollingJob: Job? = null

    /**
     * Reset to 0 on every queryDeviceInfo call.
     */
    internal var queryCount: Int = 0
    /**
     * Every job started through launchPollingJob is kept here so destroy4Control can cancel them
     * together; access is synchronized on the list itself.
     */
    private var pendingJobs = mutableListOf<Job>()
    /**
     * Cleared by destroy4Control.
     */
    var deviceInfoFlag: Boolean = false

    var otaUpgrading: Boolean = false

    /**
     * Name and pid of the current scan target, read later by the connection callback, the
     * countdown and handleAddFailure.
     */
    internal var scanDeviceName: String = ""
    internal var scanPid: String = ""

    /**
     * 销毁搜索，监听器，状态等
     */
    fun destroyScan(context: Context) {
        // Stops discovery and the countdown, then drops the scan receiver, the BLE scanner and the
        // callback. With scanCallback null, a later SDK connection no longer takes the
        // add-new-device path.
        LogUtils.d("destroyScan")
        stopScan()
        countDownTimer?.cancel()
        scanReceiver?.unregister(context)
        scanReceiver=null
        scanner?.reset()
        scanner=null
        scanCallback=null
    }

    /**
     * 洛达断开设备连接
     */
    fun disconnectDevice(address: String?) {
        // A null or empty address is ignored; otherwise the disconnect goes through the SDK
        // linker, and nothing happens if the connector or linker is null.
        if (!address.isNullOrEmpty()) {
            LogUtils.d("Do Disconnect $address")
            LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.disconnect(address)
        }
    }

    // 结束添加设备
    fun notifyFinishAdding() {
        // Observers of FinishAddingActEvent receive an empty string.
        EventBus.getDefault().post(FinishAddingActEvent(""))
    }

    fun init2(context: Context) {
        LogUtils.d("LorvevelSDK.getInst().init")
        // The SDK must be initialized before registerConnectionListener below, because that call
        // reads the connector from the SDK instance.
        LorvevelSDK.getInst().init(context)
        mBluetoothAdapter =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val logger = LorvevelLogger.getInstance()
        AppUtils.isAppDebug()
        // Only error-level messages from the SDK logger are kept.
        logger.setLogLevel(Log.ERROR)
        registerScanReceiver(context)
        // If the SDK connector is null at this point, the safe call skips registration and no
        // connection status callbacks arrive.
        registerConnectionListener()
    }


    // 注册广播接收器
    private fun registerScanReceiver(context: Context) {
        // The filter lists five actions, but BluetoothBroadcastReceiver only acts on A2DP
        // connection state changes.
        receiver = BluetoothBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        context.registerReceiver(receiver, filter)
    }

    // SDK注册连接监听
    private fun registerConnectionListener() {
        // Registers the single callback object below, so every status change from the SDK
        // connector flows through mConnectionStatusCallback.
        LorvevelSDK.getInst().lorvevelDeviceConnector?.registerConnectionListener(
            mConnectionStatusCallback
        )
    }

    // SDK连接状态的回调
    private var mConnectionStatusCallback: LorvevelConnector.LorvevelConnectionListener =
        object : LorvevelConnector.LorvevelConnectionListener {
            override fun onStatusChanged(i: Int) {
                when (i) {
                    // Status 1011 tells the scan callback, on the UI thread, that the scanned
                    // device name is connecting.
                    1011 -> {
                        LifecycleUtils.runOnUIThread {
                            LogUtils.d("mConnectionStatusCallback 洛达设备:-----连接中。。。")
                            scanCallback?.onConnecting(scanDeviceName)
                        }
                    }
                    // For status 1012 the handlers are chosen by which listeners are set. The scan
                    // and auto-add handlers can both run; the device-list handler runs only when
                    // no scan callback is set. Example: during a scan with a device list screen
                    // open, only the add-new-device path runs.
                    1012 -> {
                        val device = LorvevelSDK.getInst().lorvevelDeviceConnector?.device
                        LogUtils.e("连接成功：$device")
                        if (scanCallback != null) {
                            processAddNewDevice()
                        }
                        if (autoAddListener != null) {
                            processAddAndConnectPairedDeviceWhenHaveNoDeviceInLocal()
                        }
                        if (deviceListStatusListener != null && scanCallback == null) {
                            processMyDeviceListStatus()
                        }
                    }
                    // Status 1021 is only logged.
                    1021 -> {
                        LogUtils.d("mConnectionStatusCallback 洛达设备 断开连接中")
                    }
                    1022 -> {
                        LogUtils.d("mConnectionStatusCallback 洛达设备:" + Thread.currentThread().name + "-----断开连接")
                        DeviceStore.findDeviceByEdrAddress(Thread.currentThread().name)
                        if (BluetoothAdapter.checkBluetoothAddress(Thread.currentThread().name)) {
                            val disconnectDeviceAddress = Thread.currentThread().name
                            val currentInControlDeviceAddress = currentDeviceInfo?.edrAddress
                            LogUtils.d("当前inControl的是:$currentInControlDeviceAddress，断开连接的是:$disconnectDeviceAddress")
                            // The disconnected address and the address of the device under control
                            // are captured before launching, so handleLostDevice gets them even if
                            // currentDeviceInfo changes later. An empty string is passed when no
                            // device is under control.
                            launchPollingJob({
                                handleLostDevice(
                                    disconnectDeviceAddress,
                                    currentInControlDeviceAddress ?: ""
                                )
                            })
                        }
                    }
                }
            }

            override fun onDataReceived(lorvevelBaseMsg: LorvevelBaseMsg?) {}
        }

    // 每隔10秒查询一次设备信息，OTA升级中则停止；出错后10秒再重试
    private val mPollingCheckTwsConnected: Flow<List<DeviceInfo>> = flow<List<DeviceInfo>> {
        while (true) {
            if (APP.isOtaUpgrading()) {
                return@flow
            }
            queryDeviceInfo(currentDeviceInfo, queryListener)
            delay(10000L)
        }
    }.flowOn(Dispatchers.IO).retryWhen { _, _ ->
        delay(10000L)
        true
    }

    // 开始扫描倒计时
    private fun startScanCountdown(deviceName: String?, pid: String?) {
        countDownTimer?.cancel()
        // The null name or pid becomes an empty string, so the timer's onFinish always passes
        // non-null values to scanCallback.
        countDownTimer = ScanCountDownTimer(deviceName ?: "", pid ?: "").also {
            it.start()
        }
    }

    // 启动任务并记录，便于统一取消
    internal fun launchPollingJob(block: (suspend () -> Unit)? = null, delay: Long? = null) {
        // LifecycleUtils.startUIJob creates the job. Adding it is guarded by the same lock
        // destroy4Control uses, and the contains check keeps the same job from being listed twice.
        val job = LifecycleUtils.startUIJob(block, delay)
        synchronized(pendingJobs) {
            if (!pendingJobs.contains(job)) {
                pendingJobs.add(job)
            }
        }
    }

    // 检查Pid是否是 目前已经支持的 洛达设备
    private fun isSupportedPid(pid: String): Boolean {
        // The match is exact string equality against these five values. addDeviceAndSwitch passes
        // the string form of NumberExtractor's parsed number, not the raw pid.
        val list = mutableListOf<String>().apply {
            add("2036")
            add("94601")
            add("1210")
            add("818")
            add("817")
        }
        return list.contains(pid)
    }

    fun getRegion(deviceMid: String): String {
        // Only a prefix of E_ gives EU. For example, E_100 gives EU, while A_100 or X_100 give EN.
        return if (!deviceMid.startsWith("A_") && deviceMid.startsWith("E_")) {
            "EU"
        } else "EN"
    }

    // 判断是否是洛达设备
    fun isLorvevel(device: BluetoothDevice): Boolean {
        // uuids is null until the system has fetched the device's services, and such a device
        // counts as not Lorvevel. The comparison ignores case because the string is upper-cased
        // first.
        val uuids = device.uuids
        if (uuids != null) {
            for (parcelUuid in uuids) {
                if (parcelUuid.uuid.toString().uppercase(Locale.getDefault()) == "00000000-0000-0000-0099-AABBCCDDEEFF") {
                    LogUtils.e("==============device platform: Lorvevel")
                    return true
                }
            }
        }
        return false
    }

    private fun processAddAndConnectPairedDeviceWhenHaveNoDeviceInLocal() {
        // Each launch uses a fresh MainScope, so the work is not tied to any lifecycle and is
        // never cancelled by destroy4Control.
        MainScope().launch {
            // The fully qualified name is required: a bare call would resolve to this private
            // member and recurse forever instead of reaching the package-level function.
            com.evsaza.jlab.platform.lorvevel.processAddAndConnectPairedDeviceWhenHaveNoDeviceInLocal()
        }
    }

    private fun processAddNewDevice() {
        MainScope().launch {
            // The package-level processAddNewDeviceAction is reached by its distinct name, so no
            // qualification is needed here.
            processAddNewDeviceAction()
        }
    }

    private fun processMyDeviceListStatus() {
        MainScope().launch {
            processMyDeviceListStatusAction()
        }
    }

    // 开始扫描
    fun startScan(
        context: Context,
        beScanDeviceName: String,
        pid: String,
        listener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?
    ) {
        LogUtils.d("Start Scan,name:$beScanDeviceName,pid:$pid")
        // These three fields must be set before the countdown and the connection callback run,
        // because both read them.
        scanDeviceName = beScanDeviceName
        scanPid = pid
        scanCallback = listener

        listener?.onConnecting(beScanDeviceName)

        startScanCountdown(beScanDeviceName, pid)
        // contains, not equality, chooses the BLE scanner path. A pid of 2036 uses
        // LorvevelBleScanner, while 1210 or 818 fall through to classic discovery.
        if (pid.contains("2036")) {
            scanner = LorvevelBleScanner()
            scanner!!.setListener(StartScanCallback(beScanDeviceName, pid))
            scanner?.startScan()
        } else {
            // The classic-scan receiver is created and registered only once. A second startScan
            // reuses it and only retargets it through updateScanTarget.
            if (scanReceiver == null) {
                scanReceiver = LorvevelReceiver4Scan(beScanDeviceName, pid, listener, ScanCallback2())
                scanReceiver?.register(context)
            }
            // 检查是否存在已经配对，但是未添加到APP本地的设备
            val bondedDeviceList: MutableSet<BluetoothDevice> = mBluetoothAdapter.bondedDevices
            val targetSystemBondedDevices = bondedDeviceList.filter { it.name == beScanDeviceName }
            LogUtils.d("系统中已配对的:" + beScanDeviceName + "的耳机有" + targetSystemBondedDevices.size + "个")
            val targetLocalDevices = DeviceStore.getDeviceList().filter {
                it.deviceName == beScanDeviceName
            }
            LogUtils.d("APP本地中已添加:" + beScanDeviceName + "的耳机有" + targetLocalDevices.size + "个")
            val targetSystemBondedDevicesMac = targetSystemBondedDevices.map {
                it.address
            }
            val targetLocalDevicesMac = targetLocalDevices.map {
                it.edrAddress ?: ""
            }
            // Bonded devices that share the target name but whose address is not stored locally.
            // Example: bonded addresses [A, B] and local [B] give result [A].
            val result = targetSystemBondedDevicesMac
                .minus(targetLocalDevicesMac.toSet())
                .toMutableList()
            LogUtils.d("APP未添加，但已存在系统已配对的设备为:" + Gson().toJson(result))
            if (result.isNotEmpty()) {
                // APP并未添加，但已存在系统已配对的设备
                for (systemBondedMac in result) {
                    // getRemoteDevice throws IllegalArgumentException for an invalid address, but
                    // these addresses come straight from the system bonded list.
                    val remoteDevice = mBluetoothAdapter.getRemoteDevice(systemBondedMac)
                    if (BluetoothUtil.isBTConnected(APP.getAppContext(), remoteDevice)) {
                        LogUtils.d(remoteDevice.name + ",mac:" + remoteDevice.address + " 的经典蓝牙已经连接")

                        // 如果当前SDK是连接状态，那么就先断开
                        val currentConnectedDevice =
                            LorvevelSDK.getInst().lorvevelDeviceConnector.device
                        // Any device the SDK already holds is disconnected before the bond is
                        // removed, so a single SDK link is not left pointing at a different
                        // earphone.
                        if (currentConnectedDevice != null) {
                            LogUtils.d("SDK已经连接了一个洛达设备:" + currentConnectedDevice.targetAddr + "，断开它")
                            LorvevelSDK.getInst().lorvevelDeviceConnector?.disconnect()
                        }

                        MainScope().launch {
                            try {
                                // 解绑经典蓝牙
                                (remoteDevice.javaClass.getMethod("removeBond")).invoke(
                                    remoteDevice
                                )
                                // The one-second pause between removing the bond and starting
                                // discovery gives the unbonding step time to run before discovery
                                // begins.
                                delay(1000)
                                // 继续接下来的动作：扫描
                                scanReceiver?.updateScanTarget(beScanDeviceName, pid, null)
                                LogUtils.d("开始扫描经典蓝牙:$beScanDeviceName")
                                if (mBluetoothAdapter.isDiscovering) {
                                    mBluetoothAdapter.cancelDiscovery()
                                }
                                mBluetoothAdapter.startDiscovery()
                            } catch (e: Exception) {
                                LogUtils.d("Fail to removeBond")
                                e.printStackTrace()
                            }
                        }
                        // Returns after the first unlisted bonded device that has a classic link;
                        // any remaining entries in result are not examined.
                        return
                    }
                }
                LogUtils.d("此设备的经典蓝牙没有连接，继续后续动作，继续扫描")
                scanReceiver?.updateScanTarget(beScanDeviceName, pid, null)
                LogUtils.d("开始扫描经典蓝牙:$beScanDeviceName")
                // An ongoing discovery is cancelled first, so the startDiscovery call below begins
                // a fresh pass.
                if (mBluetoothAdapter.isDiscovering) {
                    mBluetoothAdapter.cancelDiscovery()
                }
                mBluetoothAdapter.startDiscovery()
            } else {
                LogUtils.d("APP未添加并且系统已配对的设备为空，或者APP已经添加并且也存在系统已配对列表当中，继续后续动作，继续扫描")
                scanReceiver?.updateScanTarget(beScanDeviceName, pid, null)
                LogUtils.d("开始扫描经典蓝牙:$beScanDeviceName")
                if (mBluetoothAdapter.isDiscovering) {
                    mBluetoothAdapter.cancelDiscovery()
                }
                mBluetoothAdapter.startDiscovery()
            }
        }
    }

    // 取消扫描
    private fun stopScan() {
        // From Android 12 onward discovery is cancelled only when BLUETOOTH_SCAN is granted. Below
        // that no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN")) {
                if (mBluetoothAdapter.isDiscovering) {
                    LogUtils.d("停止扫描")
                    mBluetoothAdapter.cancelDiscovery()
                }
            }
        } else {
            if (mBluetoothAdapter.isDiscovering) {
                LogUtils.d("停止扫描")
                mBluetoothAdapter.cancelDiscovery()
            }
        }
        // Cancelling the timer here keeps its onFinish from later reporting completion for a scan
        // already stopped.
        countDownTimer?.cancel()
    }

    // 用于系统已配对，但是APP本地没有添加的情况下，连接设备
    fun addAndConnectPairedDevice(edrAddress: String, onAutoAddDeviceListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener) {
        // The listener is stored before any check, so a later SDK success status takes the
        // auto-add path in the connection callback.
        autoAddListener = onAutoAddDeviceListener
        // 连接目标
        val remoteDevice = mBluetoothAdapter.getRemoteDevice(edrAddress) ?: return
        if (!isLorvevel(remoteDevice)) {
            LogUtils.d("不是洛达设备")
            MainScope().launch {
                // For a device without the Lorvevel service UUID, the listener is told on the main
                // thread that the device is only paired, and no connection is attempted.
                autoAddListener?.notifyOnlyMyDevicePairedOnly()
            }
            return
        }
        // 判断SDK是否已经连接了一个洛达设备，如果是就断开
        val connectedDevice = LorvevelSDK.getInst().lorvevelDeviceConnector?.device
        // An existing SDK link is dropped first, then the connect runs in its own MainScope
        // coroutine.
        if (connectedDevice != null) {
            LogUtils.d("SDK已经连接了一个洛达设备:" + connectedDevice.targetAddr + "，断开它")
            LorvevelSDK.getInst().lorvevelDeviceConnector?.disconnect()
        }
        MainScope().launch {
            connectLorvevel(remoteDevice)
        }
    }

    // 支持的Pid则添加设备，并设为当前使用的设备
    internal fun addDeviceAndSwitch(
        deviceName: String,
        bluetoothAddress: String,
        Pid: String
    ): com.evsaza.jlab.data.DeviceInfo? {
        LogUtils.d("addDeviceAndSwitchIt，name:$deviceName,edrAddress:$bluetoothAddress,pid:$Pid,pidConverted:${NumberExtractor.INSTANCE.parseInt(Pid)}")
        // An unsupported pid returns null and saves nothing. Otherwise a default DeviceInfo is
        // filled in, stored, and marked as the device in use.
        return if (isSupportedPid(NumberExtractor.INSTANCE.parseInt(Pid).toString())) {
            com.evsaza.jlab.data.DeviceInfo.createDefault().apply {
                this.deviceName = deviceName
                edrAddress = bluetoothAddress
                bleAddress = ""
                val convertedPid = NumberExtractor.INSTANCE.parseInt(Pid).toString()
                pid = convertedPid
                // pid, vid and uid all receive the same converted pid string, and bleAddress is
                // left empty.
                vid = convertedPid
                uid = convertedPid
            }.also {
                DeviceStore.saveDevice(it)
                DeviceStore.saveUsingDevice(it)
            }
        } else null
    }

    private fun resetFlowQueue() {
        try {
            // Calls the SDK's non-public initFlowQueue by reflection. If the method is missing or
            // the call throws, the stack trace is printed and teardown goes on.
            val declaredMethod = LorvevelSDK.getInst().javaClass.getDeclaredMethod("initFlowQueue")
            declaredMethod.isAccessible = true
            declaredMethod.invoke(LorvevelSDK.getInst())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun connectLorvevel(device: BluetoothDevice) {
        LogUtils.e("=======connectAiroha=======" + device.address)
        val lorvevelDevice = LorvevelDevice()
        lorvevelDevice.setApiStrategy(LorvevelDeviceStrategy())
        lorvevelDevice.setTargetAddr(device.address)
        lorvevelDevice.setDeviceMAC(device.address)
        lorvevelDevice.setDeviceName(device.name ?: "")
        // The device is set up for the SPP protocol, using the SPP UUID from the SDK's UUID table.
        lorvevelDevice.setPreferredProtocol(ConnectionProtocol.PROTOCOL_SPP)
        val uuid = ConnectionUUID(UuidTable.LORVEVEL_SPP_UUID)
        val remoteDevice = mBluetoothAdapter.getRemoteDevice(device.address) ?: return
        try {
            val isConnected =
                LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.isConnected(device.address)
            LogUtils.d("洛达isConnected:$isConnected")
            // A null result from the safe calls counts as not connected. A connected device is
            // reported with status 2 and sent to the control screen; otherwise status 1 is
            // reported and the connect runs on the IO dispatcher.
            if (isConnected == true) {
                LogUtils.d("mCurConnectedDevice:$device")
                withContext(Dispatchers.Main) {
                    deviceListStatusListener?.onDeviceStatusChanged(device, 2)
                    deviceListStatusListener?.onRouting2ControlFragment(device)
                }
            } else {
                withContext(Dispatchers.Main) {
                    deviceListStatusListener?.onDeviceStatusChanged(remoteDevice, 1)
                }
                withContext(Dispatchers.IO) {
                    LorvevelSDK.getInst().lorvevelDeviceConnector.connect(lorvevelDevice, uuid)
                }
            }
        } catch (e: Exception) {
            // Any exception while checking or connecting leads to disconnectLorvevelDevice on the
            // main thread.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                disconnectLorvevelDevice(remoteDevice)
            }
        }
    }

    fun connectDevice(currentConnectingDeviceEdrAddress: String) {
        MainScope().launch {
            // An invalid address string makes getRemoteDevice throw inside the coroutine, before
            // connectLorvevel is reached.
            connectLorvevel(mBluetoothAdapter.getRemoteDevice(currentConnectingDeviceEdrAddress))
        }
    }

    // 洛达查询设备信息
    fun queryDeviceInfo(deviceInfo: com.evsaza.jlab.data.DeviceInfo?, listener: OnDeviceInfoListener?) {
        // A null device leaves the stored device and listener untouched and starts nothing.
        // Otherwise it stores both, resets queryCount and starts a tracked job from
        // deviceInfoQueryTask.
        deviceInfo ?: return
        currentDeviceInfo = deviceInfo
        queryListener = listener
        queryCount = 0
        launchPollingJob(deviceInfoQueryTask(deviceInfo))
    }

    //重置复位耳机程序
    private fun resetEarphone() {
        // Does nothing when no current device is stored, or when the connector, linker or host for
        // its address is null.
        currentDeviceInfo?.run {
            LogUtils.d("重置复位耳机程序")
            val cmd = "055A020006F0"
            // The fixed hex command is turned into bytes by the SDK Converter and sent to the host
            // for the device's EDR address.
            LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(edrAddress)
                ?.send(Converter.hexStringToByteArray(cmd))
        }
    }

    // 查询耳机电量信息
    internal fun queryBatteryInfo(
        deviceInfo: com.evsaza.jlab.data.DeviceInfo,
        device: LorvevelDeviceInfoMsg
    ) {
        LogUtils.d("getBatteryInfo")
        // Both the stored DeviceInfo and the SDK info message go to the listener, which receives
        // the battery result.
        LorvevelSDK.getInst().lorvevelDeviceControl.getBatteryInfo(
            QueryBatteryInfoListener(deviceInfo, device)
        )
    }

    fun rename(
        usingDeviceInfo: com.evsaza.jlab.data.DeviceInfo,
        newName: String,
        scope: LifecycleCoroutineScope?,
        onResult: ((String) -> Unit)?
    ) {
        // 只有SDK当前连接的设备就是正在使用的设备，才允许修改名称
        val currentDevice: LorvevelDevice? = LorvevelSDK.getInst().lorvevelDeviceConnector.device
        // The request is sent only when the SDK's connected device matches the device in use by
        // address. Otherwise this method returns without calling onResult.
        if (currentDevice != null && usingDeviceInfo.edrAddress == currentDevice.targetAddr) {
            LorvevelSDK.getInst().lorvevelDeviceControl.setDeviceName(newName,
                RenameDeviceListener(scope, onResult, newName, currentDevice))
        }
    }

    /**
     * Returns the object itself, for callers that want an instance reference.
     */
    val instance: LorvevelManager
        get() = this

    internal fun getPollingTwsFlow() = mPollingCheckTwsConnected

    internal fun stopDeviceInfoPolling() {
        // Stops only the polling collector; jobs already started by earlier queries remain in
        // pendingJobs.
        pollingJob?.cancel()
        pollingJob = null
    }

    // 改名后重新查询设备信息，显示新名称
    internal fun afterRename(manager: LorvevelManager) {
        // Re-runs the query with the stored device and listener; if no device is stored,
        // queryDeviceInfo returns at once.
        manager.queryDeviceInfo(manager.currentDeviceInfo, manager.queryListener)
    }

    // 设备不兼容：通知扫描回调添加失败
    internal fun handleAddFailure() {
        // The scan callback is sent to the guide with the last scanned name and pid.
        scanCallback?.onShowGuiding(scanDeviceName, scanPid)
    }

    fun setDeviceListStatusListener(listener: OnDeviceInfoListener) {
        deviceListStatusListener = listener
    }

    // 设置当前设备
    fun setCurrentDevice(deviceInfo: com.evsaza.jlab.data.DeviceInfo?, listener: OnDeviceInfoListener?) {
        // Unlike queryDeviceInfo, accepts null and starts no query.
        currentDeviceInfo = deviceInfo
        queryListener = listener
    }

    fun startPollingCheckTwsConnected() {
        // Cancelling first keeps a single collector, so repeated calls do not stack polling loops.
        pollingJob?.cancel("Cancel polling job")
        pollingJob = MainScope().launch {
            // collect is needed only to run the flow; nothing is ever emitted.
            mPollingCheckTwsConnected.collect { }
        }
    }

    // 取消轮询和已启动的任务，重置控制相关状态
    fun destroy4Control() {
        LogUtils.d("destroy4Control===================================")
        // The SDK flow queue is reset first, then the polling collector and every tracked job are
        // cancelled.
        resetFlowQueue()
        pollingJob?.cancel()
        pollingJob = null
        try {
            // The list is copied and cleared under the lock, and the jobs are cancelled outside
            // it, so a concurrent launchPollingJob cannot change the list during iteration.
            val jobs = synchronized(pendingJobs) {
                pendingJobs.toList().also { pendingJobs.clear() }
            }
            jobs.forEach {
                it.cancel()
            }
        } catch (e: Exception) {
            LogUtils.e("destroy4Control error:" + e.message)
        }
        // Clearing queryListener means a later afterRename or polling pass queries with a null
        // listener until setCurrentDevice or queryDeviceInfo sets a new one.
        queryListener = null
        deviceInfoFlag = false
        LogUtils.d("destroy4Control=====mGetDeviceInfoFlag===" + deviceInfoFlag)
    }

    fun clearDeviceListStatusListener() {
        deviceListStatusListener = null
    }

    // 广播接收器，监听经典蓝牙A2DP连接状态
    class BluetoothBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    val state =
                        intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED)
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Broadcasts without a device extra are ignored.
                    if (device == null) return
                    when (state) {
                        BluetoothA2dp.STATE_CONNECTING -> {
                            // Only devices that expose the Lorvevel service UUID are reported,
                            // here with status 1.
                            if (isLorvevel(device)) {
                                LogUtils.e("洛达设备经典蓝牙连接中......")
                                deviceListStatusListener?.onDeviceStatusChanged(device, 1)
                            }
                        }

                        BluetoothA2dp.STATE_CONNECTED -> {
                            if (isLorvevel(device)) {
                                // bluetoothConnected runs for every Lorvevel device. The auto-add
                                // step below runs only for devices saved locally, and only when no
                                // OTA is in progress.
                                MainScope().launch {
                                    deviceListStatusListener?.onDeviceStatusChanged(device, BluetoothA2dp.STATE_CONNECTED)
                                }
                                // 这个回调一来，说明经典蓝牙已经连接成功
                                LogUtils.e("洛达设备经典蓝牙连接成功")
                                LogUtils.d("经典蓝牙连接成功: 名称" + device.name + ",address:" + device.address + ",bondState:" + device.bondState + ",uuid:" + device.uuids)
                                // 如果本地没有添加这个设备，直接返回，让用户自行去添加即可
                                if (DeviceStore.findDeviceByEdrAddress(device.address) == null) {
                                    LogUtils.d("虽然经典蓝牙连接成功，但是本地不存在，这里return掉，让用户自行去添加设备")
                                    return
                                }
                                //如果进入OTA升级状态，那么这里也是阻断的
                                if (APP.isOtaUpgrading()) {
                                    LogUtils.d("OTA升级中，这里阻断经典蓝牙连接成功的回调。")
                                } else {
                                    MainScope().launch {
                                        connectDeviceTask(device.address)
                                    }
                                }
                            }

                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * 查找设备模式下监听 bonding 广播
     */
    class ScanCallback2() : LorvevelReceiver4Scan.OnScanReceiverListener {
        override fun onBondingStarted() {
            // Discovery stops once bonding starts, since the target has been found.
            LogUtils.d("onStopScan")
            stopScan()
        }

        override fun onUnlistedDeviceBonded(device: BluetoothDevice) {
            // A bonded device not yet stored locally is connected through connectDevice using its
            // address.
            connectDevice(device.address)
        }
    }

    /**
     * Ten seconds in total, ticking every second. Example: ticks log 9, 8 and so on down to 0,
     * then onFinish runs.
     */
    class ScanCountDownTimer(val key: String, val value: String) : CountDownTimer(10 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.d("经典蓝牙扫描中:" + millisUntilFinished / 1000)
        }
        override fun onFinish() {
            LogUtils.d("onFinish")
            // Stops both classic discovery and the BLE scanner, then reports completion and the
            // guide for the same name and pid.
            stopScan()
            scanner?.stopScan()
            LogUtils.d("扫描完毕")
            scanCallback?.onComplete(key)
            scanCallback?.onShowGuiding(key, value)
        }
    }

    suspend fun connectLorvevel(lorvevelDevice: LorvevelDevice, connectionUUID: ConnectionUUID) {
        // This overload skips the connected check and status reporting of the BluetoothDevice
        // version and only issues the connect on the IO dispatcher.
        withContext(Dispatchers.IO) {
            LogUtils.e("执行：AirohaSDK.getInst().airohaDeviceConnector?.connect==========")
            LorvevelSDK.getInst().lorvevelDeviceConnector?.connect(lorvevelDevice, connectionUUID)
        }
    }

    /**
     * 用户手动添加设备 预连接
     */
    fun addAndConnectPairedDevice(device: BluetoothDevice?) {
        if (device == null) {
            // After 100 ms the stored auto-add listener, if any, gets one failure message and is
            // then cleared, so it is not notified twice.
            GlobalScope.launch {
                delay(100)
                if (autoAddListener != null) {
                    autoAddListener?.onAutoAddDeviceFailed(APP.instance.getString(R.string.auto_add_device_failed), null)
                    autoAddListener = null
                }
            }
            return
        }
        // A non-null device is connected after a 300 ms pause through connectLorvevel, which
        // reports status to the device list listener.
        GlobalScope.launch {
            delay(300)
            LogUtils.d("再进行连接：" + device.address)
            connectLorvevel(device)
        }
    }
}
