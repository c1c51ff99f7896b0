/*
 * Drives one family of earbuds through a headset client library: it scans over BLE, matches an
 * advertisement to a classic (EDR) address, connects over BLE, stores the device and passes device
 * data on to listeners. init must run first, because it creates the callback manager, the client
 * and a broadcast receiver whose classic bond, connect and disconnect events lead back into
 * startScanAndConnect or to a BLE disconnect. bindDevice installs a listener that filters each
 * client event by the bound device's BLE address and forwards it to mQcyCallbackManager or
 * mOnDeviceInfoListener, and the two scan flows install their own connection-state listeners.
 * startScanAndConnect reconnects a known device under a 10-second timeout, and
 * startScan4AddNewDevice looks for a new one under a countdown, then bonds it or connects and
 * saves it. The client, jobs and listeners live in this one object and are shared by every caller.
 */
package com.evsaza.jlab.platform.headset

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.jl_bt_ota.util.CHexConver
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.renmeza.qcylibrary.QCYHeadsetClient
import com.renmeza.qcylibrary.ScanBLEListener
import com.renmeza.qcylibrary.dataBean.EQDataBean
import com.renmeza.qcylibrary.dataBean.LanguageDataBean
import com.renmeza.qcylibrary.dataBean.PairnameDataBean
import com.renmeza.qcylibrary.dataBean.QCYDeviceBean
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import org.greenrobot.eventbus.EventBus
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.tb.BaseDeviceManager
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Being a Kotlin object, a single instance holds the client, jobs and listeners for the whole
 * process, so each screen that binds or scans reads and overwrites the same fields. Lint's
 * permission check is suppressed here, and queryDeviceInfo is the only method below that checks
 * the connect permission itself.
 */
@SuppressLint("MissingPermission")
object QcyManager : BaseDeviceManager() {
    /**
     * Created and registered in registerClassicReceiver, so it is set only after init has run.
     */
    private var classicReceiver: QcyClassicDeviceConnectReceiver? = null
    /**
     * Created lazily by getHeadsetClient; every client call here goes through that getter and not
     * through this field.
     */
    private var headsetClient: QCYHeadsetClient? = null
    /**
     * Fan-out target for the events that bindDevice's listener lets through. It is lateinit, so
     * addCallback, removeCallback or a filtered event that arrives before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mQcyCallbackManager: com.realsil.sdk.bbpro.jc.QcyCallbackManager
    /**
     * Set by setOnPlatformConvertListener and called only from startScan4AddNewDevice when a scan
     * record carries the fixed hex prefix.
     */
    private var platformConvertListener: PlatformConvertListener? = null
    /**
     * Coroutine that stores the new BLE address and starts the connect after a scan match; each
     * new match cancels and replaces it.
     */
    private var scanJob: Job? = null
    /**
     * The 10-second timeout of startScanAndConnect. A connect or disconnect event cancels it, and
     * a new call to startScanAndConnect replaces it.
     */
    private var connectJob: Job? = null
    /**
     * Written only in onBatteryChange: true when both earbuds report a charge above zero.
     */
    var connectFlag = false

    /**
     * Also called by the timeout job and after a scan match, so scanning stops whichever way the
     * search ends.
     */
    override fun stopScan() {
        headsetClient?.stopScanEarbuds()
    }

    /**
     * mCountDownTimer comes from the base class and is started by startCountdown at the end of
     * startScan4AddNewDevice.
     */
    private fun cancelCountdown() {
        mCountDownTimer?.cancel()
    }

    /**
     * Without the connect permission nothing happens, not even the listener callback.
     */
    fun queryDeviceInfo(bleAddress: String) {
        if (!com.realsil.sdk.bbpro.ad.ConnectionChecker.instance.hasConnectPermission()) return
        LogUtils.e("queryDeviceInfo====================:$bleAddress")
        // The listener first gets the cached mDeviceInfo. The battery and version answers come
        // back later through bindDevice's onBatteryChange and onVersionReceive, which drop them
        // unless bleAddress matches the bound device.
        mOnDeviceInfoListener?.onDeviceInfo(mDeviceInfo)
        getHeadsetClient().getBattery(bleAddress)
        getHeadsetClient().getVersion(bleAddress)
    }

    /**
     * With the field null, every later status or routing call in the scan flows is skipped by its
     * safe call.
     */
    fun destroy4MyDeviceList() {
        mDeviceListStatusListener = null
    }

    /**
     * Returns the object itself so calls can be chained, as bindDevice also allows.
     */
    fun setDeviceListStatusListener(callback: OnDeviceInfoListener): QcyManager {
        mDeviceListStatusListener = callback
        return this
    }

    /**
     * Sets the device and listener that the callbacks below compare against. The address check
     * reads mDeviceInfo when each event arrives, not when binding, so a later bindDevice call
     * redirects events already on their way. startScanAndConnect and startScan4AddNewDevice also
     * call setListener, with adapters that handle only connection state.
     */
    fun bindDevice(
        info: DeviceInfo?,
        listener: OnDeviceInfoListener?
    ): QcyManager {
        mDeviceInfo = info
        mOnDeviceInfoListener = listener
        //先清空listener再设置
        getHeadsetClient().setListener(null)
        getHeadsetClient().setListener(object : HeadsetListenerAdapter() {
            override fun onANCSenceValueChange(
                bleAddress: String?,
                value: Int,
                lr: Int,
                level: Int,
                mode: Int,
                elevation: Int,
                code: Int
            ) {
                // When mDeviceInfo is null the check becomes null == bleAddress, so only an event
                // with a null address would pass.
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onANCSenceValueChange(bleAddress, value, lr, level, mode, elevation, code)
            }


            override fun onButtonFunctionChange(bleAddress: String?, map: HashMap<String?, Int?>?) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onButtonFunctionChange(bleAddress, map)
            }

            override fun onBatteryChange(
                bleAddress: String?,
                leftQuantity: Int,
                rightQuantity: Int,
                boxQuantity: Int,
                leftIsCharging: Boolean,
                rightIsCharging: Boolean,
                boxIsCharging: Boolean
            ) {
                // The super call runs for every address; only the part below is limited to the
                // bound device.
                super.onBatteryChange(
                    bleAddress,
                    leftQuantity,
                    rightQuantity,
                    boxQuantity,
                    leftIsCharging,
                    rightIsCharging,
                    boxIsCharging
                )
                if (mDeviceInfo?.bleAddress == bleAddress) {
                    mDeviceInfo?.leftDeviceQuantity = leftQuantity
                    mDeviceInfo?.rightDeviceQuantity = rightQuantity
                    // The quantities are written into mDeviceInfo before both listener calls, so
                    // onQuantityChanged and onDeviceUpdated see the same updated object.
                    mOnDeviceInfoListener?.onQuantityChanged(
                        mDeviceInfo
                    )
                    // For example, left 80 and right 0 gives false; both must be above zero. This
                    // is set between the two listener calls, so onQuantityChanged still sees the
                    // old value.
                    connectFlag = leftQuantity > 0 && rightQuantity > 0
                    mOnDeviceInfoListener?.onDeviceUpdated(mDeviceInfo)
                }
            }

            override fun onSafeVolumeResult(bleAddress: String?, value: Int) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onSafeVolumeResult(bleAddress, value)
            }

            override fun onDiyanshiChangeChange(bleAddress: String?, status: Boolean) {
                super.onDiyanshiChangeChange(bleAddress, status)
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onDiyanshiChangeChange(bleAddress, status)
            }

            override fun onLanguageNameResult(
                bleAddress: String?,
                languageDataBean: LanguageDataBean?
            ) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onLanguageNameResult(bleAddress, languageDataBean)
            }

            override fun onConnectionStateChange(bleAddress: String?, stateCode: Int) {
                // Only a disconnect of the bound device is reported; connecting and connected
                // states are ignored here.
                super.onConnectionStateChange(bleAddress, stateCode)
                //判断是否是当前设备断开
                if (mDeviceInfo?.bleAddress == bleAddress) {
                    if (stateCode == BluetoothProfile.STATE_DISCONNECTED) {
                        mOnDeviceInfoListener?.onDisconnected()
                    }
                }
            }


            override fun onPairNameResult(
                bleAddress: String?,
                pairnameDataBean: PairnameDataBean?
            ) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onPairNameResult(bleAddress, pairnameDataBean)
            }

            override fun onEQDataChange(bleAddress: String?, eqDataBean: EQDataBean?) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onEQDataChange(bleAddress, eqDataBean)
            }

            override fun onVersionReceive(
                bleAddress: String?,
                hardVersion: String?,
                softVersion: String?
            ) {
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onVersionReceive(bleAddress, hardVersion, softVersion)
            }

            override fun onSleepChange(bleAddress: String?, open: Boolean) {
                // The flag is inverted before forwarding, so registered callbacks get true when
                // the client reports open as false.
                if (mDeviceInfo?.bleAddress == bleAddress) mQcyCallbackManager.onSleepChange(bleAddress, !open)
            }


        })
        return this
    }


    /**
     * 注册一个经典广播
     */
    private fun registerClassicReceiver(context: Context) {
        // Each call of init creates and registers a further receiver and overwrites this
        // reference, so init is meant to run once.
        classicReceiver = QcyClassicDeviceConnectReceiver()
        classicReceiver!!.setCallback(
            object : QcyClassicDeviceConnectReceiver.ConnectionCallback {
                override fun onClassicBluetoothBond(edrAddress: String) {
                    LogUtils.d("经典蓝牙配对成功:$edrAddress，由于这个设备配对成功后，ble地址也会变了，所以又要重新扫描")
                    // currentBleAddress is null, so both BLE state checks in startScanAndConnect
                    // are skipped and a fresh scan always starts once the device counts as paired
                    // and connected.
                    startScanAndConnect(edrAddress, null)
                }

                override fun onClassicBluetoothConnected(edrAddress: String) {
                    LogUtils.d("经典蓝牙连接成功:edrAddress:$edrAddress")
                    //经典管道连接成功后，就可以开始连接BLE了
                    LogUtils.d("开始进行BLE连接")
                    // An empty string skips the BLE state checks just as null does, so every
                    // classic connect leads to a new BLE scan.
                    startScanAndConnect(edrAddress, "")
                }

                override fun onClassicBluetoothDisconnected(deviceInfo: DeviceInfo) {
                    LogUtils.d("经典蓝牙已断开:edrAddress:${deviceInfo.edrAddress}")
                    //断开BLE
                    LogUtils.d("断开BLE：${deviceInfo.bleAddress}")
                    // Uses the BLE address stored in the DeviceInfo the receiver hands over, so if
                    // the store holds an outdated address the client is asked to disconnect that
                    // one.
                    getHeadsetClient().disConnectDevice(deviceInfo.bleAddress)
                    // The status listener is given the classic device, looked up by EDR address,
                    // not the BLE one.
                    val device = mBluetoothAdapter.getRemoteDevice(deviceInfo.edrAddress) ?: return
                    mDeviceListStatusListener?.onDeviceStatusChanged(
                        device,
                        BluetoothProfile.STATE_DISCONNECTED
                    )
                }
            })
        val filter = IntentFilter()
        // 监听经典蓝牙连接
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED")

        // 监听经典蓝牙断开
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED")

        // 监听经典蓝牙配对状态变化
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")

        // 监听 A2DP 连接状态变化
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
        // The receiver is registered on whatever context init got; nothing in this object
        // unregisters it.
        context.registerReceiver(classicReceiver, filter)
    }

    /**
     * 可以不加declare参数
     */
    fun startScanAndConnect(
        targetDeviceEdrAddress: String, currentBleAddress: String?,
        declare: Boolean? = false
    ) {
        LogUtils.d("startScanAndConnect targetDeviceEdrAddress:$targetDeviceEdrAddress,currentBleAddress:$currentBleAddress")
        val pairedDevices = BluetoothUtil.getPairedDevices()
        // The match is on the classic address in the system's paired list; an unpaired device ends
        // the call here, before any scan.
        val edrDevice = pairedDevices.find { it.address == targetDeviceEdrAddress }
        if (edrDevice == null) {
            LogUtils.d("系统还没有与这个设备进行配对，return")
            if (declare == true) {
                ToastHelper.INSTANCE.showToast(
                    APP.getContext()
                        .getString(R.string.please_connect_the_device_in_settings), null
                )
            }
            return
        }
        LogUtils.d("这个设备已经与手机配对")
        // Being paired is not enough: the classic link must also be up, or the call returns before
        // scanning.
        val isBTConnected = BluetoothUtil.isBTConnected(APP.getContext(), edrDevice)
        if (!isBTConnected) {
            LogUtils.d("该设备经典蓝牙还没连接，return")
            if (declare == true) {
                ToastHelper.INSTANCE.showToast(
                    APP.getContext()
                        .getString(R.string.please_connect_the_device_in_settings), null
                )
            }
            return
        } else {
            //确认是否已经ble连接上了，假如是，就回调connected
            if (currentBleAddress?.isNotEmpty() == true && getHeadsetClient().isBleConnected(
                    currentBleAddress
                )
            ) {
                LogUtils.d("当前设备已经连接，回调onRouting2ControlFragment,mDeviceListStatusListener:$mDeviceListStatusListener")
                // The same classic device is passed for both arguments.
                mDeviceListStatusListener?.onRouting2ControlFragment(edrDevice, edrDevice, true)
                return
            }
            // Only reached when the BLE link is not already up. A link that is still connecting is
            // reported as STATE_CONNECTING, and no second scan is started.
            if (currentBleAddress != null && currentBleAddress.isNotEmpty() && getHeadsetClient().isBleConnecting(
                    currentBleAddress
                )
            ) {
                LogUtils.d("这个设备正在连接中")
                mDeviceListStatusListener?.onDeviceStatusChanged(
                    mBluetoothAdapter.getRemoteDevice(targetDeviceEdrAddress),
                    BluetoothProfile.STATE_CONNECTING
                )
                return
            }
        }

        val device = mBluetoothAdapter.getRemoteDevice(targetDeviceEdrAddress)
        if (device == null) {
            return
        }
        // Cancelling first keeps a single timeout running even when startScanAndConnect is called
        // again before the previous search ends.
        connectJob?.cancel()
        // If no connect event cancels it first, after 10000 ms this stops the scan and reports the
        // classic device as disconnected, even if a BLE connect started and has not finished.
        connectJob = GlobalScope.launch {
            //扫描最多10秒，没有找到就不找了
            delay(10000)
            stopScan()
            LogUtils.d("10秒仍然找不到，停止扫描")
            mDeviceListStatusListener?.onDeviceStatusChanged(
                device,
                BluetoothProfile.STATE_DISCONNECTED
            )
        }
        LogUtils.d("====================开始扫描BLE====================")
        getHeadsetClient().scanEarbuds(object : ScanBLEListener {
            override fun onDeviceFound(
                type: Int,
                bleMac: String?,
                edr: String?,
                name: String?,
                scanRecord: ByteArray?,
                mDeviceBean: QCYDeviceBean?,
                mBluetoothDevice: BluetoothDevice?
            ) {
                // Advertisements from other earbuds are ignored and the scan goes on until a match
                // or the timeout.
                if (targetDeviceEdrAddress == edr) {
                    LogUtils.e("找到设备啦:${edr},数据:type:$type,bleMac:$bleMac,edr:$edr}")
                    stopScan()
                    scanJob?.cancel()
                    // The store lookup and update run on the IO dispatcher, and the listener setup
                    // and connect go back to Main.
                    scanJob = GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            // If nothing is stored for this EDR address and no add is running (the
                            // earbuds just paired in startScan4AddNewDevice), no connect is attempted.
                            // The scan is already stopped, so only the 10-second job reports the
                            // outcome.
                            val deviceInfo = DeviceStore.findDeviceByEdrAddress(targetDeviceEdrAddress)
                            if (deviceInfo != null || mNewDeviceListener != null) {
                                LogUtils.d(
                                    "updateDeviceBleAddress,current BLE:${currentBleAddress},new BLE:$bleMac"
                                )
                                // The store is updated before connecting, so after a successful
                                // connect the saved entry already holds the BLE address found in
                                // this scan; a null bleMac is saved as an empty string.
                                DeviceStore.updateBleAddress(targetDeviceEdrAddress, bleMac ?: "")
                                withContext(Dispatchers.Main) {
                                    val connectDevice =
                                        mBluetoothAdapter.getRemoteDevice(edr)
                                    getHeadsetClient().setListener(object :
                                        HeadsetListenerAdapter() {
                                        override fun onConnectionStateChange(
                                            bleAddress: String?,
                                            stateCode: Int
                                        ) {
                                            super.onConnectionStateChange(bleAddress, stateCode)
                                            // BluetoothGatt implements BluetoothProfile, so these
                                            // state constants have the same values as the
                                            // BluetoothProfile ones reported to the status
                                            // listener.
                                            if (stateCode == BluetoothGatt.STATE_DISCONNECTED) {
                                                // A failed connect ends the search right away
                                                // instead of waiting for the timeout.
                                                connectJob?.cancel()
                                                mDeviceListStatusListener?.onDeviceStatusChanged(
                                                    connectDevice,
                                                    BluetoothProfile.STATE_DISCONNECTED
                                                )
                                                mDeviceListStatusListener?.onDisconnected()
                                            } else if (stateCode == BluetoothGatt.STATE_CONNECTING) {
                                                mDeviceListStatusListener?.onDeviceStatusChanged(
                                                    connectDevice,
                                                    BluetoothProfile.STATE_CONNECTING
                                                )
                                            } else if (stateCode == BluetoothGatt.STATE_CONNECTED) {
                                                // Cancelled before any listener call, so the timeout
                                                // cannot report a disconnect after a successful
                                                // connect.
                                                connectJob?.cancel()
                                                mDeviceListStatusListener?.onDeviceStatusChanged(
                                                    connectDevice,
                                                    BluetoothProfile.STATE_CONNECTED
                                                )
                                                // A plain reconnect opens the control screen
                                                // directly; during an add, the block below does it
                                                // after saving the device.
                                                if (mNewDeviceListener == null) mDeviceListStatusListener?.onRouting2ControlFragment(
                                                    mBluetoothAdapter.getRemoteDevice(
                                                        edr
                                                    ), mBluetoothAdapter.getRemoteDevice(edr), true
                                                )
                                                // This branch is reached when startScan4AddNewDevice
                                                // created the bond and the bond broadcast led here.
                                                // The device is saved, the add screen is told it is
                                                // done, the countdown is cancelled and the add flow
                                                // is closed before routing.
                                                mNewDeviceListener?.apply {
                                                    addAndSwitchDevice(
                                                        connectDevice.name ?: "",
                                                        edr ?: "",
                                                        bleMac ?: "",
                                                        mDeviceBean?.modelID.toString()
                                                    )
                                                    onComplete(connectDevice.name ?: "")
                                                    cancelCountdown()
                                                    finishAddNewDevice()
                                                    mDeviceListStatusListener?.onRouting2ControlFragment(
                                                        mBluetoothAdapter.getRemoteDevice(
                                                            edr
                                                        ), mBluetoothAdapter.getRemoteDevice(edr), true
                                                    )
                                                }
                                            }
                                        }
                                    })
                                    LogUtils.d("开始连接:$bleMac")
                                    getHeadsetClient().connectDevice(bleMac)
                                }
                            } else {
                                LogUtils.d("APP本地并不存在这个设备")
                            }
                        }
                    }
                }
            }

            override fun onStartScan() {
                LogUtils.d("onStartScan")
                LogUtils.d("mDeviceListStatusListener:$mDeviceListStatusListener")
                // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so this
                // CONNECTING report reaches the listener off the main thread, 100 ms after the
                // scan starts.
                GlobalScope.launch {
                    delay(100)
                    mDeviceListStatusListener?.onDeviceStatusChanged(
                        device,
                        BluetoothProfile.STATE_CONNECTING
                    )
                }
            }

            override fun onStopSan() {
                LogUtils.d("onStopSan")
            }
        })
    }

    fun startScan4AddNewDevice(
        beScanDeviceName: String,
        pid: String,
        listener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?
    ) {
        LogUtils.d("startScan4AddNewDevice=======beScanDeviceName:$beScanDeviceName,pid:$pid")
        // Kept in the base-class field, so startScanAndConnect can later tell that an add is
        // running and finish it after a bond.
        mNewDeviceListener = listener
        getHeadsetClient().scanEarbuds(object : ScanBLEListener {
            override fun onDeviceFound(
                type: Int,
                bleMac: String?,
                edr: String?,
                name: String?,
                scanRecord: ByteArray?,
                mDeviceBean: QCYDeviceBean?,
                mBluetoothDevice: BluetoothDevice?
            ) {
                //查出来是哪个平台的
                val md5Hex = CHexConver.byte2HexStr(scanRecord)!!
                // The scan record is turned into a hex string and its prefix compared with a fixed
                // value. On a match the platform listener gets the requested name and the fixed
                // pid "34", and this object stops scanning and the countdown.
                if (md5Hex.startsWith("1EFFD605")) {
                    LogUtils.e("这是杰里设备，转到杰里manager去处理")
                    platformConvertListener?.onPlatformConvert(beScanDeviceName, "34")
                    stopScan()
                    cancelCountdown()
                    return
                }
                // A null mDeviceBean gives the string "null", which never equals the fixed model
                // ID, so such records are skipped.
                if (mDeviceBean?.modelID.toString() == "19785") {
                    LogUtils.e("找到设备啦:${edr},数据:type:$type,bleMac:$bleMac,edr:$edr}")
                    val remoteDevice = mBluetoothAdapter.getRemoteDevice(edr)
                    if (remoteDevice == null) return
                    // The paired-list lookup runs on IO inside runCatching. Only onSuccess is
                    // handled, so a failed lookup does nothing and the scan keeps running.
                    GlobalScope.launch {
                        runCatching {
                            withContext(Dispatchers.IO) {
                                LogUtils.d("查询已配对列表是否含有:$remoteDevice")
                                //返回匹配了的设备信息
                                BluetoothUtil.getPairedDevices()
                                    ?.find { it.address == edr }
                            }
                        }.onSuccess { bondedDevice ->
                            if (bondedDevice != null) {
                                LogUtils.d("设备:${bondedDevice.address}已经配对了")
                                //再检测本地列表是否存在，存在忽略掉，继续等待，不存在尝试下连接并添加
                                val inLocalDevice =
                                    DeviceStore.findDeviceByEdrAddress(edr)
                                // A device that is paired and already stored is skipped, and the
                                // scan waits for another advertisement.
                                if (inLocalDevice != null) {
                                    LogUtils.d("本地已存在这个设备,忽略掉，继续扫描")
                                } else {
                                    LogUtils.d("本地不存在这个设备，可能被手动删除了或者卸载了APP重新安装了，这里重新连接并添加")
                                    stopScan()
                                    // Installed before connectDevice so that the first state
                                    // change of this connect is seen.
                                    getHeadsetClient().setListener(object :
                                        HeadsetListenerAdapter() {
                                        override fun onConnectionStateChange(
                                            bleAddress: String?,
                                            stateCode: Int
                                        ) {
                                            super.onConnectionStateChange(bleAddress, stateCode)
                                            // A failed connect ends the add for this device, and
                                            // the add listener is asked to show its guide with the
                                            // name and model ID.
                                            if (stateCode == BluetoothGatt.STATE_DISCONNECTED) {
                                                mNewDeviceListener?.let {
                                                    it.onComplete(beScanDeviceName)
                                                    it.onShowGuiding(
                                                        beScanDeviceName,
                                                        mDeviceBean?.modelID.toString()
                                                    )
                                                }
                                            } else if (stateCode == BluetoothGatt.STATE_CONNECTING) {
                                                mNewDeviceListener?.onConnecting(
                                                    beScanDeviceName
                                                )
                                            } else if (stateCode == BluetoothGatt.STATE_CONNECTED) {
                                                LogUtils.d("onConnectionStateChange:STATE_CONNECTED")
                                                // The device is saved as the current device only
                                                // once BLE is connected, using the classic device's
                                                // system name.
                                                addAndSwitchDevice(
                                                    remoteDevice.name ?: "",
                                                    edr ?: "",
                                                    bleMac ?: "",
                                                    mDeviceBean?.modelID.toString()
                                                )
                                                stopScan()
                                                cancelCountdown()
                                                mNewDeviceListener?.onComplete(
                                                    beScanDeviceName
                                                )
                                                mDeviceListStatusListener?.onRouting2ControlFragment(
                                                    mBluetoothAdapter.getRemoteDevice(
                                                        edr
                                                    ), mBluetoothAdapter.getRemoteDevice(edr), true
                                                )
                                                // Called last, after routing, so the add listener
                                                // and the routing call both run before destroyScan.
                                                finishAddNewDevice()
                                            }
                                        }
                                    })
                                    LogUtils.d("现在进行BLE连接的设备，是否为已配对的这个设备?")
                                    if (bondedDevice.address == edr) {
                                        LogUtils.d("是")
                                        LogUtils.d("======================Start connect======================")
                                        getHeadsetClient().connectDevice(
                                            bleMac
                                        )
                                    } else {
                                        LogUtils.d("否,不执行操作，继续扫描")
                                    }
                                }
                            } else {
                                // An unpaired device is bonded instead of connected. The scan and
                                // countdown stop here, and the connect then depends on the
                                // receiver's bond callback calling startScanAndConnect.
                                LogUtils.d("未配对")
                                stopScan()
                                cancelCountdown()
                                LogUtils.d("======================Create bond======================")
                                remoteDevice.createBond()
                            }
                        }
                    }
                }
            }

            override fun onStartScan() {
                LogUtils.d("onStartScan")
                mNewDeviceListener?.onConnecting(beScanDeviceName)
            }

            override fun onStopSan() {
                LogUtils.d("onStopSan")
            }
        })
        // The countdown starts after the scan has been requested and is stopped by cancelCountdown
        // on each path that finds the device.
        startCountdown(beScanDeviceName, pid)
    }


    /**
     * Builds a fresh default DeviceInfo, fills it, then saves it as the device in use and adds it
     * to the stored list.
     */
    private fun addAndSwitchDevice(
        name: String,
        edrAddress: String,
        bleAddress: String,
        pid: String
    ) {
        LogUtils.d("addDeviceAndSwitchIt，name:$name,edrAddress:$edrAddress,bleAddress:$bleAddress,pid:${pid.trim()}")
        val deviceInfo = DeviceInfo.createDefault()
        deviceInfo.deviceName = name
        deviceInfo.edrAddress = edrAddress
        deviceInfo.bleAddress = bleAddress
        // The same value, parsed from pid and turned back into a string, is written to pid, vid
        // and uid.
        NumberExtractor.INSTANCE.parseInt(pid).toString().apply {
            deviceInfo.pid = this
            deviceInfo.vid = this
            deviceInfo.uid = this
        }
        DeviceStore.saveUsingDevice(deviceInfo)
        DeviceStore.saveDevice(deviceInfo)
    }

    /**
     * Ends the add flow: the base-class destroyScan runs, then a FinishAddingActEvent with an
     * empty string goes to the default EventBus for any subscriber.
     */
    private fun finishAddNewDevice() {
        destroyScan()
        EventBus.getDefault().post(FinishAddingActEvent(""))
    }

    /**
     * Needs init to have run, because mQcyCallbackManager is lateinit.
     */
    fun addCallback(callbackManager: HeadsetListenerAdapter) {
        mQcyCallbackManager.addQcyCallback(callbackManager)
    }

    fun removeCallback(callbackManager: HeadsetListenerAdapter) {
        mQcyCallbackManager.removeQcyCallback(callbackManager)
    }

    /**
     * The callback manager is created before the client and receiver, so device events and classic
     * broadcasts that come in afterwards find it set.
     */
    fun init(context: Context) {
        LogUtils.d("QcyManager init")
        mQcyCallbackManager = com.realsil.sdk.bbpro.jc.QcyCallbackManager()
        getHeadsetClient()
        registerClassicReceiver(context)
    }

    /**
     * Creates the client on first use with the application context. Every call also turns the
     * client's debug output off again.
     */
    fun getHeadsetClient(): QCYHeadsetClient {
        if (headsetClient == null) headsetClient = QCYHeadsetClient(APP.getContext())
        headsetClient?.setDebug(false)
        return headsetClient!!
    }

    fun setOnPlatformConvertListener(onPlatformConvertListener: PlatformConvertListener) {
        platformConvertListener = onPlatformConvertListener
    }

    /**
     * Implemented outside this object; the only call here passes the scanned device name and the
     * fixed pid "34".
     */
    interface PlatformConvertListener {
        fun onPlatformConvert(beScanDeviceName: String, pid: String)
    }


}
