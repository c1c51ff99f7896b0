/*
 * Drives peripherals through the bbpro SDK's per-address PeripheralConnectionManager: it finds a
 * device by BLE scan or takes a given one, connects it over SPP, and passes state and data to UI
 * listeners held in mutable fields. A receiver registered on first use follows A2DP connection
 * changes. For stored devices whose pid resolves to type 3, it looks them up in DeviceStore and
 * routes to connectDevice, which ends in connectSpp. Background work runs on one lazily built
 * single-thread scope, so tasks launched through obtainScope run one after another. The add flow
 * needs startDeviceAdd or addAndConnectDevice to set currentDevice before SDK state 264 arrives.
 * The control flow needs fetchBudInfo to set currentDeviceInfo so disconnects can be matched.
 */
package com.evsaza.jlab.platform.realtek

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleCoroutineScope
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.lorvevel.LifecycleUtils
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import com.realsil.sdk.bbpro.BumblebeeCallback
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.core.peripheral.ConnectionParameters
import com.realsil.sdk.bbpro.core.peripheral.Peripheral
import com.realsil.sdk.bbpro.core.spp.SppTransportConnParams
import com.blankj.utilcode.util.PermissionUtils
import com.realsil.sdk.bbpro.profile.GetCfgSettingsReq
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

@SuppressLint("MissingPermission")
object RealtekManager {
    /**
     * Resolved on first use from the system BluetoothManager; every scan, stopScan and
     * getRemoteDevice call in this object goes through it.
     */
    val bluetoothAdapter: BluetoothAdapter by lazy { fetchBluetoothAdapter() }//蓝牙适配器

    /**
     * Set by connectionStateCallback on the first matching disconnect and cleared only in
     * registerDataCallback; volatile so a write made on one thread is seen by readers on another.
     */
    @Volatile
    var disconnectHandled = false
    /**
     * Created once by registerDataCallback and reused until destroy4Control destroys it and sets
     * it to null.
     */
    private var dataCallback: RealtekDataCallback? = null
    /**
     * Receives onDisconnected at most once per registerDataCallback call, and is then cleared.
     */
    private var deviceInfoListener: OnDeviceInfoListener? = null
    var controlListener: OnDeviceInfoListener? = null
    /**
     * Set only by fetchBudInfo; connectionStateCallback compares against its edrAddress, and
     * destroy4Control unregisters from that address.
     */
    private var currentDeviceInfo: DeviceInfo? = null
    /**
     * The device of the current add or connect attempt; the add-device callback ignores every
     * state while this is null.
     */
    var currentDevice: BluetoothDevice? = null
    private var addDeviceTimeoutTimer: CountDownTimer? = null
    var autoAddDeviceListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener? = null
    private var scanCountdownTimer: CountDownTimer? = null
    private var scanSettingsBuilder: ScanSettings.Builder? = null
    var scanDeviceName: String = ""
    var currentPid: String? = "0"
    private var scope: CoroutineScope? = null
    /**
     * Job handling the latest qualifying scan result; each new qualifying result replaces it.
     */
    private var scanJob: Job? = null
    private var dispatcher: ExecutorCoroutineDispatcher? = null
    private val threadFactory: ThreadFactory = ThreadFactory { r -> Thread(r, "Realtek Thread") }
    var platformConvertListener: PlatformConvertListener? = null
    var selectionListener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener? = null
    var connectionListener: OnDeviceInfoListener? = null
    private var aclReceiver: ACLConnectedBroadcastReceiver? = null

    /**
     * Keeps a manager together with the two callbacks registered on it, so they can be removed as
     * a pair.
     */
    @Keep
    data class RtkManagerEntry(
        val manager: PeripheralConnectionManager,
        val bumblebeeCallback: BumblebeeCallback,
        val vendorCallback: VendorModelCallback
    )

    /**
     * One callback pair per EDR address registered by syncDeviceList, kept so the next sync can
     * remove that pair before adding a new one.
     */
    private val routeEntries = mutableMapOf<String, RtkManagerEntry>()

    /**
     * Runs on first access to the object; the receiver is registered on the application context,
     * so it is not tied to any screen.
     */
    init {
        LogUtils.d("RealtekManager init")
        aclReceiver = ACLConnectedBroadcastReceiver()
        val filter = IntentFilter().apply {
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        }
        APP.getContext().registerReceiver(aclReceiver, filter)
    }

    /**
     * Shared by both add flows; callers remove it before adding it, so each manager holds it once.
     * States other than the four listed are only logged.
     */
    private val mCallback4AddNewDevice = object : BumblebeeCallback() {
        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            LogUtils.d("mCallback4AddNewDevice onStateChanged:${state}")
            if (currentDevice == null) return
            when (state) {
                263 -> {
                    LogUtils.e("mNewDeviceCallback STATE_DEVICE_CONNECTED")
                }

                261 -> {
                    LogUtils.e("mNewDeviceCallback STATE_DEVICE_CONNECTING")
                    obtainScope()?.launch {
                        autoAddDeviceListener?.onAutoAddDeviceConnecting()
                    }
                }

                260 -> {
                    LogUtils.e("mNewDeviceCallback STATE_DEVICE_DISCONNECTED")
                    obtainScope()?.launch {
                        autoAddDeviceListener?.onAutoAddDeviceDisconnected()
                    }
                }

                264 -> {
                    LogUtils.e("mCallback4AddNewDevice 数据已准备好")
                    LogUtils.d("mCallback4AddNewDevice 瑞显设备:${currentDevice!!.name}--mac:${currentDevice?.address}---连接成功")
                    // The start time goes to the callback registered below, which handles the
                    // reply to the config request sent just before it.
                    val startTime = System.currentTimeMillis()
                    LogUtils.d("mCallback4AddNewDevice 开始获取ModelId===============")
                    // Sends a GetCfgSettingsReq built with byte 3, encoded to raw bytes, as a
                    // vendor command on this device's manager.
                    connectionManager(currentDevice!!.address).sendVendorCommand(
                        GetCfgSettingsReq.Builder(
                            3.toByte()
                        ).build().encode()
                    )
                    val test = RealtekManagerAddDeviceCallback(startTime)
                    connectionManager(currentDevice!!.address).registerVendorModelCallback(
                        test
                    )

                }
            }

        }
    }


    /**
     * Handles only A2DP connection state changes, since the filter in init registers it for no
     * other action.
     */
    @SuppressLint("MissingPermission")
    class ACLConnectedBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                    // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so
                    // such an intent takes the disconnect branch.
                    val state =
                        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                    // An intent without a device is dropped before any state is handled.
                    var edrDevice: BluetoothDevice =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                            ?: return
                    // While APP.isOtaRunning() is true, every A2DP change is ignored, disconnects
                    // included.
                    if (APP.isOtaRunning()) {
                        LogUtils.d("OTA进行中，return掉")
                        return
                    }
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        // The lookup and routing run on the single background thread, not on the
                        // receiver's main-thread call.
                        obtainScope()?.launch {
                            onReceiveEdrConnected(edrDevice)
                        }
                    }
                    if (state == BluetoothProfile.STATE_CONNECTING) {
                        LogUtils.d("BluetoothProfile.STATE_CONNECTING")
                        // Called directly in onReceive, so the selection listener runs on the
                        // receiver's thread.
                        selectionListener?.onConnecting(edrDevice.name)
                    }
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        // A disconnect drops any pending auto-add listener, so later add-device
                        // state changes no longer reach it.
                        if (autoAddDeviceListener != null){
                            autoAddDeviceListener = null
                        }
                        // This reads the same EXTRA_DEVICE as edrDevice, so both arguments name
                        // the same device.
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        obtainScope()?.launch {
                            onReceiveEdrDisconnected(device, edrDevice)
                        }
                    }
                }
            }
        }
    }


    /**
     * A single callback instance, so stopScan can stop exactly the scan that was started with it.
     */
    private var mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result != null) {
                // Only results with a non-empty name and a scan record of at least 10 bytes are
                // handled; all others are dropped silently.
                if (!TextUtils.isEmpty(result.device.name) && result.scanRecord != null) {
                    if (result.scanRecord!!.bytes.size >= 10) {
                        // A newer result cancels the previous result's job. Because all jobs share
                        // one thread, the earlier handling stops only when it reaches a
                        // cancellation point.
                        scanJob?.cancel()
                        scanJob = obtainScope()?.launch {
                            handleScanResult(result)
                        }
                    }
                }
            }
        }

        // A failed scan is reported to the selection listener as complete for the name being
        // searched.
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            LogUtils.d("onScanFailed:errorCode:${errorCode}")
            selectionListener?.onComplete(scanDeviceName)
        }

    }


    /**
     * 通知控制界面设备正在连接
     */
    private fun notifyControlConnecting(targetDevice: BluetoothDevice) {
        // Passes status 1 to the control listener; connectSpp later passes 2 or 0 to the same
        // listener.
        controlListener?.onDeviceStatusChanged(targetDevice, 1)
    }

    /**
     * 断开以后，继续连接这个芯片的SPP
     */
    private fun connectSppAfterDisconnect(targetDevice: BluetoothDevice) {
        // Differs from connectSppDirect only in its log line; both call connectSpp with the
        // address.
        LogUtils.d("开始连接111")
        connectSpp(targetDevice.address)
    }

    /**
     * 直接连接SPP
     */
    private fun connectSppDirect(targetDevice: BluetoothDevice) {
        LogUtils.d("开始连接222")
        connectSpp(targetDevice.address)
    }

    private fun fetchBluetoothAdapter(): BluetoothAdapter {
        val bluetoothManager =
            APP.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter
    }


    private val connectionStateCallback = object : BumblebeeCallback() {
        override fun onConnectionStateChanged(peripheral: Peripheral?, state: Int) {
            super.onConnectionStateChanged(peripheral, state)
            LogUtils.d("onConnectionStateChanged:${peripheral?.deviceAddress} ${state}")
            // Only state 0 for the address of currentDeviceInfo reaches the listener.
            // disconnectHandled stays true until registerDataCallback resets it, so repeated
            // disconnect events from the SDK call onDisconnected() once per registration.
            if (state == 0 && peripheral?.deviceAddress == currentDeviceInfo?.edrAddress) {
                // 使用标志位防止重复处理断开事件
                if (!disconnectHandled) {
                    disconnectHandled = true
                    LogUtils.d("断开事件第一次触发，执行onLost")
                    deviceInfoListener?.onDisconnected()

                    // Dropped after its notice, so until registerDataCallback runs again no
                    // listener is held here.
                    deviceInfoListener = null
                } else {
                    LogUtils.d("忽略重复的断开事件")
                }

            }
        }

        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
        }
    }

    fun addAndConnectDevice(
        edrAddress: String,
        onAutoAddDeviceListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener,
        lifecycleCoroutineScope: LifecycleCoroutineScope
    ) {
        // A malformed address makes getRemoteDevice throw IllegalArgumentException rather than
        // return null.
        val device = bluetoothAdapter.getRemoteDevice(edrAddress) ?: return
        autoAddDeviceListener = onAutoAddDeviceListener
        // Restarts the add timeout; cancelAddDeviceTimeout is the way to stop it.
        startAddDeviceTimeout()
        // The callback gets a reference to itself, so it can unregister after syncing data on
        // state 264.
        val vendorCallback = selfRef { AddAndConnectPairedDeviceCallback(edrAddress, it) }
        connectionManager(edrAddress).registerVendorModelCallback(vendorCallback)
        // Removing first keeps a repeated add for the same address from registering the shared
        // callback twice.
        connectionManager(edrAddress).removeManagerCallback(mCallback4AddNewDevice)
        connectionManager(edrAddress).addManagerCallback(mCallback4AddNewDevice)
        // The connect runs in the caller's lifecycle scope, not in the single background scope.
        lifecycleCoroutineScope.launch {
            connectPairedDevice(device, edrAddress)
        }
    }

    /**
     * 添加设备到本地
     */
    @SuppressLint("MissingPermission")
    fun addDeviceLocally(pid: String?, name: String?, edrAddress: String?): DeviceInfo? {
        // Any null or empty argument means nothing is saved and null is returned.
        if (pid.isNullOrEmpty() || name.isNullOrEmpty() || edrAddress.isNullOrEmpty()) {
            return null
        }
        LogUtils.d("添加设备到本地,pid:${pid},name:${name},edrAddress:${edrAddress}")
        val deviceInfo = DeviceInfo.createDefault()
        deviceInfo.deviceName = name
        deviceInfo.edrAddress = edrAddress
        deviceInfo.bleAddress = ""
        // The pid is stored as pid, vid and uid alike, and bleAddress is left empty.
        deviceInfo.pid = pid
        deviceInfo.vid = pid
        deviceInfo.uid = pid
        // The device is saved to the list and also made the one in use.
        DeviceStore.saveDevice(deviceInfo)
        DeviceStore.saveUsingDevice(deviceInfo)
        return deviceInfo
    }

    fun cancelAddDeviceTimeout() {
        addDeviceTimeoutTimer?.cancel()
    }

    fun connectDevice(edrAddress: String) {
        val device = bluetoothAdapter.getRemoteDevice(edrAddress) ?: return
        val connected = connectionManager(edrAddress).isConnected
        LogUtils.d("要连接的设备:${edrAddress}，SPP是否已连接:${connected}")
        // When SPP is already up, one of two things happens. If DeviceStore no longer lists the
        // device, it is disconnected. Otherwise the UI is routed straight to control and the add
        // screen is told to finish.
        if (connected) {
            var hasDevice = DeviceStore.getDeviceList().find {
                it.edrAddress == edrAddress
            }
            if (hasDevice == null) {
                LogUtils.d("APP本地不存在这个设备,可能被删除了,但是它已经被sdk连接了，这里断开它")
                connectionManager(edrAddress).disconnect()
                return
            }
            connectionListener?.onRouting2ControlFragment(
                device
            )
            LogUtils.d("onRouting2ControlFragment:${connectionListener}")
            postFinishAddingEvent()
            return
        }
        LogUtils.d("SPP未连接:${device.address}")
        // Status 1 is posted on the UI thread before the delayed connect is scheduled.
        LifecycleUtils.runOnUIThread {
            notifyControlConnecting(device)
        }
        // isConnected is read again here. If it has turned true since the first read, the link is
        // dropped and SPP reconnects after 500 ms; otherwise SPP starts after 300 ms.
        if (connectionManager(edrAddress).isConnected) {
            connectionManager(edrAddress).disconnect()
            //再连接当前选中的device
            LifecycleUtils.launchDelayed(500) {
                connectSppAfterDisconnect(device)
            }
        } else {
            LogUtils.d("当前没有已连接的瑞显设备，则直接执行SPP连接")
            LifecycleUtils.launchDelayed(300) {
                connectSppDirect(device)
            }
        }
    }

    fun connectSpp(address: String) {
        LogUtils.d("======================connectSPP ${address}======================")
        try {
            val connected = connectionManager(address).isConnected
            LogUtils.d("${address}是否已SPP连接:${connected}")
            val device = bluetoothAdapter.getRemoteDevice(address) ?: return
            // currentDevice is set before the branch, so both the routing and the catch report use
            // this address.
            currentDevice = device
            // An existing SPP link gets status 2 and routing, with no new connect.
            if (connected) {
                LogUtils.d("mCurConnectedDevice:${currentDevice}")
                controlListener?.onDeviceStatusChanged(
                    currentDevice!!,
                    2
                )
                controlListener?.onRouting2ControlFragment(
                    currentDevice!!
                )
                return
            } else {
                // The parameters use channelType 1 and SPP transport parameters built for the same
                // address.
                val params =
                    ConnectionParameters.Builder(address).channelType(1)
                        .sppTransportConnParams(
                            SppTransportConnParams.Builder(address).build()
                        )
                        .build()

                // This only starts the connect; the outcome arrives later through the callbacks
                // registered on this manager.
                connectionManager(address).startConnect(params)
                LogUtils.e("==============startConnect==============")
            }
        } catch (e: Exception) {
            // Any exception thrown above is reported to the control listener as status 0.
            e.printStackTrace()
            controlListener?.onDeviceStatusChanged(
                currentDevice!!,
                0
            )
            return
        }
    }

    fun destroy4Control() {
        LogUtils.d("destroy4Control")
        // Only devices whose pid resolves to type 3 are torn down; for any other device the
        // callbacks stay registered.
        if (ModelTypeResolver.resolveDeviceType(
                currentDeviceInfo?.pid,
                null
            ) != 3
        ) {
            return
        }
        // A missing edrAddress falls back to the manager for the empty address.
        connectionManager(currentDeviceInfo?.edrAddress ?: "").removeManagerCallback(
            connectionStateCallback
        )
        connectionManager(currentDeviceInfo?.edrAddress ?: "").unregisterVendorModelCallback(
            dataCallback
        )
        // Setting dataCallback to null makes the next registerDataCallback build a fresh one with
        // that call's scope and listener.
        dataCallback?.destroy()
        dataCallback = null
    }

    fun clearControlListener() {
        if (controlListener != null) {
            controlListener = null
        }
    }

    fun destroyScan() {
        stopScan()
        if (selectionListener != null) {
            selectionListener = null
        }
        if (platformConvertListener != null) {
            platformConvertListener = null
        }
    }

    fun disconnect(address: String?) {
        LogUtils.d("执行disconnect")
        if (address.isNullOrEmpty()) return
        // Only the manager's connectedDevice is disconnected, and only when its address matches,
        // so a call for another address does nothing.
        var device = connectionManager(address).connectedDevice
        LogUtils.d("当前SDK已连接的设备是:${device?.address},现在要断开的是${address}")
        if (device?.address == address) {
            connectionManager(address).disconnect()
        }
    }

    fun postFinishAddingEvent() {
        // Posts FinishAddingActEvent with an empty string on the default EventBus.
        EventBus.getDefault().post(FinishAddingActEvent(""))
    }

    interface PlatformConvertListener {
        fun onPlatformConvert(
            deviceName: String,
            pid: String
        )
    }

    /**
     * Each call asks the SDK singleton for that address's manager; callers call this again each
     * time instead of keeping the result.
     */
    fun connectionManager(address: String): PeripheralConnectionManager{
        return MultiPeripheralConnectionManager.getInstance(APP.getContext())
            .getPeripheralConnectionManager(address)
    }

    fun obtainScope(): CoroutineScope? {
        // The dispatcher and scope are built together on the first call. From then on scope is
        // non-null, and every launch through it runs on the one thread made by threadFactory.
        if (dispatcher == null) {
            val executor = Executors.newSingleThreadExecutor(threadFactory)
            dispatcher = executor.asCoroutineDispatcher()
            scope = CoroutineScope(dispatcher!!)
        }
        return scope
    }

    /**
     * 为列表中的瑞显设备注册 callback，注册前先移除旧的 callback。
     */
    fun syncDeviceList(deviceList: List<DeviceInfo>) {
        for (info in deviceList) {
            // Only devices whose pid resolves to type 3 and that have an EDR address are
            // registered.
            if (ModelTypeResolver.resolveDeviceType(info.pid, null) != 3) continue
            val edr = info.edrAddress ?: continue
            // For an address listed twice, the second pass removes the pair the first pass added,
            // so one pair remains.
            val old = routeEntries[edr]
            // An existing entry's manager is reused; otherwise the SDK is asked for one.
            val manager = old?.manager ?: connectionManager(edr)
            if (old != null) {
                manager.removeManagerCallback(old.bumblebeeCallback)
                manager.unregisterVendorModelCallback(old.vendorCallback)
            }
            val vendorCallback = HandDeviceVendorCallback(manager)
            manager.registerVendorModelCallback(vendorCallback)
            val bumbleCb = BumblebeeConnectionCallback(edr)
            manager.addManagerCallback(bumbleCb)
            // Entries for addresses missing from the list are left in place.
            routeEntries[edr] = RtkManagerEntry(manager, bumbleCb, vendorCallback)
        }
    }

    fun initScan(): RealtekManager {
        LogUtils.d("initScan")
        return this
    }

    fun startDeviceAdd(
        device: BluetoothDevice?,
        listener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?
    ): RealtekManager {
        LogUtils.d("initScan")
        // currentDevice is overwritten even with null, and while it is null the add-device
        // callback ignores all states.
        selectionListener = listener
        currentDevice = device
        if (device != null) {
            val address = device.address
            // The vendor callback gets a reference to itself, as in addAndConnectDevice.
            val vendorCallback = selfRef { ManualAddDeviceVendorCallback(address, it) }
            connectionManager(address).registerVendorModelCallback(vendorCallback)
            connectionManager(address).removeManagerCallback(mCallback4AddNewDevice)
            connectionManager(address).addManagerCallback(mCallback4AddNewDevice)
        } else {
            // With no device, only the scan countdown starts; addDevice(deviceName, pid) is what
            // starts the scan itself.
            startScanCountdown()
        }
        return this
    }


    /**
     * 获取bud数据
     */
    fun fetchBudInfo(info: DeviceInfo?) {
        if (info == null) {
            return
        }
        // This is the only place currentDeviceInfo is set, so disconnect matching and
        // destroy4Control depend on this call.
        currentDeviceInfo = info
        dataCallback?.updateDeviceInfo(info)
        LogUtils.d("=================获取budInfo数据=================")
        // The bud info request is skipped when the manager has no vendorClient.
        connectionManager(info.edrAddress ?: "").vendorClient?.getBudInfo()
    }


    fun registerControlListener(
        listener: OnDeviceInfoListener
    ) {
        controlListener = listener
    }

    fun registerDataCallback(
        info: DeviceInfo?,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        listener: OnDeviceInfoListener
    ): RealtekManager {

        if (info == null) {
            return this
        }
        deviceInfoListener = listener
        // 重置断开标志位，允许新连接的断开事件被处理
        disconnectHandled = false
        val address = info.edrAddress ?: ""
        // An existing dataCallback keeps the scope and listener it was built with; only
        // deviceInfoListener takes the new listener.
        if (dataCallback == null) {
            dataCallback = RealtekDataCallback(lifecycleCoroutineScope, listener)
        }
        dataCallback!!.updateDeviceInfo(info)
        // Both callbacks go on the manager for info's edrAddress, or for the empty address when it
        // is missing.
        connectionManager(address).registerVendorModelCallback(dataCallback!!)
        connectionManager(address).addManagerCallback(connectionStateCallback)
        return this
    }


    fun startAddDeviceTimeout() {
        LogUtils.d("startAutoConnectTimer")
        // Cancelling first means only the newest timer created here keeps running.
        addDeviceTimeoutTimer?.cancel()
        addDeviceTimeoutTimer = AddDeviceTimeoutTimer().apply { start() }
    }

    fun startScanCountdown() {
        LogUtils.d("startCountdown")
        scanCountdownTimer?.cancel()
        scanCountdownTimer = ScanCountdownTimer().apply { start() }
    }

    fun addDevice(
        deviceName: String,
        pid: String
    ) {
        LogUtils.d("开始扫描:${deviceName}")
        currentPid = pid
        scanDeviceName = deviceName
        // Stops a scan on the same callback before starting again, so repeated calls do not stack
        // scans.
        bluetoothAdapter.bluetoothLeScanner?.stopScan(mScanCallback)
        scanSettingsBuilder = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        // 扫描结果立即上报，不批量延迟
        if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
            scanSettingsBuilder?.setReportDelay(0)
        }
        // Null filters report every advertiser, which onScanResult then filters. With a null
        // bluetoothLeScanner no scan starts, but the countdown and onConnecting still run.
        bluetoothAdapter.bluetoothLeScanner?.startScan(
            null,
            scanSettingsBuilder?.build(),
            mScanCallback
        )
        startScanCountdown()
        selectionListener?.onConnecting(deviceName)
    }


    fun stopScan() {
        LogUtils.d("stopScan")
        // From Android 12, stopScan needs BLUETOOTH_SCAN, so without that permission the call is
        // skipped; the countdown is cancelled either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN")) {
                bluetoothAdapter.bluetoothLeScanner?.stopScan(mScanCallback)
            }
        } else {
            bluetoothAdapter.bluetoothLeScanner?.stopScan(mScanCallback)
        }
        scanCountdownTimer?.cancel()
    }

    fun setOnPlatformConvertListener(listener: PlatformConvertListener) {
        platformConvertListener = listener
    }

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this

    fun setDeviceListStatusListener(listener: OnDeviceInfoListener) {
        connectionListener = listener
    }

    fun destroy4MyDeviceList() {
        connectionListener = null
    }

    /** A device found by the scan joins the manual add that the scan belongs to. */
    fun addDevice(address: String) = startDeviceAdd(bluetoothAdapter.getRemoteDevice(address), selectionListener)

    fun connectDevice() {
        // Does nothing when no current device is set.
        currentDevice?.let { connectSpp(it.address) }
    }

    /** The manual add has ended: no more scan results or scan timeout reach its listener. */
    fun clearPending() {
        stopScan()
        selectionListener = null
    }

    private fun setEdrAddress(address: String?) {
        // A null or empty address leaves currentDevice unchanged.
        if (!address.isNullOrEmpty()) currentDevice = bluetoothAdapter.getRemoteDevice(address)
    }

    private fun getSdkInstance(): MultiPeripheralConnectionManager? =
        MultiPeripheralConnectionManager.getInstance(APP.getContext())

    /** The add listener's connecting and link-lost notices; its implementations take no action on them. */
    private fun com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener.onAutoAddDeviceConnecting() {}
    private fun com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener.onAutoAddDeviceDisconnected() {}

    /** A callback that needs itself (to unregister) gets its own reference. */
    private fun selfRef(make: (Ref.ObjectRef<VendorModelCallback>) -> VendorModelCallback): VendorModelCallback =
        Ref.ObjectRef<VendorModelCallback>().also { it.element = make(it) }.element


    private suspend fun onReceiveEdrConnected(device: BluetoothDevice) {
        // Lookup failures are swallowed by runCatching, so nothing follows them.
        runCatching {
            withContext(Dispatchers.IO) {
                DeviceStore.findDeviceByEdrAddress(device.address)
            }
        }.onSuccess { currentDeviceInfo ->
            val deviceType = ModelTypeResolver.resolveDeviceType(currentDeviceInfo?.pid, null)

            // The lambda parameter shadows the field currentDeviceInfo, which stays unchanged. A
            // device that is not found, or whose pid does not resolve to type 3, is ignored.
            if (deviceType == 3) {
                LogUtils.v("STATE_CONNECTED:${device.name},${device.address},经典蓝牙连接成功")
                // Both branches end in connectDevice for the same address: after 500 ms when SPP
                // is already up, and after 800 ms otherwise.
                if (connectionManager(currentDeviceInfo?.edrAddress ?: "").isConnected) {
                    setEdrAddress(currentDeviceInfo?.edrAddress ?: "")
                    LifecycleUtils.launchDelayed(500L) {
                        connectEdrDevice(device)
                    }
                } else {
                    //  当前没有已连接的瑞显设备，则直接执行SPP连接
                    LogUtils.v("当前没有已连接的瑞显设备，则直接执行SPP连接")
                    LifecycleUtils.launchDelayed(800L) {
                        connectSppDevice(device)
                    }
                }
            }
        }
    }

    /**
     * 经典蓝牙连接断开时回调
     */
    private suspend fun onReceiveEdrDisconnected(
        currentDisconnectedDevice: BluetoothDevice?,
        device: BluetoothDevice?
    ) {
        // Type resolution here passes both pid and vid, while the connect path passes only pid.
        runCatching {
            withContext(Dispatchers.IO) {
                DeviceStore.findDeviceByEdrAddress(currentDisconnectedDevice?.address)
            }
        }.onSuccess { deviceInfo ->
            if (deviceInfo != null && ModelTypeResolver.resolveDeviceType(
                    deviceInfo.pid,
                    deviceInfo.vid
                ) == 3
            ) {
                LogUtils.v("RTK设备 ${currentDisconnectedDevice?.name} 经典蓝牙断开连接。")
                setEdrAddress(deviceInfo.edrAddress)
                // Status 0 goes to the device-list listener, not to the control listener.
                connectionListener?.onDeviceStatusChanged(device!!, 0)
            }
        }
    }

    /**
     * @return 是否有已连接的设备
     */
    private suspend fun isPairedDeviceConnected(device: BluetoothDevice): Boolean {
        return connectionManager(device.address).isConnected
    }

    /**
     * 经典蓝牙连接
     */
    private fun connectEdrDevice(device: BluetoothDevice) {
        LogUtils.v("开始连接1")
        connectDevice(device.address)
    }

    /**
     * spp连接
     */
    private fun connectSppDevice(device: BluetoothDevice) {
        LogUtils.v("开始连接2")
        connectDevice(device.address)
    }

    /**
     * Registered by addAndConnectDevice. On state 264 it asks the manager to sync data, then
     * unregisters itself through the reference that selfRef filled in.
     */
    class AddAndConnectPairedDeviceCallback(
        private val address: String,
        private val vendorCallback: Ref.ObjectRef<VendorModelCallback>
    ) : VendorModelCallback() {
        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            LogUtils.v("addAndConnectPairedDevice 这里走不走:$state")
            // getSdkInstance is declared nullable, so a null instance ends the handler before any
            // work is done.
            getSdkInstance() ?: return
            if (state == 264) {
                // The sync and the unregister run in order on the single background thread.
                obtainScope()?.launch {
                    connectionManager(address)
                        .syncData()

                    connectionManager(address)
                        .unregisterVendorModelCallback(
                            vendorCallback.element
                                ?: throw UninitializedPropertyAccessException(
                                    "lateinit property vendorCallback has not been initialized"
                                )
                        )
                }
            }
        }
    }
}
