/*
 * Manages SPP connections and data exchange with earbuds through one manager object. A connect
 * request can come from the classic Bluetooth receiver, a BLE scan result or a caller. It passes
 * through connectDevice, which checks DeviceStore, and then connectSPP, which builds a new
 * ABEarbuds and connects it on a background thread. ABEarbuds then calls back into onConnected,
 * onReceiveData and onDisconnected. On connect, a lazily created DefaultDeviceCommManager is bound
 * to the earbuds and receives their bytes, and its registered callbacks write power, version,
 * language and packet-size replies into the shared mDeviceInfo and pass them on to listeners.
 */
package com.evsaza.jlab.platform.bluetrum

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.Keep
import cn.zennelia.base.architecture.MyProtectedUnPeekLiveData
import cn.zennelia.base.architecture.MyUnPeekLiveData
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.bluetrum.models.ABEarbuds
import com.evsaza.jlab.platform.bluetrum.sdk.DefaultDeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.BytePayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.IntegerPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.MtuPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.PowerPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.DeviceInfoRequest
import com.evsaza.jlab.platform.bluetrum.sdk.data.DevicePower
import com.evsaza.jlab.platform.bluetrum.utils.ParserUtils
import com.evsaza.jlab.platform.bluetrum.utils.ThreadUtils
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.pb.OnNewDeviceListener
import com.realsil.sdk.bbpro.tb.BaseDeviceManager
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Being an object, it holds at most one ABEarbuds and one DefaultDeviceCommManager at a time, so
 * connecting another address through connectSPP releases the previous earbuds first.
 */
object BluetrumManager : BaseDeviceManager(), ABDevice.ConnectionStateCallback, ABDevice.DataDelegate,
    DeviceCommManager.DeviceResponseErrorHandler {
    /**
     * Hands every thread to newThread for its name; used by the single-thread executor that
     * getScope creates.
     */
    private val threadFactory = ThreadFactory { runnable ->
        return@ThreadFactory newThread(runnable)
    }
    /**
     * Created lazily together with scope in getScope; both stay null until that first call.
     */
    private var threadDispatcher: ExecutorCoroutineDispatcher? = null
    private var scope: CoroutineScope? = null
    /**
     * The getter is exposed to the JVM as currentDeviceCommManager because its default getter name
     * would have the same signature as the getDeviceCommManager() function. It is cleared in
     * onDisconnected, so the next use creates a new instance.
     */
    @get:JvmName("currentDeviceCommManager")
    var deviceCommManager: DefaultDeviceCommManager? = null
        private set
    /**
     * The single active connection; replaced by connectSPP and set to null in onDisconnected.
     */
    private var earbuds: ABEarbuds? = null
    /**
     * Set by connectSPP and cleared in onDisconnected; the auto-add path in onConnected only saves
     * the device while this is non-null.
     */
    private var connectingBeacon: DeviceBeacon? = null

    private var classicConnectReceiver: BluetrumClassicDeviceConnectReceiver? = null

    /**
     * Device details captured during an add flow by setAddNewDevice, read after onConnected and
     * cleared once they have been saved.
     */
    private var addingDeviceInfo: DeviceInfo? = null
    /**
     * Pending delayed notification from handleQueriedPower; each new queried power reply cancels
     * and replaces it.
     */
    private var queryJob: Job? = null
    /**
     * True when both sides report a power level above zero, or whenever mDeviceInfo.pid is "1";
     * recomputed on every power reply.
     */
    var mTws = false
    /**
     * Set by setOnAutoAddDeviceListener and cleared after the next onConnected has run its delayed
     * save, whether or not anything was saved.
     */
    private var autoAddListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener? = null

    private var classicBondReceiver: BluetrumClassicBondReceiver? = null

    private var bleScanner: BluetrumBleScanner? = null

    fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "Bluetrum Thread")
    }

    /**
     * Connected flag per EDR address: true in onConnected, false in disconnect, onDisconnected and
     * when connectSPP replaces earbuds. connectSPP and isConnected read it.
     */
    private val connectionStates = ConcurrentHashMap<String, Boolean>()


    /**
     * Receives posts from updateState; outside code only sees the read-only connectStatus view.
     */
    private val connectStatusData = MyUnPeekLiveData<BTConnectStatus>()

    val connectStatus: MyProtectedUnPeekLiveData<BTConnectStatus>
        get() = connectStatusData

    /**
     * EDR address with a BluetoothProfile state; this file posts STATE_CONNECTED and
     * STATE_DISCONNECTED.
     */
    @Keep
    data class BTConnectStatus(val mac: String, val state: Int)


    /**
     * Empty or malformed addresses are ignored. Otherwise DeviceStore is queried on IO. An unknown
     * device goes straight to connectSPP. A stored device that is already connected only routes to
     * the control screen, and an unconnected one connects after 100 ms. If the lookup throws,
     * runCatching swallows it and nothing is connected.
     */
    fun connectDevice(edrAddress: String?) {
        if (edrAddress.isNullOrEmpty() || !BluetoothAdapter.checkBluetoothAddress(edrAddress)) {
            return
        }
        MainScope().launch {
            LogUtils.d("Start connect device operations...")
            runCatching {
                withContext(Dispatchers.IO) {
                    DeviceStore.findDeviceByEdrAddress(edrAddress)
                }
            }.onSuccess { device ->
                if (device == null) {
                    LogUtils.d("当前要连接的是:" + edrAddress + "，但是APP本地不存在，无须理会")
                    connectSPP(edrAddress)
                } else {
                    LogUtils.d("本地存在这个设备")
                    if (
                        com.realsil.sdk.bbpro.ad.ConnectionChecker.instance.isDeviceConnected2(APP.context, device)
                    ) {
                        mDeviceListStatusListener?.onRouting2ControlFragment(
                            mBluetoothAdapter.getRemoteDevice(edrAddress)
                        )
                    } else {
                        delay(100)
                        connectSPP(edrAddress)
                    }
                }
            }
        }
    }

    /**
     * If the address is already flagged connected, it routes to control and returns. Otherwise any
     * previous earbuds has its callbacks detached before release, so its later events cannot reach
     * this manager, and its address is marked disconnected.
     */
    fun connectSPP(edrAddress: String) {
        val device = mBluetoothAdapter.getRemoteDevice(edrAddress)
        if (device != null) {
            val entity = DeviceBeacon.buildEntity(device)
            val bConnectedIfSkip = connectionStates[edrAddress] == true
            LogUtils.d("蓝汛平台当前有设备已连接吗？$bConnectedIfSkip")
            if (bConnectedIfSkip) {
                LogUtils.e("已连接,直接onRouting2ControlFragment")
                mDeviceListStatusListener?.onRouting2ControlFragment(entity.device,null,false)
                return
            }
            earbuds?.let { old ->
                old.setConnectionStateCallback(null)
                old.setDataDelegate(null)
                old.release()
                old.device?.address?.let { connectionStates[it] = false }
            }
            earbuds = ABEarbuds(entity)
            connectingBeacon=entity
            earbuds!!.setConnectionStateCallback(this)
            earbuds!!.setDataDelegate(this)
            // Kept in a local so the background task connects this instance even if earbuds is
            // replaced before the task runs.
            val connectingEarbuds = earbuds!!
            ThreadUtils.postOnBackgroundThread {
                connectingEarbuds.connect()
            }
        }
    }

    /**
     * Releases whichever earbuds is current, whatever address is passed; only the given address's
     * flag is cleared.
     */
    fun disconnect(edrAddress: String) {
        earbuds?.release()
        connectionStates[edrAddress] = false
    }

    fun getABEarbuds(): ABEarbuds? {
        return earbuds
    }

    /**
     * Marks the address connected, posts STATE_CONNECTED and binds the comm manager to the
     * earbuds. It then runs the manual-add flow, the device-list update and, if an auto-add
     * listener is waiting, a save of addingDeviceInfo after 300 ms that is reported to that
     * listener.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(device: BluetoothDevice?) {
        LogUtils.d("onConnected:" + device?.address)
        if (device != null&&device.address!=null) {
            connectionStates[device.address] = true
            updateState(device.address, BluetoothProfile.STATE_CONNECTED)

            // Gives the comm manager the earbuds for this connection and sends its response errors
            // back to this object; onDisconnected drops it again.
            getDeviceCommManager().setCommDelegate(earbuds)
            getDeviceCommManager().setResponseErrorHandler(this)
            processAddNewDevice(addingDeviceInfo)
            processMyDeviceListStatus(device.address)
            if (autoAddListener != null) {
                MainScope().launch {
                    delay(300)
                    runCatching {
                        LogUtils.e("============processAutoConnect============$autoAddListener")
                        withContext(Dispatchers.IO) {
                            // If a disconnect cleared connectingBeacon during the 300 ms wait,
                            // nothing is saved and the listener is not called, though it is still
                            // cleared below.
                            if (connectingBeacon != null) {
                                addAndSwitchDevice(addingDeviceInfo)
                            } else {
                                null
                            }
                        }
                    }.onSuccess {
                        if (it != null) {
                            addingDeviceInfo = null
                            autoAddListener?.onAutoAddDeviceOK(it)
                        }
                        autoAddListener=null
                    }
                }

            }
        }
    }


    /**
     * Lazily creates and caches the comm manager; the first call after onDisconnected creates a
     * new one.
     */
    fun getDeviceCommManager():DefaultDeviceCommManager{
        return if ((deviceCommManager == null)) {
            DefaultDeviceCommManager().apply {
                deviceCommManager = this
            }
        } else {
            deviceCommManager!!
        }
    }

    /**
     * For the current earbuds' address, it notifies listeners with status 0, posts
     * STATE_DISCONNECTED and clears the flag. Teardown then follows: callbacks are detached before
     * release, and the comm manager is reset and dropped. earbuds is cleared so that connectSPP
     * starts with nothing.
     */
    override fun onDisconnected() {
        LogUtils.d("onDisconnected")
        earbuds?.device?.let { device ->
            mDeviceListStatusListener?.onDeviceStatusChanged(device, 0)
            mDeviceListStatusListener?.onDisconnected()
            mOnDeviceInfoListener?.onDisconnected()
            updateState(device.address, BluetoothProfile.STATE_DISCONNECTED)
            connectionStates[device.address] = false

        }
        connectingBeacon = null
        earbuds?.setConnectionStateCallback(null)
        earbuds?.setDataDelegate(null)
        earbuds?.release()
        deviceCommManager?.reset()
        deviceCommManager=null
        earbuds = null
    }

    override fun onError(code: Int) {

    }

    override fun onReceiveAuthResult(device: ABDevice?, passed: Boolean) {
        LogUtils.d("onReceiveAuthResult:" + device?.address + ",passed:" + passed)
    }

    /**
     * Raw SPP bytes go to the comm manager, which dispatches them to the callbacks registered in
     * queryDeviceInfo and requestDeviceInfo. With no comm manager the bytes are only logged.
     */
    override fun onReceiveData(bs: ByteArray?) {
        LogUtils.d("Spp callback Receive: %s", ParserUtils.bytesToHex(bs, false))
        deviceCommManager?.handleData(bs)
    }

    override fun onWriteData(bs: ByteArray?) {
        LogUtils.d("onWriteData:" + bs?.toList())
    }

    /**
     * A missing side or case power counts as 0. Example: right 80 and left 0 give mTws false,
     * unless pid is "1". Listener calls wait 50 ms on the scope thread, and a newer reply cancels
     * the pending one, so a quick burst of replies produces one onQuantityChanged and
     * onDeviceUpdated.
     */
    fun handleQueriedPower(power: DevicePower) {
        LogUtils.d("得到power吗:" + Gson().toJson(power))
        val rPower = power.rightSidePower?.powerLevel ?: 0
        val lPower = power.leftSidePower?.powerLevel ?: 0
        val bPower = power.casePower?.powerLevel ?: 0

        mDeviceInfo?.leftDeviceQuantity = lPower
        mDeviceInfo?.rightDeviceQuantity = rPower
        mDeviceInfo?.boxQuantity = bPower
        mTws = rPower > 0 && lPower > 0
        if (mDeviceInfo?.pid == "1") {
            mTws = true
        }
        queryJob?.cancel()
        queryJob = getScope()?.launch {
            delay(50)
            mOnDeviceInfoListener?.onQuantityChanged (mDeviceInfo)
            mOnDeviceInfoListener?.onDeviceUpdated(mDeviceInfo)
        }

    }

    /**
     * Same mapping as handleQueriedPower, but for pushed power notifications. It calls
     * onDeviceUpdated at once on the caller's thread, with no delay and no onQuantityChanged.
     */
    fun handleNotifiedPower(power: DevicePower) {
        LogUtils.d("上报来的得到power吗:" + Gson().toJson(power))
        val rPower = power.rightSidePower?.powerLevel ?: 0
        val lPower = power.leftSidePower?.powerLevel ?: 0
        val bPower = power.casePower?.powerLevel ?: 0

        mDeviceInfo?.leftDeviceQuantity = lPower
        mDeviceInfo?.rightDeviceQuantity = rPower
        mDeviceInfo?.boxQuantity = bPower
        mTws = rPower > 0 && lPower > 0
        if (mDeviceInfo?.pid == "1") {
            mTws = true
        }
        mOnDeviceInfoListener?.onDeviceUpdated(mDeviceInfo)
    }

    fun handleVersion(integer: Int) {
        val strVersion =
            "${integer shr 24 and 0xFF}.${integer shr 16 and 0xFF}.${integer shr 8 and 0xFF}.${integer and 0xFF}"
        LogUtils.d("version:$strVersion")
        mDeviceInfo?.versionName = strVersion
        mOnDeviceInfoListener?.onDeviceInfo(mDeviceInfo)
        mOnDeviceInfoListener?.onDeviceUpdated(mDeviceInfo)
    }

    /**
     * Byte 0 maps to EN and 1 to EU; any other value leaves both language fields unchanged but
     * still notifies onDeviceUpdated.
     */
    fun handleLanguage(b: Byte) {
        LogUtils.d("language:" + Gson().toJson(b))
        when (b.toInt()) {
            0 -> {
                mDeviceInfo?.language = "EN"
                mDeviceInfo?.languageType = "EN"
            }

            1 -> {
                mDeviceInfo?.language = "EU"
                mDeviceInfo?.languageType = "EU"
            }
        }
        mOnDeviceInfoListener?.onDeviceUpdated(mDeviceInfo)
    }

    /**
     * Second step of the info handshake, and a null reply ends it. Otherwise the one-shot -1
     * callback is removed and the packet size applied. The default info request is then sent, and
     * its replies reach the callbacks from queryDeviceInfo.
     */
    fun handleMaxPacketSize(integer: Int?) {
        LogUtils.e("Max Packet Size: $integer")
        integer?.let {
            getDeviceCommManager().unregisterDeviceInfoCallback(-1)
            getDeviceCommManager().setMaxPacketSize(it)
            LogUtils.d("获取所有设备信息：")
            getDeviceCommManager().sendRequest(DeviceInfoRequest.defaultInfoRequest())
        }
    }

    /**
     * mDeviceInfo is set first because every handler writes into it. Key 1 gets both a queried and
     * a pushed power callback, key 2 carries the version and key 10 the language. All are
     * registered before requestDeviceInfo so that no reply arrives without a handler.
     */
    fun queryDeviceInfo(deviceInfo: DeviceInfo) {
        mDeviceInfo = deviceInfo

        getDeviceCommManager().registerDeviceInfoCallback(
            1,
            PowerPayloadHandler::class.java
        ) { power ->
            handleQueriedPower(power)
        }
        getDeviceCommManager().registerNotificationCallback(
            1,
            PowerPayloadHandler::class.java
        )  { power ->
            handleNotifiedPower(power)
        }
        getDeviceCommManager().registerDeviceInfoCallback(
            2,
            IntegerPayloadHandler::class.java
        )  { version -> handleVersion(version) }

        getDeviceCommManager().registerDeviceInfoCallback(
            10,
            BytePayloadHandler::class.java
        )  { language -> handleLanguage(language) }

        requestDeviceInfo()

    }

    /**
     * Can be called again to redo the handshake; the replies are only used if the callbacks from
     * queryDeviceInfo are registered.
     */
    fun requestDeviceInfo() {
        // The max packet size is queried first; its handler then requests the full device info
        getDeviceCommManager().registerDeviceInfoCallback(
            -1,
            MtuPayloadHandler::class.java
        )  { integer -> handleMaxPacketSize(integer) }
        getDeviceCommManager().sendRequest(DeviceInfoRequest(-1))
    }

    /**
     * Kept until onConnected; both processAddNewDevice and the auto-add path read it.
     */
    fun setAddNewDevice(deviceInfo: DeviceInfo) {
        LogUtils.e("setAddNewDevice:edr:" + deviceInfo.edrAddress + ",ble:" + deviceInfo.bleAddress)
        addingDeviceInfo = deviceInfo
    }

    /**
     * Copies only name, addresses, pid, vid and uid into a default DeviceInfo and stores it both
     * as the device in use and as a saved device. It returns the input rather than the copy, or
     * null for null input. Callers here run it on Dispatchers.IO.
     */
    @SuppressLint("MissingPermission")
    fun addAndSwitchDevice(info: DeviceInfo?): DeviceInfo? {
        if (info == null) return null
        val name = info.deviceName
        val edrAddress = info.edrAddress
        val bleAddress = info.bleAddress
        val pid = info.pid
        val vid = info.vid
        val uid = info.uid
        LogUtils.d("addDeviceAndSwitchIt，name:" + name + ",edrAddress:" + edrAddress + ",bleAddress:" +
                bleAddress + ",vid:" + vid + ",pid:" + pid + ",uid:" + uid
        )

        val deviceInfo = DeviceInfo.createDefault().apply {
            this.deviceName = name
            this.edrAddress = edrAddress
            this.bleAddress = bleAddress
            this.pid = pid
            this.vid = vid
            this.uid = uid
        }
        DeviceStore.saveUsingDevice(deviceInfo)
        DeviceStore.saveDevice(deviceInfo)
        return info
    }

    /**
     * With no pending add info, this only reports completion to the new-device listener.
     * Otherwise, if a listener exists, it waits 300 ms and saves on IO, then clears
     * addingDeviceInfo and reports completion. For a saved device it also stops the countdown,
     * posts FinishAddingActEvent and routes to control on Main. If the save throws, onSuccess is
     * skipped and nothing is reported.
     */
    @SuppressLint("MissingPermission")
    fun processAddNewDevice(info: DeviceInfo?) {
        if (info == null) {
            mNewDeviceListener?.onComplete(mTargetScanDeviceName)
            return
        }
        if (mNewDeviceListener != null) {
            MainScope().launch {
                delay(300)
                runCatching {
                    LogUtils.e("============processAddNewDevice============$mNewDeviceListener")
                    withContext(Dispatchers.IO) {
                        addAndSwitchDevice(info)
                    }
                }.onSuccess {
                    addingDeviceInfo=null
                    mNewDeviceListener?.onComplete(mTargetScanDeviceName)
                    if (it != null) {
                        cancelCountdown()
                        getScope()?.launch {
                            withContext(Dispatchers.Main) {
                                EventBus.getDefault().post(FinishAddingActEvent(""))
                                mDeviceListStatusListener?.onRouting2ControlFragment(mBluetoothAdapter.getRemoteDevice(it.edrAddress))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the system device name into mDeviceInfo, reports status 2 and routes to control on
     * Main, then stores the name on IO.
     */
    @SuppressLint("MissingPermission")
    fun processMyDeviceListStatus(edrAddress: String) {
        MainScope().launch {
            LogUtils.e("============processMyDeviceListStatus============")
            val device = mBluetoothAdapter.getRemoteDevice(edrAddress)?:return@launch

            mDeviceInfo?.deviceName=device.name
            mDeviceListStatusListener?.onDeviceInfo(mDeviceInfo)

            mDeviceListStatusListener?.onDeviceStatusChanged(device, 2)
            mDeviceListStatusListener?.onRouting2ControlFragment(device)
            withContext(Dispatchers.IO) {
                DeviceStore.updateDeviceName(edrAddress,device.name)
            }
        }
    }

    /**
     * Null or empty addresses are ignored.
     */
    fun updateState(edrAddress: String?, action: Int) {
        if(edrAddress.isNullOrEmpty()) return
        connectStatusData.postValue(BTConnectStatus(edrAddress,action))
    }

    /**
     * Registers the classic receiver; classic Bluetooth events can only start connections after
     * this call.
     */
    fun init(context: Context) {
        LogUtils.d("BluetrumManager init")
        registerClassicReceiver(context)
    }

    /**
     * The first call creates one single-thread executor and its scope, and later calls reuse them,
     * so everything launched here runs on that one "Bluetrum Thread".
     */
    fun getScope(): CoroutineScope? {
        if (threadDispatcher == null) {
            val executor = Executors.newSingleThreadExecutor(threadFactory)
            threadDispatcher = executor.asCoroutineDispatcher()

            scope = CoroutineScope(threadDispatcher!!)

        }

        return scope
    }

    fun isConnected(edrAddress: String):Boolean{
        return connectionStates[edrAddress] == true
    }

    /**
     * Reuses the receiver instance across calls and replaces its callback before registering it
     * for bond and A2DP connection-state broadcasts. A classic connect during a manual add with a
     * BLE bind under way goes straight to connectSPP; any other goes through connectDevice. A
     * classic disconnect reports status 0, releases the SPP link and, for the device being shown,
     * tells the info listener.
     */
    fun registerClassicReceiver(context: Context) {
        val classicConnectReceiver:BluetrumClassicDeviceConnectReceiver = classicConnectReceiver?:BluetrumClassicDeviceConnectReceiver().apply {
            classicConnectReceiver=this
        }
        classicConnectReceiver.setOnBesClassicDeviceConnectionCallback(object :
            BluetrumClassicDeviceConnectReceiver.OnBluetrumClassicDeviceConnectionCallback {
            override fun onClassicBluetoothBond(edrAddress: String) {
                LogUtils.d("经典蓝牙配对成功:$edrAddress")
            }

            override fun onClassicBluetoothConnected(edrAddress: String) {
                LogUtils.d("经典蓝牙连接成功:edrAddress:$edrAddress")
                if(mNewDeviceListener!=null){
                    if(!bleScanner?.currentBindAndConnectAddr.isNullOrEmpty()){
                        LogUtils.d("经典蓝牙连接成功，现在处理的是手动添加设备的情况")
                        connectSPP(edrAddress)
                        return
                    }
                }
                LogUtils.d("开始进行SPP连接")
                connectDevice(edrAddress)
            }

            override fun onClassicBluetoothDisconnected(deviceInfo: DeviceInfo) {
                LogUtils.d("经典蓝牙已断开:edrAddress:" + deviceInfo.edrAddress)

                mBluetoothAdapter.getRemoteDevice(deviceInfo.edrAddress)?.let {
                    mDeviceListStatusListener?.onDeviceStatusChanged(it,0)
                    // A null address becomes an empty key here.
                    disconnect(deviceInfo.edrAddress ?: "")
                    if (mDeviceInfo?.edrAddress == deviceInfo.edrAddress) {
                        mOnDeviceInfoListener?.onDisconnected()
                    }

                }
            }
        })

        val intentFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        }

        context.registerReceiver(classicConnectReceiver,intentFilter)

    }



    /**
     * Sets the pid target and arms the listener that onConnected fires once.
     */
    fun setOnAutoAddDeviceListener(pid:String,listener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener) {
        setMTargetScanDevicePid(pid)
        autoAddListener=listener
    }

    /**
     * Sets the scan target and listener, registers the bond receiver once, reports connecting and
     * starts the countdown. BLE scanning runs only when bUseBle is true and the SDK is O or newer;
     * otherwise nothing is scanned here.
     */
    fun startScan(
        beScanDeviceName: String,
        pid: String,
        listener: OnNewDeviceListener?,
        bUseBle: Boolean? = true
    ) {
        LogUtils.d("Start Scan,name:$beScanDeviceName,pid:$pid")
        setMTargetScanDeviceName(beScanDeviceName)
        setMTargetScanDevicePid(pid)
        setMNewDeviceListener(listener)

        if(classicBondReceiver==null){
            classicBondReceiver = BluetrumClassicBondReceiver(mNewDeviceListener).apply {
                register()
            }
        }
        mNewDeviceListener?.onConnecting(beScanDeviceName)
        startCountdown(beScanDeviceName, pid)
        val bBleScan = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        if (bUseBle == true && bBleScan) {//使用BLE扫描
            LogUtils.d("Ble扫描")
            if(bleScanner==null){
                bleScanner= BluetrumBleScanner()
            }
            bleScanner?.setBleScanCallback(object : BluetrumBleScanner.OnBluetrumBleScanCallback {
                override fun onScanFailed() {
                    mNewDeviceListener?.onComplete(beScanDeviceName)
                    mNewDeviceListener?.onShowGuiding(beScanDeviceName,pid)
                }

                @SuppressLint("MissingPermission")
                override fun onStartBindDevice(edrAddress: String) {
                    mBluetoothAdapter.getRemoteDevice(edrAddress)?.let {
                        LogUtils.d("开始配对createBond:${it.address}")
                        it.createBond()
                        classicBondReceiver?.setCurrentBindingDevice(it)
                        classicConnectReceiver?.setCurrentAddingNewDeviceAddr(edrAddress)
                        cancelCountdown()
                    }
                }

                @SuppressLint("MissingPermission")
                override fun onStartSppConnect(deviceBeacon: DeviceBeacon) {
                    MainScope().launch {
                        LogUtils.d("300毫秒后进行spp连接：" + Gson().toJson(deviceBeacon))
                        val info = DeviceInfo.createDefault()
                        info.edrAddress = deviceBeacon.btAddress
                        info.bleAddress = deviceBeacon.bleAddress
                        info.deviceName =
                            mBluetoothAdapter.getRemoteDevice(deviceBeacon.btAddress)?.name
                                ?: ""
                        info.pid = deviceBeacon.productId.toString()
                        info.vid = "1602"
                        info.uid = deviceBeacon.brandId.toString()
                        setAddNewDevice(info)
                        connectDevice(deviceBeacon.btAddress)
                    }

                }
            })
            bleScanner?.startScanBle(pid)
        } else {
            LogUtils.d("不使用BLE扫描或者当前手机不支持BLE扫描")
        }


    }

    /**
     * Only stops the classic scan; the BLE scanner and bond receiver are released in destroyScan.
     */
    override fun stopScan() {
        stopClassicScan()
    }

    override fun destroyScan() {
        super.destroyScan()
        LogUtils.d ("destroyScan")
        classicBondReceiver?.destroy()
        classicBondReceiver=null
        bleScanner?.destroy()
        bleScanner=null
    }

    /**
     * Removes the queried power, version and pushed power callbacks; if no comm manager exists,
     * getDeviceCommManager creates one first.
     */
    override fun destroyControl() {
        super.destroyControl()
        getDeviceCommManager().unregisterDeviceInfoCallback(1)
        getDeviceCommManager().unregisterDeviceInfoCallback(2)
        getDeviceCommManager().unregisterNotificationCallback(1)
    }

    fun setDeviceListStatusListener(listener: OnDeviceInfoListener?) {
        mDeviceListStatusListener = listener
    }

    /**
     * Returns this so that calls can be chained.
     */
    fun setOnDeviceCompatCallback(callback: OnDeviceInfoListener?):BluetrumManager {
        mOnDeviceInfoListener=callback
        return this
    }

    /**
     * Stops the add-flow countdown started in startScan; called once bonding begins or a device is
     * saved.
     */
    fun cancelCountdown(){
        mCountDownTimer?.cancel()
    }
}
