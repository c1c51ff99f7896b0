/*
 * Pairs a newly chosen headset. startPairing resets state, stores a target pid and up to two
 * alternate pids, runs checkSupportedApp, and then starts a BLE scan through RCSPController. One
 * event callback, registered in init, receives the scan, bond, connection and error events.
 * Matching advertisements are collected, debounced, and sorted by signal strength, and the
 * strongest one is connected either by bonding and then connecting over BLE or by a direct SPP
 * connect, chosen by JieliHelper.isBleModel. A successful connection to the tracked address
 * fetches device settings, saves a DeviceInfo to DeviceStore and posts FinishAddingActEvent.
 */
package com.evsaza.jlab.platform.jieli

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.ParcelUuid
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.BluetoothOption
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.jl_bt_ota.util.CHexConver
import com.evsaza.jlab.NavTabChangeEvent
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import com.realsil.sdk.bbpro.ad.JieliAdvertisementParser
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.fc.JieliHelper
import com.realsil.sdk.bbpro.pb.OnNewDeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.UUID

@SuppressLint("MissingPermission")
class ManualAdder(context: Context, callback: OnNewDeviceListener?) {
    /**
     * Nullable so release can drop the listener; after that every callback?.call is a no-op.
     */
    private var callback: OnNewDeviceListener? = callback
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var targetPid = ""
    /**
     * "0" marks an alternate pid as unused; onDiscovery skips the comparison for that value.
     */
    private var secondPid = "0"
    private var thirdPid = "0"
    private var deviceName = ""
    private var bleAddress = ""
    private var edrAddress = ""
    /**
     * Maps each parsed advertisement to the BluetoothDevice that sent it, so the advertiser's BLE
     * address can be found after the messages are sorted.
     */
    private val scanResults: LinkedHashMap<BleScanMessage, BluetoothDevice> = linkedMapOf()
    /**
     * Matches in the order they were found; sorted in place by RSSI when the debounce fires.
     */
    private val matchedMessages: MutableList<BleScanMessage> = mutableListOf()
    /**
     * Both jobs are cancelled before a new one is launched and in resetState, so each instance has
     * at most one pending save and one pending debounce.
     */
    private var saveJob: Job? = null
    private var discoverJob: Job? = null
    /**
     * True while a search is running with no match yet; it decides whether guidance is shown when
     * the scan ends or an error arrives.
     */
    private var adding = true

    /**
     * Returns false when pairing should stop: for the three listed pids, a system-connected
     * classic device is looked up by name, and if it lacks the checked UUID a placeholder device
     * is added and NavTabChangeEvent is posted. Any other pid returns true unchanged.
     */
    private fun checkSupportedApp(pid: String): Boolean {
        when (pid) {
            "66661" -> {
                LogUtils.e("这可能是旧的不支持APP的go air pop，也有可能是支持APP前期投入市场小批量的支持APP的go air pop，所以需要判断是否支持APP，后续的机型都改成了JLab GO Pop+")
                val goPopEDRDevice = BluetoothUtil.getSystemConnectedBtDeviceList().firstOrNull { it.name == "" }
                if (goPopEDRDevice != null) {
                    LogUtils.d("")
                    // A null uuids array takes the else branch, so the device is treated as not
                    // supporting the app.
                    val uuids = goPopEDRDevice.uuids
                    if (uuids != null && uuids.contains(ParcelUuid(UUID.fromString("")))) {
                        //表示它是支持APP的GO POP
                        LogUtils.d("支持APP，所以它是支持APP的同名设备，把mTargetPid改为它同名的pid，返回true，让它进行扫描")
                        targetPid = ""
                        return true
                    } else {
                        LogUtils.d("不支持APP，直接添加一个假的设备")
                        JieliManager.addAnUnSupportAPPDevice(goPopEDRDevice)
                        EventBus.getDefault().post(NavTabChangeEvent(1))
                        // Returning false makes startPairing skip the scan.
                        return false
                    }
                } else {
                    LogUtils.d("已连接的系统经典蓝牙当中没有找到此设备，可能支持的APP可能被改名字了，现在把mTargetPid改为它同名的pid，返回true，让它进行扫描 ")
                    // Unlike the other two cases, this branch does not return, so control reaches
                    // the final return true.
                    targetPid = ""
                }
            }

            "66662" -> {
                LogUtils.e("这可能是旧的不支持APP的GO Air Sport")
                val goAirSportEDRDevice = BluetoothUtil.getSystemConnectedBtDeviceList().firstOrNull { it.name == "" }
                if (goAirSportEDRDevice != null) {
                    LogUtils.d("在系统已连接的经典蓝牙中找到了跟GO Air Sport同名的耳机")
                    val uuids = goAirSportEDRDevice.uuids
                    if (uuids != null && uuids.contains(ParcelUuid(UUID.fromString("")))) {
                        //表示它是支持APP的GO Air Sport
                        LogUtils.d("支持APP，所以它是支持APP的同名设备，把mTargetPid改为它同名的pid，返回true，让它进行扫描")
                        targetPid = ""
                        return true
                    } else {
                        LogUtils.d("不支持APP，直接添加一个假的设备")
                        JieliManager.addAnUnSupportAPPDevice(goAirSportEDRDevice)
                        EventBus.getDefault().post(NavTabChangeEvent(1))
                        return false
                    }
                } else {
                    LogUtils.d("已连接的系统经典蓝牙当中没有找到此设备，可能支持的APP可能被改名字了，现在把mTargetPid改为它同名的pid，返回true，让它进行扫描 ")
                    targetPid = ""
                    return true
                }
            }

            "66663" -> {
                LogUtils.e("")
                val goAirChargeEDRDevice = BluetoothUtil.getSystemConnectedBtDeviceList().firstOrNull { it.name == "" }
                if (goAirChargeEDRDevice != null) {
                    LogUtils.d("")
                    val uuids = goAirChargeEDRDevice.uuids
                    if (uuids != null && uuids.contains(ParcelUuid(UUID.fromString("")))) {
                        //表示它是支持APP的GO Air Charge
                        LogUtils.d("支持APP，所以它是支持APP的同名设备，把mTargetPid改为它同名的pid，返回true，让它进行扫描")
                        targetPid = ""
                        return true
                    } else {
                        LogUtils.d("不支持APP，直接添加一个假的设备")
                        JieliManager.addAnUnSupportAPPDevice(goAirChargeEDRDevice)
                        EventBus.getDefault().post(NavTabChangeEvent(1))
                        return false
                    }
                } else {
                    LogUtils.d("已连接的系统经典蓝牙当中没有找到此设备，可能支持的APP可能被改名字了，现在把mTargetPid改为它同名的pid，返回true，让它进行扫描 ")
                    targetPid = ""
                    return true
                }
            }
        }
        return true
    }

    /**
     * resetState runs first so that a scan, debounce or save left from an earlier attempt is
     * cancelled before the new targets are stored. Null alternates become "0", which means unused.
     */
    fun startPairing(deviceName: String, pid: String, secondPid: String?, thirdPid: String?) {
        resetState()
        this.deviceName = deviceName
        this.targetPid = pid
        this.secondPid = secondPid ?: "0"
        this.thirdPid = thirdPid ?: "0"
        if (checkSupportedApp(pid)) {
            startBleScan2()
        }
    }

    /**
     * init is the only place the event callback is registered, so an instance cannot receive
     * events again after release.
     */
    fun release() {
        this.callback = null
        RCSPController.getInstance().removeBTRcspEventCallback(mCallback4ConnectNewDevice)
    }

    private fun startBleScan2() {
        LogUtils.d("Callback size : " + RCSPController.getInstance().callbackManager.a.size)
        // If a scan is already running, nothing new is started and earlier results are kept.
        if (RCSPController.getInstance().isScanning) {
            LogUtils.d("")
        } else {
            LogUtils.d("startBleScan：${Thread.currentThread().name}")
            RCSPController.getInstance().startBleScan(5000)
            // Results are cleared only when a new scan actually starts.
            scanResults.clear()
            matchedMessages.clear()
        }
    }

    private fun stopScan2() {
        if (RCSPController.getInstance().isScanning) {
            LogUtils.d("")
            RCSPController.getInstance().stopScan()
        }
    }

    /**
     * adding is cleared before stopScan2, so a scan-stopped event caused by this stop is not taken
     * as a failed search.
     */
    private fun resetState() {
        adding = false
        saveJob?.cancel()
        discoverJob?.cancel()
        targetPid = ""
        deviceName = ""
        // These are set to "" here, but startPairing replaces them right away with the given
        // values or "0".
        secondPid = ""
        thirdPid = ""
        edrAddress = ""
        bleAddress = ""
        stopScan2()
    }

    /**
     * Receives events for every device the controller reports, so each handler checks its input
     * against the stored pairing state.
     */
    private val mCallback4ConnectNewDevice = object : BTRcspEventCallback() {
        override fun onBondStatus(device: BluetoothDevice?, state: Int) {
            super.onBondStatus(device, state)
            LogUtils.d("" + device?.name + "${device?.address},status:$state")
            when (state) {
                BluetoothDevice.BOND_NONE -> {//配对失败
                    LogUtils.d("")
                    callback?.onComplete(deviceName)
                }
                BluetoothDevice.BOND_BONDING -> {//正在配对
                    LogUtils.d("")
                    callback?.onConnecting(deviceName)
                }
                BluetoothDevice.BOND_BONDED -> {
                    //配对结束
                    LogUtils.d("${device?.address}")
                    // When bonding finishes and RCSP is not yet connected, connectToAddress runs
                    // again; the address is now bonded, so the BLE branch connects to bleAddress.
                    device?.let {
                        val isConnected = RCSPController.getInstance().isDeviceConnected(it)
                        LogUtils.d("" + isConnected)
                        if (!isConnected) {
                            connectToAddress(it.address)
                        }
                    }
                }
            }
        }

        override fun onConnection(device: BluetoothDevice, status: Int) {
            super.onConnection(device, status)
            LogUtils.d("" + device.name + ",address:${device.address},status:$status")
            // Status 1 goes on to the address check and save, 3 reports connecting, and any other
            // value reports completion.
            when (status) {
                1 -> {
                    getInfoThenSaveDevice(device)
                }
                3 -> {
                    callback?.onConnecting(deviceName)
                }
                else -> {
                    callback?.onComplete(deviceName)
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onDiscovery(device: BluetoothDevice, message: BleScanMessage?) {
            super.onDiscovery(device, message)
            // Advertisements without raw data are ignored.
            if (message?.rawData == null) return
            val scanString = CHexConver.byte2HexStr(message.rawData)
            if (scanString.contains("")) {
                LogUtils.e("onDiscovery 找到了杰里设备,ble地址是:${device.address}")
                LogUtils.d("${device.name ?: ""} \n,rawData:${Gson().toJson(message.rawData)}")
                LogUtils.d("$scanString")
                val rssi = message.rssi
                // The parser returns a separate message, so the scan's rssi is copied onto it for
                // sorting. If parsing returns null, the advertisement is dropped.
                val bleScanMessage = JieliAdvertisementParser.parse(BluetoothOption().setBleScanStrategy(4), message.rawData)?.apply {
                    this.rssi = rssi
                } ?: return
                LogUtils.d("parseWithJLabFilter:${Gson().toJson(bleScanMessage)}")
                val pid = "${bleScanMessage.pid}"
                LogUtils.e("mSecondPid:$secondPid,mThirdPid:$thirdPid")
                // Example: with targetPid "100" and both alternates "0", only pid "100" matches,
                // because the "0" guards skip the alternate comparisons.
                if (pid == targetPid || (secondPid != "0" && pid == secondPid) || (thirdPid != "0" && pid == thirdPid)) {
                    // Clearing adding keeps the later scan-stopped event from showing guidance.
                    adding = false
                    LogUtils.d("找到了对应的设备:${device.name}${device.address},经典蓝牙地址:${bleScanMessage.edrAddr}${bleScanMessage.rssi}")
                    scanResults[bleScanMessage] = device
                    matchedMessages.add(bleScanMessage)
                    //防抖添加一个经典蓝牙地址
                    discoverJob?.cancel()
                    discoverJob = GlobalScope.launch{
                        LogUtils.d("延迟两秒后再执行连接操作，因为可能会发现多台设备")
                        val delayTime = 1000L
                        delay(delayTime)
                        LogUtils.d("${matchedMessages.size}台相同型号的设备")
                        LogUtils.d("")
                        LogUtils.d("${Gson().toJson(matchedMessages)}")
                        // With several matches they are sorted strongest first; for rssi -70, -50
                        // and -60, the -50 device is chosen.
                        val sortedDevices: MutableList<BleScanMessage> = when {
                            matchedMessages.size > 1 -> {
                                matchedMessages.sortWith(RssiComparator())
                                matchedMessages
                            }
                            else -> matchedMessages
                        }
                        LogUtils.d("${Gson().toJson(sortedDevices)}")
                        // The list holds at least one element, because this job is launched right
                        // after an add.
                        val firstMessage: BleScanMessage = sortedDevices.first()
                        // Both addresses are recorded before connecting so getInfoThenSaveDevice
                        // can tell this device apart from other connections.
                        edrAddress = firstMessage.edrAddr
                        bleAddress = scanResults[firstMessage]?.address ?: ""
                        LogUtils.d("${firstMessage.edrAddr}  pid:${firstMessage.pid}$bleAddress")
                        // The scan is stopped before connecting.
                        stopScan2()
                        connectToAddress(firstMessage.edrAddr)
                    }
                } else {
                    LogUtils.d("$targetPid,目前找到的这个不是。等待倒计时结束")
                }
            }
        }

        override fun onDiscoveryStatus(isBle: Boolean, isStart: Boolean) {
            super.onDiscoveryStatus(isBle, isStart)
            LogUtils.d("onDiscoveryStatus:bBle:$isBle,bStart:$isStart")
            // A scan start marks the search as active. A scan stop always reports completion and
            // shows guidance only if no match cleared adding.
            if (isStart) {
                LogUtils.d("$deviceName")
                adding = true
                callback?.onConnecting(deviceName)
            } else {
                LogUtils.d("$deviceName")
                callback?.onComplete(deviceName)
                if (adding) {
                    //表示没找到设备
                    callback?.onShowGuiding(deviceName, targetPid)
                }
            }
        }

        override fun onError(error: BaseError?) {
            super.onError(error)
            val errorCode = error?.code
            val opCode = error?.opCode
            val msg = error?.message
            LogUtils.e("onError:code:$errorCode,opCode:$opCode,errorMessage:$msg")
            // While still searching, an error opens the pairing guide on the top activity;
            // completion is reported in every case.
            if (adding) {
                PairDeviceGuideActivity.companion.start(ActivityUtils.getTopActivity(), deviceName, targetPid)
            }
            callback?.onComplete(deviceName)
        }
    }

    init {
        // The adapter is used by findBondedDevice and for the name lookup when saving.
        bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        RCSPController.getInstance().removeBTRcspEventCallback(mCallback4ConnectNewDevice)
        // The event callback is registered here once per instance; release removes it.
        RCSPController.getInstance().addBTRcspEventCallback(mCallback4ConnectNewDevice)
    }


    /**
     * BLE models compare the connected address with bleAddress, other models with edrAddress. The
     * comparison is case-sensitive, unlike findBondedDevice. A connection to any other device only
     * reports completion.
     */
    private fun getInfoThenSaveDevice(device: BluetoothDevice) {
        val isBleDevice = JieliHelper.isBleModel(targetPid)
        LogUtils.e("$isBleDevice")
        val bleAddressEqual = when (isBleDevice) {
            true -> {//是BLE设备
                LogUtils.d("连接成功的是BLE地址:$bleAddress")
                bleAddress.equals(device.address)
            }
            false -> {
                LogUtils.d("连接成功的是EDR地址:$edrAddress")
                edrAddress.equals(device.address)
            }
        }
        LogUtils.d("${device.address ?: ""}" + ", 连接成功了,是否是我正在配对连接的那个新设备：$bleAddressEqual")
        if (bleAddressEqual) {
            RCSPController.getInstance().getDeviceSettingsInfo(device, -1, object : OnRcspActionCallback<ADVInfoResponse> {
                @SuppressLint("MissingPermission")
                override fun onSuccess(device: BluetoothDevice, message: ADVInfoResponse?) {
                    // Starts from the default info with the stored addresses, reads the name from
                    // the adapter for the EDR address, and overwrites pid, vid and uid only when
                    // the response carries them.
                    val deviceInfo = DeviceInfo.createDefault().apply {
                        edrAddress = this@ManualAdder.edrAddress
                        bleAddress = this@ManualAdder.bleAddress
                        deviceName = bluetoothAdapter?.getRemoteDevice(this@ManualAdder.edrAddress)?.name
                        message?.pid?.let { pid = it.toString() }
                        message?.vid?.let { vid = it.toString() }
                        message?.uid?.let { uid = it.toString() }
                    }
                    // A later success replaces a save still in progress.
                    saveJob?.cancel()
                    saveJob = GlobalScope.launch {
                        // Both store writes finish on IO before the finish event and completion
                        // are posted on Main.
                        withContext(Dispatchers.IO) {
                            DeviceStore.saveDevice(deviceInfo)
                            DeviceStore.saveUsingDevice(deviceInfo)
                        }
                        withContext(Dispatchers.Main) {
                            LogUtils.d("finishActivity")
                            EventBus.getDefault().post(FinishAddingActEvent(""))
                            callback?.onComplete(deviceName)
                        }
                    }
                }

                // On failure the device is disconnected and nothing is saved.
                override fun onError(device: BluetoothDevice?, error: BaseError?) {
                    LogUtils.e("getDeviceSettingsInfo error:$error")
                    //执行断开连接.....
                    LogUtils.d("执行断开连接.....")
                    JieliManager.disconnectDevice(device?.address)
                    callback?.onComplete(deviceName)
                }
            })
        } else {
            LogUtils.d("${device.address ?: ""}连接成功了，不是这次正在进行配对和连接的设备")
            callback?.onComplete(deviceName)
        }
    }

    /**
     * For BLE models, an already bonded address leads to a BLE connect (mode 0) to bleAddress, not
     * to the given address. Otherwise the given address is bonded, and the BONDED event calls this
     * method again. Other models connect the given address with mode 1, which the log calls SPP.
     * When getRemoteDevice returns null, the method returns silently.
     */
    private fun connectToAddress(address: String) {
        val supportBleConnect = JieliHelper.isBleModel(targetPid)
        if (supportBleConnect) {
            LogUtils.d("")
            //判断是否已配对过
            val isBonded = findBondedDevice(address)
            LogUtils.e("${address} 这个设备是否已配对:${isBonded != null}")
            if (isBonded != null) {
                //执行connect bleAddress
                val device = BluetoothUtil.getRemoteDevice(bleAddress) ?: return
                LogUtils.d("执行BLE connectDevice:$bleAddress")
                RCSPController.getInstance().connectDevice(device, 0)
            } else {
                //执行pair
                val device = BluetoothUtil.getRemoteDevice(address) ?: return
                device.createBond()
                LogUtils.d("")
            }
        } else {//普通设备，都采用SPP连接
            LogUtils.d("普通设备，都采用SPP连接")
            val device = BluetoothUtil.getRemoteDevice(address) ?: return
            LogUtils.d("执行SPP connectDevice:${device.address}")
            RCSPController.getInstance().connectDevice(device, 1)
        }

    }

    /**
     * Matches MAC addresses without regard to case; returns null when there is no adapter or no
     * bonded device matches.
     */
    fun findBondedDevice(targetMac: String): BluetoothDevice? {
        val adapter = bluetoothAdapter ?: return null // 检查蓝牙是否可用
        val pairedDevices = adapter.bondedDevices // 获取已配对设备集合
        return pairedDevices.find { device ->     // 直接遍历比较 MAC 地址
            device.address.equals(targetMac, ignoreCase = true)
        }
    }
}
