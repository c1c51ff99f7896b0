/*
 * Acts as the single entry point for one family of Bluetooth earbuds: it finds them by classic
 * discovery or, on API 26 and up, by BLE, opens SPP links per address, and turns settings requests
 * into command frames. init must run before registerCallback or unregisterCallback, because it
 * creates the dispatcher they use. Every command, whatever its name, ends in writeData, which
 * queues the frame on one dedicated write thread, so frames go out in call order. The methods
 * share state: serviceConfigs keyed by address, edrConnectedMap, and the target scan name, pid and
 * listeners that startScan records and later steps read.
 */
package com.evsaza.jlab.platform.bes

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.utils.BluetoothUtil
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import org.greenrobot.eventbus.EventBus
import com.evsaza.jlab.platform.BesClassicDeviceConnectReceiver
import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants
import com.evsaza.jlab.platform.bes.sdk.bessdk.connect.SppConnector
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol
import com.realsil.sdk.bbpro.ad.ConnectionChecker
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import com.realsil.sdk.bbpro.tb.BaseDeviceManager
import com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import kotlinx.coroutines.launch
import java.nio.charset.Charset
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * Bluetooth calls here such as bondedDevices, startDiscovery and device.name run without a
 * permission check at the call; only queryDeviceInfo checks ConnectionChecker first.
 */
@SuppressLint("MissingPermission")
internal object BesManager : BaseDeviceManager() {

    /**
     * Assigned only in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mBesCallbackManager: BesEventDispatcher
    /**
     * Built together with dispatcher in getOrCreateScope; both are replaced the next time that
     * method finds dispatcher null.
     */
    private var mScope: CoroutineScope? = null
    private var dispatcher: ExecutorCoroutineDispatcher? = null
    var classicScanner: BesClassicScanner? = null
    var bleScanner: BesBleScanner? = null
    var classicBondReceiver: BesClassicBondReceiver? = null


    /**
     * Keyed by device address and filled by connectSpp, which overwrites any earlier entry for the
     * same address; disconnect and getServiceConfig only read it, so entries are never removed
     * here.
     */
    private val serviceConfigs: LinkedHashMap<String, BesServiceConfig> = LinkedHashMap()
    private var deviceConnectReceiver: BesClassicDeviceConnectReceiver? = null

    /**
     * Concurrent map, so connection flags can be written from receiver threads and read elsewhere;
     * an address never stored reads as false in isEdrConnected.
     */
    private val edrConnectedMap = ConcurrentHashMap<String, Boolean>()

    val sharedState = com.realsil.sdk.bbpro.vb.BesPacketParser()

    var autoAddDeviceListener: OnAutoAddDeviceListener? = null
    var systemResetListener: SystemResetListener? = null
    /**
     * Holds the last name passed to resetSystem.
     */
    var resetDeviceName = ""
    var mTws = false

    /**
     * Every thread made here has the same name, and the executor that uses it has one thread, so
     * all writes run one after another.
     */
    private val threadFactory = ThreadFactory { action ->
        Thread(action, "Bes Write Thread")
    }


    // 写数据在单线程调度器上执行
    private fun getOrCreateScope(): CoroutineScope? {
        // A null dispatcher means either the first write or a write after destroyControl closed
        // it; both cases build a fresh executor and scope, otherwise the same scope is returned
        // and the method never returns null.
        if (dispatcher == null) {
            val service = Executors.newSingleThreadExecutor(threadFactory)
            dispatcher = service.asCoroutineDispatcher()
            mScope = CoroutineScope(dispatcher!!)
        }
        return mScope
    }

    override fun destroyControl() {
        // The base teardown runs first; after that, closing the dispatcher shuts down the write
        // executor, and nulling it makes the next writeData start a new one.
        super.destroyControl()
        try {
            dispatcher?.let {
                it.close()
                dispatcher = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun destroyScan() {
        // Each helper is released and set to null, so the next startScan or startClassicScan
        // builds and registers a fresh one instead of reusing a dead receiver.
        super.destroyScan()
        LogUtils.d("destroyScan")
        classicScanner?.let {
            it.unregister()
            classicScanner = null
        }
        classicBondReceiver?.let {
            it.unregister()
            classicBondReceiver = null
        }
        bleScanner?.let {
            it.reset()
            bleScanner = null
        }
    }

    override fun stopScan() {
        // Unlike destroyScan, this keeps the helpers: the classic scanner and bleScanner stay set,
        // so a later scan reuses them.
        stopClassicScan()
        bleScanner?.reset()
    }

    fun registerCallback(callbackManager: BesCallback) {
        mBesCallbackManager.addListener(callbackManager)
    }

    fun unregisterCallback(callbackManager: BesCallback) {
        mBesCallbackManager.removeListener(callbackManager)
    }

    /**
     * Calling init again makes a new event dispatcher, so listeners added before the second call
     * are no longer reached.
     */
    fun init(context: Context) {
        LogUtils.d("BesManager init")
        registerConnectReceiver(context)
        mBesCallbackManager = BesEventDispatcher()
    }

    private fun registerConnectReceiver(context: Context) {
        // The receiver object is reused across calls, but a new ClassicConnectionListener is
        // attached every time.
        if (deviceConnectReceiver == null) {
            deviceConnectReceiver = BesClassicDeviceConnectReceiver()
        }
        deviceConnectReceiver!!.setConnectionCallback(ClassicConnectionListener())
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            // This string is the value of the platform's A2DP connection-state broadcast action,
            // matched here as plain text.
            addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
        }
        context.registerReceiver(deviceConnectReceiver, filter)
    }

    // 查询设备信息
    fun queryDeviceInfo(deviceInfo: DeviceInfo) {
        // Without connect permission the call returns silently: mDeviceInfo keeps its old value,
        // the listener is not told, and no query is written.
        if (!ConnectionChecker.instance.hasConnectPermission()) {
            return
        }
        mDeviceInfo = deviceInfo
        LogUtils.e("queryDeviceInfo====================:${deviceInfo.edrAddress}")
        // The listener is notified at once with the info as passed in, before the battery and
        // version query is even queued, so it does not wait for the device's reply.
        mOnDeviceInfoListener?.onDeviceInfo(mDeviceInfo)
        writeData(deviceInfo.edrAddress, com.realsil.sdk.bbpro.vb.BesCommand.queryBatteryAndVersion())
    }
    /**
     * Returns the manager so the setter can be chained.
     */
    fun setOnDeviceInfoListener(listener: OnDeviceInfoListener?): BesManager {
        mOnDeviceInfoListener = listener
        return this
    }
    fun sendDeviceInfoCommand(deviceInfo: DeviceInfo) {
        // Sends the same query as queryDeviceInfo, but skips the permission check and leaves
        // mDeviceInfo and the listener untouched.
        writeData(deviceInfo.edrAddress, com.realsil.sdk.bbpro.vb.BesCommand.queryBatteryAndVersion())
    }
    fun processMyDeviceListStatus(edrAddress: String) {
        // A new MainScope is created on each call, and the work runs on the main thread through
        // the package-level function of the same name; that scope is never cancelled here.
        MainScope().launch {
            com.evsaza.jlab.platform.bes.processMyDeviceListStatus(edrAddress)
        }
    }

    fun setOnAutoAddDeviceListener(pid: String, listener: OnAutoAddDeviceListener) {
        // Only the pid is recorded; the target name keeps whatever the last startScan set.
        mTargetScanDevicePid = pid
        autoAddDeviceListener = listener
    }

    fun startScan(
        beScanDeviceName: String,
        pid: String,
        newDeviceListener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?,
        useBle: Boolean?
    ) {
        LogUtils.d("Start Scan,name:$beScanDeviceName,pid:$pid")
        mTargetScanDeviceName = beScanDeviceName
        mTargetScanDevicePid = pid
        mNewDeviceListener = newDeviceListener
        // The bond receiver is created only once per scan lifetime, with the listener current at
        // that moment; later startScan calls with another listener do not reach it until
        // destroyScan clears it.
        if (classicBondReceiver == null) {
            classicBondReceiver = BesClassicBondReceiver(mNewDeviceListener)
            classicBondReceiver!!.register()
        }
        // The listener hears onConnecting and the countdown starts before either scanner runs, so
        // both begin even if the scan itself finds nothing.
        mNewDeviceListener?.onConnecting(beScanDeviceName)
        startCountdown(beScanDeviceName, pid)
        val bleSupported = Build.VERSION.SDK_INT >= 26
        // BLE is used only when useBle is exactly true and SDK_INT is 26 or more; for example
        // useBle = true on API 25, or useBle = null, falls back to classicScan.
        if (useBle == true && bleSupported) {
            LogUtils.d("")
            if (bleScanner == null) {
                bleScanner = BesBleScanner()
            }
            // The callback is replaced on each call, so BLE results report the name and pid of the
            // latest scan while the scanner object is reused.
            bleScanner?.setOnBesBleScanCallback(StartScanCallback(beScanDeviceName, pid))
            bleScanner?.startScan(pid)
        } else {
            LogUtils.d("")
            classicScan(beScanDeviceName, pid, newDeviceListener)
        }
    }

    fun processAddNewDevice(device: BluetoothDevice?) {
        // A null device ends the add flow: the listener gets onComplete with the recorded target
        // name and nothing is added.
        if (device == null) {
            mNewDeviceListener?.onComplete(mTargetScanDeviceName)
            return
        }
        // With a device but no listener set, nothing happens; otherwise addNewDevice runs on the
        // main thread.
        mNewDeviceListener?.let {
            MainScope().launch {
                addNewDevice(device)
            }
        }
    }
    fun connectDevice(currentConnectingDeviceEdrAddress: String) {
        MainScope().launch {
            runConnectDevice(currentConnectingDeviceEdrAddress)
        }
    }

    fun connectSpp(address: String) {
        LogUtils.d("Start connect SPP:$address")
        // A fresh config and HmDevice are built for every call, both marked for SPP with the SPP
        // service UUID.
        val serviceConfig = BesServiceConfig()
        val device = HmDevice()
        device.deviceMAC = address
        device.preferredProtocol = DeviceProtocol.PROTOCOL_SPP
        serviceConfig.device = device
        serviceConfig.deviceProtocol = DeviceProtocol.PROTOCOL_SPP
        serviceConfig.serviceUUID = BesSdkConstants.BES_SPP_CONNECT
        // The config is stored before connecting, so getServiceConfig and disconnect can find it
        // while the connection is still being made.
        serviceConfigs[address] = serviceConfig
        val connector = SppConnector.getsConnector(APP.getApp(), serviceConfig)
        connector.connect(device, ConnectSppListener(address))
    }

    fun disconnect(address: String?) {
        // A null address or one never passed to connectSpp finds no config, and the call does
        // nothing.
        val serviceConfig = serviceConfigs[address]
        serviceConfig?.let {
            val device = it.device
            device?.let { dev ->
                SppConnector.getsConnector(null, null).disconnect(dev)
            }
        }
    }

    fun classicScan(name: String?, pid: String?, callback: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?) {
        LogUtils.d("开始经典蓝牙的扫描和连接")
        val pairedDevice = mBluetoothAdapter.bondedDevices
        // Bonded devices are matched on exact name; a device whose system name is null is compared
        // as "" and so matches only an empty target.
        val filter1 = pairedDevice.filter { (it.name ?: "") == name }.toList()
        LogUtils.d("系统中已配对的:${name}" + filter1.size + "")
        
        // APP本地中已添加此设备名字的设备
        val devices = DeviceStore.getDeviceList()
        val filter2 = devices.filter { it.deviceName == name }.toList()
        LogUtils.d("APP本地中已添加:${name}" + filter2.size + "")
        
        // 获取APP已经添加的设备edr地址
        val filter2_address = filter2.map { it.edrAddress ?: "" }
        // 获取系统已经配对设备的地址
        val filter1_address = filter1.map { it.address }
        
        // 找出APP没有添加，但是系统已经配对的设备
        val filter3 = filter1_address.subtract(filter2_address.toSet()).toList()
        LogUtils.d("APP未添加，但已存在系统已配对的设备为:${Gson().toJson(filter3)}")
        
        if (filter3.isNotEmpty()) {
            // 检查系统已经配对的设备是否有连接了
            for (mac in filter3) {
                val device = mBluetoothAdapter.getRemoteDevice(mac)
                val connected = BluetoothUtil.isBTConnected(APP.getApp(), device)
                if (connected) {
                    LogUtils.d("${device.name},mac:${device.address} 的经典蓝牙已经连接")
                    stopScan()
                    MainScope().launch {
                        retryClassicConnect(device)
                    }
                    return
                }
            }

            // 此设备的经典蓝牙没有连接，继续后续动作，继续扫描
            LogUtils.d("此设备的经典蓝牙没有连接，继续后续动作，继续扫描")
            // None of the candidates is connected, so normal discovery starts; the else branch
            // below reaches the same call when there are no candidates at all.
            startClassicScan(name, pid, callback)
        } else {
            // APP未添加并且系统已配对的设备为空，或者APP已经添加并且也存在系统已配对列表当中，继续后续动作，继续扫描
            LogUtils.d("APP未添加并且系统已配对的设备为空，或者APP已经添加并且也存在系统已配对列表当中，继续后续动作，继续扫描")
            startClassicScan(name, pid, callback)
        }
    }
    fun resetSystem(edrAddress: String, name: String, systemResetListener: SystemResetListener) {
        resetDeviceName = name
        // The new name is sent as UTF-8 bytes inside a rename command; non-ASCII characters take
        // more than one byte each.
        val s = name.toByteArray(Charset.forName("UTF-8"))
        writeData(edrAddress, com.realsil.sdk.bbpro.vb.BesCommand.rename(s))
        // Only the first listener is kept; a later call with a different listener still writes the
        // rename but leaves the stored one in place, and nothing shown here clears it.
        if (this.systemResetListener == null) {
            this.systemResetListener = systemResetListener
        }
    }
    fun putEdrConnected(edrAddress: String, value: Boolean) {
        edrConnectedMap[edrAddress] = value
    }

    fun isEdrConnected(edrAddress: String): Boolean {
        return edrConnectedMap[edrAddress] == true
    }

    fun startClassicScan(name: String?, pid: String?, callback: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?) {
        // The scanner and the callback given to its constructor are fixed at first creation; after
        // that only the target name and pid change, through setTarget.
        if (classicScanner == null) {
            classicScanner = BesClassicScanner(name.orEmpty(), pid.orEmpty(), callback, ClassicScanListener())
            classicScanner?.register()
        }
        classicScanner?.setTarget(name.orEmpty(), pid.orEmpty())
        LogUtils.d("开始扫描经典蓝牙:$name")
        // Any running discovery is cancelled first, so each call restarts discovery for the
        // current target.
        if (mBluetoothAdapter.isDiscovering)
            mBluetoothAdapter.cancelDiscovery()
        mBluetoothAdapter.startDiscovery()
    }

    fun getServiceConfig(edrAddress: String): BesServiceConfig? {
        return serviceConfigs[edrAddress]
    }



    fun sendCommandA1(address: String?, value: Int) {
        // toByte keeps only the low 8 bits, so a value of 300 is sent as 44.
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0xA1.toByte(), byteArrayOf(value.toByte())))
    }

    fun sendCommandA(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryEqGains())
    }

    fun sendCommandB(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryEqGainsWithThirdPreset())
    }

    fun sendCommandC(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryButtonKeys())
    }

    fun sendCommandD(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryTouchControl())
    }

    fun sendCommandE(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryTouchKeys())
    }

    fun sendCommandF(address: String?, prev: Int, next: Int) {
        // Both values are cut to one byte each, in order prev then next; requestBTDeviceList
        // routes its from and count here.
        val payload = byteArrayOf(prev.toByte(), next.toByte())
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryPairedPhones(payload))
    }

    fun sendCommandG(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryWearDetection())
    }

    fun sendCommandH(address: String?) {
        LogUtils.d("")
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryEq())
    }

    fun sendCommandI(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryHearYourself())
    }

    fun sendCommandJ(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryCallControl())
    }

    fun sendCommandK(address: String?) {
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameOrEmpty(0x89.toByte())
        writeData(address, frame)
    }

    fun sendCommandL(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.querySpatialAudio())
    }

    fun sendCommandM(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryFirmwareRegion())
    }

    fun sendCommandN(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryAutoSensors())
    }

    fun sendCommandO(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.querySoundMode())
    }

    fun sendCommandQ(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.querySerialNumber())
    }

    fun sendCommandR(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryWearingState())
    }

    fun sendCommandU(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryWindNoiseLevel())
    }

    fun sendCommandV(address: String?) {
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameWithZeros(0x84.toByte())
        writeData(address, frame)
    }

    fun sendCommandW(address: String?) {
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameWithZeros(0x82.toByte())
        writeData(address, frame)
    }

    fun sendCommandX(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryWindNoiseMode())
    }

    fun sendCommandZ(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryVolumeLimit())
    }

    fun sendCommandA0(address: String?, flag: Boolean) {
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.setTouchControl((if (flag) 1 else 0).toByte())
        writeData(address, frame)
    }

    fun sendCommandB0(address: String?, value: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setWindNoiseMode(value.toByte()))
    }

    fun sendCommandD0(address: String?, mode: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setSoundMode(mode.toByte()))
    }

    fun sendCommandE0(address: String?, enabled: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setAutoSensors((if (enabled) 1 else 0).toByte()))
    }

    fun sendCommandF0(address: String?, value: Int, enabled: Int, mode: Int) {
        val payload = byteArrayOf(value.toByte(), enabled.toByte(), mode.toByte())
        // The declared length 3 matches the three payload bytes; each Int is cut to its low 8
        // bits.
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameOfLength(0x85.toByte(), 3, payload)
        writeData(address, frame)
    }

    fun sendCommandG0(address: String?, flag: Boolean) {
        // The declared length 1 matches the one-byte payload of 1 or 0.
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameOfLength(0x83.toByte(), 1, byteArrayOf(if (flag) 1 else 0))
        writeData(address, frame)
    }

    fun sendCommandH0(address: String?, mode: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setVoicePrompts((if (mode) 1 else 0).toByte()))
    }

    fun sendCommandI0(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.resetKeys())
    }

    fun sendCommandJ0(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryCallAnc())
    }

    fun sendCommandK0(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryVoicePrompts())
    }

    fun sendCommandL0(address: String?) {
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frameOfLength(0x60.toByte(), 1, byteArrayOf(5))
        writeData(address, frame)
    }

    fun sendCommandM0(address: String?, flag: Boolean, flag2: Boolean, flag3: Boolean, extra: Boolean?) {
        val frame1 = com.realsil.sdk.bbpro.vb.BesCommand.setAncModesEnabled(
            (if (flag) 1 else 0).toByte(),
            (if (flag2) 1 else 0).toByte(),
            (if (flag3) 1 else 0).toByte()
        )
        // When extra is null the three-flag frame is sent; when it is set, a four-flag frame with
        // extra as the last flag replaces it. frame1 is built in both cases.
        val frame2 = extra?.let {
            com.realsil.sdk.bbpro.vb.BesCommand.setAncModesEnabledWithAdaptive(
                (if (flag) 1 else 0).toByte(),
                (if (flag2) 1 else 0).toByte(),
                (if (flag3) 1 else 0).toByte(),
                (if (it) 1 else 0).toByte()
            )
        } ?: frame1
        writeData(address, frame2)
    }

    fun sendCommandN0(address: String?, mode: Int, flag: Int, value: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setKey(mode.toByte(), flag.toByte(), value.toByte()))
    }

    fun sendCommandO0(address: String?, flag: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setCallAnc((if (flag) 1 else 0).toByte()))
    }

    fun sendCommandP0(address: String?, mode: Int, left: Int, right: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setWindNoiseLevel(mode.toByte(), left.toByte(), right.toByte()))
    }

    fun sendCommandQ0(address: String?, flag: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setCallControl((if (flag) 1 else 0).toByte()))
    }

    fun sendCommandR0(address: String?, targetMacBytes: ByteArray, mode: Int) {
        // The mode byte comes first and the MAC bytes follow, so the payload is one byte longer
        // than targetMacBytes.
        val stream = byteArrayOf(mode.toByte()) + targetMacBytes
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.frame(0x86.toByte(), stream)
        writeData(address, frame)
    }

    fun sendGainCommand(address: String?, bandCount: Int, gain: List<Int>) {
        // 增益值加12后乘10，转为单字节
        val bytes = gain.map { ((it + 12) * 10).toByte() }.toByteArray()
        val frame = com.realsil.sdk.bbpro.vb.BesCommand.setEq(bandCount.toByte(), bytes)
        writeData(address, frame)
    }

    fun sendCommandT0(address: String?, range: Int) {
        // range is passed as an Int, so no byte cutting happens at this point.
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setVolumeLimit(range))
    }

    fun sendCommandU0(address: String?, mode: Int, levelProgress: Int, levelRange: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setHearYourself(mode.toByte(), levelProgress.toByte(), levelRange.toByte()))
    }

    fun sendCommandV0(address: String?, flag: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setSpatialAudio((if (flag) 1 else 0).toByte()))
    }

    fun sendCommandW0(address: String?, flag: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0x88.toByte(), byteArrayOf(if (flag) 1 else 0)))
    }

    fun sendCommandX0(address: String?, value: Int, enabled: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setAncMode(value, enabled))
    }

    fun sendCommandY0(address: String?, flag: Boolean, value: Int) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setHearYourselfLevel((if (flag) 1 else 0), value))
    }

    fun sendCommandX1(address: String?, reset: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0x8A.toByte(), byteArrayOf(if (reset) 1 else 0)))
    }

    fun sendCommandD1(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryAncMode())
    }

    fun sendCommandE1(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryAncModesEnabled())
    }

    fun sendCommandF1(address: String?) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.queryAncGains())
    }

    fun sendCommandZ0(address: String?, flag: Boolean) {
        writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.setWearDetection((if (flag) 1 else 0).toByte()))
    }


    fun writeData(address: String?, data: ByteArray?) {
        // Returns at once; the write runs later on the single write thread, and a null address or
        // null data ends the coroutine with nothing sent.
        getOrCreateScope()?.launch {
            com.evsaza.jlab.platform.bes.writeData(address ?: return@launch, data ?: return@launch)
        }
    }




    /**
     * Read-only views of the scan and listener state that startScan and the setters record.
     */
    val deviceInfo: DeviceInfo? get() = mDeviceInfo
    val onDeviceInfoListener: OnDeviceInfoListener? get() = mOnDeviceInfoListener
    val deviceListStatusListener: OnDeviceInfoListener? get() = mDeviceListStatusListener
    val newDeviceListener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener? get() = mNewDeviceListener
    val targetScanDeviceName: String get() = mTargetScanDeviceName
    val targetScanDevicePid: String get() = mTargetScanDevicePid

    /** Saves the device, makes it the device in use and returns it. */
    fun addDeviceAndSwitchIt(name: String?, edrAddress: String, pid: String, bleAddress: String?): DeviceInfo {
        val info = DeviceInfo.createDefault()
        info.deviceName = name
        info.edrAddress = edrAddress
        info.bleAddress = bleAddress
        info.pid = pid
        // vid and uid are both filled with the pid, and the device is saved as the one in use
        // before it is added to the stored list.
        info.vid = pid
        info.uid = pid
        DeviceStore.saveUsingDevice(info)
        DeviceStore.saveDevice(info)
        return info
    }

    /** The add flow is over: the scan stops, the add screen's listener is let go and the add screens close. */
    fun finishAddNewDevice() {
        destroyScan()
        // The close event is posted only after the scan helpers are released, so the add screens
        // close with scanning already stopped.
        EventBus.getDefault().post(FinishAddingActEvent(""))
    }

    fun setDeviceListStatusListener(listener: OnDeviceInfoListener) {
        mDeviceListStatusListener = listener
    }

    fun destroy4MyDeviceList() {
        // Clears the listener set by setDeviceListStatusListener.
        mDeviceListStatusListener = null
    }

    /**
     * The methods below only forward to other commands, and several names share one command: for
     * example, sendQueryCommand, requestDeviceState and getLanguage all send the firmware-region
     * query.
     */
    fun requestEqGainData(address: String?) = sendCommandA(address)
    fun requestEqGains(address: String?) = sendCommandA(address)
    fun requestEqGainsV2(address: String?) = sendCommandB(address)
    fun queryCurrentEqMode(address: String?) = sendCommandH(address)
    fun sendCommandZ(address: String?, mode: Int, gains: List<Int>) = sendGainCommand(address, mode, gains)
    fun sendQueryCommand(address: String?) = sendCommandM(address)
    fun requestDeviceState(address: String?) = sendCommandM(address)
    fun getLanguage(address: String?) = sendCommandM(address)
    fun getAncData(address: String?) = sendCommandD1(address)
    fun sendMultiFlagCommand(address: String?, off: Boolean, aware: Boolean, anc: Boolean, adaptive: Boolean?) =
        sendCommandM0(address, off, aware, anc, adaptive)
    fun requestKeyData(address: String?) = sendCommandC(address)
    fun queryKeyData(address: String?) = sendCommandC(address)
    fun requestKeySettings(address: String?) = sendCommandE(address)
    fun requestCallKeys(address: String?) = sendCommandE(address)
    fun setKeyFunction(address: String?, button: Int, action: Int, function: Int) = sendCommandN0(address, button, action, function)
    /**
     * Forwards to sendCommandF0, so the three ints become the three bytes of the length-3 frame.
     */
    fun setCallKey(address: String?, button: Int, action: Int, function: Int) = sendCommandF0(address, button, action, function)
    fun resetKeySettings(address: String?) = sendCommandI0(address)
    fun resetKeyFunctions(address: String?) = sendCommandI0(address)
    fun resetKeyData(address: String?) = sendCommandI0(address)
    fun resetCallKeys(address: String?) = sendCommandI0(address)
    fun requestEnableState(address: String?) = sendCommandD(address)
    fun queryTouchEnable(address: String?) = sendCommandD(address)
    fun queryTouchControlState(address: String?) = sendCommandD(address)
    fun requestTouchControlStatus(address: String?) = sendCommandG(address)
    fun setTouchControlEnabled(address: String?, enabled: Boolean) = sendCommandA0(address, enabled)
    fun setTouchEnable(address: String?, enabled: Boolean) = sendCommandA0(address, enabled)
    fun requestCallControlState(address: String?) = sendCommandJ(address)
    /**
     * Sends the call-control setting through sendCommandQ0.
     */
    fun enableTouchControl(address: String?, enabled: Boolean) = sendCommandQ0(address, enabled)
    fun requestSoundMode(address: String?) = sendCommandO(address)
    /**
     * true sends sound mode 1, false sends 0.
     */
    fun setMovieMode(address: String?, movie: Boolean) = sendCommandD0(address, if (movie) 1 else 0)
    fun requestSpatialAudioStatus(address: String?) = sendCommandL(address)
    fun setSpatialAudioEnabled(address: String?, enabled: Boolean) = sendCommandV0(address, enabled)
    fun setSpatialAudioStatus(address: String?, enabled: Boolean) = sendCommandV0(address, enabled)
    /**
     * These three build raw frames directly; the status query has an empty payload, and the two
     * setters send one byte, 1 for on and 0 for off.
     */
    fun getHeadTrackingStatus(address: String?) = writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0x7B, byteArrayOf()))
    fun setHeadTrackingStatus(address: String?, on: Boolean) = writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0x7C, byteArrayOf(if (on) 1 else 0)))
    fun setGyroscopeCalibration(address: String?, on: Boolean) = writeData(address, com.realsil.sdk.bbpro.vb.BesCommand.frame(0x7D, byteArrayOf(if (on) 1 else 0)))
    fun requestAutoSensorsStatus(address: String?) = sendCommandN(address)
    fun setAutoSensorsEnabled(address: String?, enabled: Boolean) = sendCommandE0(address, enabled)
    fun requestVoicePromptsStatus(address: String?) = sendCommandK0(address)
    fun setVoicePromptsEnable(address: String?, enabled: Boolean) = sendCommandH0(address, enabled)
    fun requestBTDeviceList(address: String?, from: Int, count: Int) = sendCommandF(address, from, count)
    fun controlBTDevice(address: String?, targetMacBytes: ByteArray, action: Int) = sendCommandR0(address, targetMacBytes, action)

    /**
     * Implemented by the caller of resetSystem and held in systemResetListener.
     */
    interface SystemResetListener {
        fun onReset()
    }
}
