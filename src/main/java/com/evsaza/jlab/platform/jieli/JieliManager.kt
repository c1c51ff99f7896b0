/*
 * Singleton that drives a Bluetooth earbud SDK through RCSPController. It sets up the SDK,
 * registers event callbacks for a device-list screen and a control screen, connects stored devices
 * over BLE or SPP, saves newly paired devices to DeviceStore, and keeps the current device's
 * details in mDevice. The list screen uses init(1, ...) and setDeviceListStatusListener. The
 * control screen uses init(2, ...), setDeviceInfoListener and queryDeviceInfo. Each screen has a
 * destroy method that unregisters its callback and drops its listener. Store writes run on IO
 * coroutines, and reconnects started by A2DP events run on one named worker thread.
 */
package com.evsaza.jlab.platform.jieli

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context

import androidx.annotation.Keep

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.BluetoothOption
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.JL_Log
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent
import com.evsaza.jlab.widget.ota.OtaViewJLFor1201
import com.realsil.sdk.bbpro.ad.DeviceInfoMapper
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener

import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus

/**
 * Lint's missing-permission check is turned off for the whole object, so Bluetooth calls such as
 * device.name, getRemoteDevice and connect are not checked here; the runtime Bluetooth permissions
 * must already be granted before any method is used.
 */
@SuppressLint("MissingPermission")
@Keep
object JieliManager {

    /**
     * getScope() creates this field and singleThreadExecutor together on first use. No method in
     * this object closes the dispatcher, so once built they stay for the life of the process.
     */
    private var scope: CoroutineScope?=null
    private var singleThreadExecutor: ExecutorCoroutineDispatcher? = null


    /**
     * Listener for the device-list screen. setDeviceListStatusListener sets it, mCallback4MyDevice
     * and connectDevice feed it, and destroy4MyDevice clears it.
     */
    private var mDeviceListStatusListener: com.realsil.sdk.bbpro.tb.OnDeviceInfoListener? = null


    /**
     * Listener for the control screen. mCallback4Control, queryDeviceInfo and test() feed it, and
     * destroy4Control clears it.
     */
    private var mOnDeviceInfoListener: com.realsil.sdk.bbpro.tb.OnDeviceInfoListener? = null

    /**
     * Device currently shown on the control screen. queryDeviceInfo sets it, and merged copies
     * replace it when advertising or settings data arrives. The callbacks compare its edrAddress
     * and bleAddress with incoming events to skip other devices.
     */
    internal var mDevice:DeviceInfo? = null


    /**
     * These jobs are kept so destroy4Control can cancel a pending time sync, battery fetch or
     * store update.
     */
    internal var mSyncTimeJob:Job?=null
    /**
     * Listener for one auto-add attempt, set by addAndConnectPairedDevice. It is set to null after
     * the first success, failure, disconnect or settings error, so each attempt reports at most
     * once.
     */
    internal var mOnAutoAddDeviceListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener? = null
    private var mCurConnectingDeviceInfo: DeviceInfo?= null
    /**
     * initScan creates it once and destroyManualAdder releases it. startScan forwards to it and
     * does nothing while it is null.
     */
    private var mManualAdder: com.evsaza.jlab.platform.jieli.ManualAdder? = null

    private var mConnectJob: Job? = null
    private var mSyncBatteryJob:Job?=null
    private var mUpdateLocalJob:Job?=null

    var mIsTws:Boolean = false

    private var mDiscoverMatchDeviceMap =
        LinkedHashMap<BleScanMessage, BluetoothDevice>()
    private var mDiscoverMatchDeviceScanInfo: MutableList<BleScanMessage> =
        ArrayList()

    private var mTargetName = ""
    private var mTargetPid = "0"

    /**
     * Start time of the current queryDeviceInfo call. It is used only to log how long the settings
     * query took.
     */
    private var queryDeviceInfoStartTime:Long =0L



    /**
     * Uses a SupervisorJob, so one failed store or time-sync job does not cancel the others. The
     * scope itself is never cancelled; only its single jobs are.
     */
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Resolved on first use from the application's BluetoothManager. Only
     * addAndConnectPairedDevice reads it.
     */
    private val mBluetoothAdapter: BluetoothAdapter by lazy {
        (APP.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }
    /**
     * Callback for the auto-add flow, rebuilt by every addAndConnectPairedDevice call. It is kept
     * in a field so that success, failure or a later call can unregister it.
     */
    private var mCallback4AutoConnect: com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback? = null


    /**
     * Control-screen callback, registered by init(2, ...) and removed by destroy4Control. It
     * reacts to disconnects, advertising updates and sync requests.
     */
    private val mCallback4Control: com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback =
        object : com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback() {
            override fun onConnection(bluetoothDevice: BluetoothDevice?, i: Int) {
                super.onConnection(bluetoothDevice, i)
                // The event is dropped only when its address differs from both the EDR and the BLE
                // address of mDevice, since the link may use either one. When mDevice is null,
                // both checks compare against null, so any non-null address is dropped.
                if (isDifferentDevice(mDevice?.edrAddress, bluetoothDevice?.address) &&
                    isDifferentDevice(mDevice?.bleAddress, bluetoothDevice?.address)) {
                    return
                }
                // Only status 0 is handled. The control screen ignores every other connection
                // status.
                when (i) {

                    0 -> {
                        // While a Flex device is in OTA, its disconnect is not forwarded, so the
                        // listener's onDisconnected() is not called for it.
                        if(OtaViewJLFor1201.isFlexDeviceInOta(mDevice)){
                            LogUtils.e("有问题的Flex耳机正在OTA，return")
                            return
                        }
                        LogUtils.d("mCallback4Control:CONNECTION_DISCONNECT:" + i)
                        mOnDeviceInfoListener?.onDisconnected()
                    }
                }
            }
            // Two command ids are handled: 194 carries advertising data that is merged into
            // mDevice, and 196 carries a request whose op is only logged.
            override fun onDeviceCommand(device: BluetoothDevice, command: CommandBase<*,*>?) {
                val id = command?.id
                val type = command?.type
                LogUtils.d(" onDeviceCommand：id："+id+",type:"+type)
                super.onDeviceCommand(device, command)
                if (command?.id == 194) {
                    LogUtils.d("监听到设备广播信息")
                    LogUtils.d("当前使用的耳机是:${mDevice?.edrAddress}\n广播信息更新的是:${device.address}")
                    if (isDifferentDevice(mDevice?.edrAddress, device.address) &&
                        isDifferentDevice(mDevice?.bleAddress, device.address)) {
                        LogUtils.d("设备广播信息有更新，但是不是当前正在ControlFragment中的这个耳机,return 掉")
                        return
                    }
                    // The cast depends on id 194 always arriving as NotifyAdvInfoCmd; any other
                    // class would throw here. The param is turned into a BleScanMessage and then
                    // an ADVInfoResponse, so that the same DeviceInfoMapper.applyAdvInfo used by
                    // queryDeviceInfo can merge it.
                    val advInfoCmdResultData: NotifyAdvInfoCmd = command as NotifyAdvInfoCmd
                    val advInfoResultData4Self: BleScanMessage =
                        com.realsil.sdk.bbpro.fc.JieliAdvInfoConverter.toScanMessage(advInfoCmdResultData.getParam())
                    val advInfoResponse: ADVInfoResponse =
                        com.realsil.sdk.bbpro.fc.JieliAdvInfoConverter.toAdvInfoResponse(advInfoResultData4Self)
                    // Nothing is merged or reported while mDevice is null. The live Bluetooth name
                    // replaces the merged name only when it is non-empty, and both listener calls
                    // get the updated object.
                    mDevice?.let{
                        mDevice = DeviceInfoMapper.applyAdvInfo(it, advInfoResponse)
                        if (!device.name.isNullOrEmpty()) {
                            mDevice?.deviceName = device.name
                        }
                        mOnDeviceInfoListener?.onQuantityChanged(mDevice)
                        mOnDeviceInfoListener?.onDeviceUpdated(mDevice)
                    }


                }else if (command?.id == 196) {
                    val cmd = command as RequestAdvOpCmd
                    val param = cmd.param
                    if (param != null && param.op == 0) {
                        LogUtils.d("ADV_REQUEST_OP_UPDATE_CONFIGURE")
                    }
                }
            }




            // For op 4, battery levels are fetched again after a 300 ms delay, with 7 as the
            // settings argument. The fetch targets whatever device the SDK is currently using, not
            // the device in the event. Each request starts its own MainScope, and the field keeps
            // only the newest job.
            override fun onDeviceRequestOp(device: BluetoothDevice?, op: Int) {
                super.onDeviceRequestOp(device, op)
                if (op == 4) {

                    LogUtils.d("fuckyou222 ADV_REQUEST_OP_SYNC_DEVICE_INFO")
                    mSyncBatteryJob = MainScope().launch {
                        delay(300)
                        LogUtils.d(" 获取电量============")
                        RCSPController.getInstance().getDeviceSettingsInfo(
                            RCSPController.getInstance().getUsingDevice(),
                            7,
                            object : OnRcspActionCallback<ADVInfoResponse> {
                                override fun onSuccess(
                                    device: BluetoothDevice?,
                                    message: ADVInfoResponse?
                                ) {
                                    val left = message?.leftDeviceQuantity
                                    val right = message?.rightDeviceQuantity
                                    LogUtils.d("获取电量成功:left:$left,right:$right")

                                    // A null response or null field stores 0 for that level. The
                                    // values go into mDevice, so when mDevice is null only the
                                    // listeners are called, and they receive null.
                                    mDevice?.leftDeviceQuantity = message?.leftDeviceQuantity ?: 0
                                    mDevice?.rightDeviceQuantity = message?.rightDeviceQuantity ?: 0
                                    mDevice?.boxQuantity = message?.chargingBinQuantity ?: 0
                                    mOnDeviceInfoListener?.onQuantityChanged(mDevice)
                                    mOnDeviceInfoListener?.onDeviceUpdated(mDevice)

                                }

                                override fun onError(device: BluetoothDevice?, error: BaseError?) {
                                    LogUtils.d("获取电量失败:" + error?.message)
                                }
                            }

                        )
                    }
                }
            }

        }
    /**
     * Gives the single worker thread behind getScope() a fixed name, so its work can be told apart
     * in thread dumps and logs.
     */
    private val threadFactory: ThreadFactory = object : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "Jieli Bt Connect Thread")
        }
    }

    /**
     * Builds the single-thread dispatcher and its scope on the first call and returns the same
     * scope after that. Work launched on it therefore runs one task at a time, in launch order.
     */
    private fun getScope(): CoroutineScope? {
        if (singleThreadExecutor == null) {
            singleThreadExecutor =
                Executors.newSingleThreadExecutor(threadFactory).asCoroutineDispatcher()
            scope = CoroutineScope(singleThreadExecutor!!)
        }
        return scope
    }

    /**
     * Saves a device as both a known device and the using device, with only its address, name and
     * a pid chosen from its name. On the main thread it then posts FinishAddingActEvent. A null
     * device does nothing.
     */
    fun addAnUnSupportAPPDevice(device:BluetoothDevice?){
        if (device==null) return
        MainScope().launch {
            withContext(Dispatchers.IO) {
                val deviceInfo = DeviceInfo.createDefault()
                deviceInfo.edrAddress = device.address
                deviceInfo.deviceName = device.name
                // Three exact device names map to fixed pid strings. Any other name, including
                // null, gives an empty pid.
                deviceInfo.pid = when(device.name){
                    "JLab GO Air Pop"->"66661"
                    "JLab GO Air Sport"->"66662"
                    "JLab GO Air Tones"->"66663"
                    else->""
                }

                DeviceStore.saveDevice(deviceInfo)
                DeviceStore.saveUsingDevice(deviceInfo)


            }
            // This block runs only after the IO block returns, so the event is posted after both
            // store writes have finished.
            withContext(Dispatchers.Main) {

                LogUtils.d( "finishActivity")
                EventBus.getDefault().post(FinishAddingActEvent(""))

            }
        }

    }
    private val mCallback4MyDevice: com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback =
        object : com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback() {
            // Reconnects a stored device once its classic Bluetooth (A2DP) link comes up
            override fun onA2dpStatus(device: BluetoothDevice?, status: Int) {
                super.onA2dpStatus(device, status)
                if (device==null)return
                // The lookup and reconnect run on the single-thread scope, so overlapping A2DP
                // events are handled in the order they arrive.
                getScope()?.let {

                    it.launch {

                        val findDeviceByEdrAddress =
                            DeviceStore.findDeviceByEdrAddress(device.address)
                        // Addresses not found in DeviceStore are ignored. So are stored devices
                        // whose pid and vid resolve to any type other than 1.
                        if (findDeviceByEdrAddress == null) {

                        } else if(com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(findDeviceByEdrAddress.pid,findDeviceByEdrAddress.vid)==1){
                        LogUtils.d("存在")

                        // On status 2 the stored name is refreshed from the live device.
                        // connectDevice then picks BLE or SPP by pid through
                        // JieliHelper.isBleModel.
                        if(status == 2)
                        {
                            val edradress = device.address
                            val edrname = device.name
                            DeviceStore.updateDeviceName(
                                edradress,
                                edrname
                            )
                            LogUtils.d("经典蓝牙连接成功")
                            connectDevice(
                                findDeviceByEdrAddress,
                                com.realsil.sdk.bbpro.fc.JieliHelper.isBleModel(
                                    findDeviceByEdrAddress.pid
                                )
                            )
                        }

                        if (status == 0) {
                            LogUtils.d("经典蓝牙连接断开")
                        }

                    }
                }
            }
        }
        override fun onConnection(device: BluetoothDevice, status: Int) {
            super.onConnection(device, status)
            // Controller status to list status: 3 becomes 1, 1 becomes 2, and 0 or any other value
            // becomes 0. The second listener call, onRouting2ControlFragment(device), happens only
            // on status 1.
            when (status) {
                3 -> {
                    LogUtils.d("杰里设备:" + device.name + "-----连接中。。。")
                    mDeviceListStatusListener?.onDeviceStatusChanged(device, 1)
                }
                1 -> {
                    LogUtils.d("杰里设备:name:" + device.name + ",address:" + device.address + "-----连接成功")

                    RCSPController.getInstance().getMappedDeviceAddress(device.address)

                    mDeviceListStatusListener?.onDeviceStatusChanged(device, 2)
                    mDeviceListStatusListener?.onRouting2ControlFragment(device)

                }
                0 -> {
                    LogUtils.d("杰里设备:" + device.name + ",addr:" + device.address + "-----断开连接")
                    mDeviceListStatusListener?.onDeviceStatusChanged(device, 0)

                }
                else -> {
                    LogUtils.d("杰里设备:" + device.name + "-----连接失败")
                    mDeviceListStatusListener?.onDeviceStatusChanged(device, 0)

                }
            }
        }
    }

    /**
     * Connects a newly paired device. Once the link is up, it saves the device with the pid, vid
     * and uid read from it and reports to onAutoAddDeviceListener. With useBle it connects to
     * bleAddress with priority 0 and forced BLE; otherwise it uses edrAddress with priority 1. The
     * chosen address must be well formed, because getRemoteDevice throws IllegalArgumentException
     * on a malformed one.
     */
    fun addAndConnectPairedDevice(
        edrAddress:String,
        bleAddress:String,
        useBle: Boolean,
        onAutoAddDeviceListener: com.realsil.sdk.bbpro.tb.OnAutoAddDeviceListener
    ) {
        val device:BluetoothDevice
        var btName:String?=""
        if (useBle) {
            LogUtils.d("使用BLE连接方式")
            device = mBluetoothAdapter.getRemoteDevice(bleAddress)
            // In BLE mode the saved name still comes from the EDR device, not from the BLE device
            // being connected.
            btName = mBluetoothAdapter.getRemoteDevice(edrAddress)?.name?:""
            RCSPController.getInstance().getBluetoothOption().setPriority(0);
            RCSPController.getInstance().getBluetoothOption().setMandatoryUseBLE(true)
        } else {
            LogUtils.d("使用SPP连接方式，默认。")
            device = mBluetoothAdapter.getRemoteDevice(edrAddress)
            btName = device.name
            RCSPController.getInstance().getBluetoothOption().setPriority(1);
            RCSPController.getInstance().getBluetoothOption().setMandatoryUseBLE(false)
        }

        // The object captures edrAddress, bleAddress and btName from the call that creates it. Any
        // earlier callback is removed and cleared first, so each call builds a new object with its
        // own values.
        mCallback4AutoConnect?.let { RCSPController.getInstance().removeBTRcspEventCallback(it) }
        mCallback4AutoConnect = null
        if (mCallback4AutoConnect == null) {
            mCallback4AutoConnect =
                object : com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback() {
                    override fun onConnection(device: BluetoothDevice?, status: Int) {
                        super.onConnection(device, status)
                        if (device == null) return
                        LogUtils.d("连接状态:$status")
                        when (status) {
                            // On a link, all settings are read with -1 as the argument. Only a
                            // successful read saves the device.
                            1 -> {

                                LogUtils.d("开始获取设备资料")
                                (RCSPController.getInstance()).getDeviceSettingsInfo(
                                    device,-1,
                                    object :
                                        OnRcspActionCallback<ADVInfoResponse> {
                                        override fun onSuccess(
                                            device: BluetoothDevice,
                                            message: ADVInfoResponse?
                                        ) {
                                            // The new entry is built from the addresses and name
                                            // captured when the call was made, not from the
                                            // connected device, so a BLE link is still saved with
                                            // its EDR address.
                                            val scanDeviceInfo = DeviceInfo.createDefault()
                                            scanDeviceInfo.edrAddress =edrAddress
                                            scanDeviceInfo.bleAddress =bleAddress
                                            scanDeviceInfo.deviceName =btName

                                            // A null message leaves the default pid, vid and uid
                                            // in place.
                                            message?.pid?.let { scanDeviceInfo.pid = it.toString() }
                                            message?.vid?.let { scanDeviceInfo.vid = it.toString() }
                                            message?.uid?.let { scanDeviceInfo.uid = it.toString() }


                                            // The store writes finish on IO before the callback is
                                            // removed and the listener is told, so
                                            // onAutoAddDeviceOK receives a device that is already
                                            // saved. The event is posted only if a listener was
                                            // still set. Any throwable from the reporting block is
                                            // caught and ignored.
                                            MainScope().launch {
                                                withContext(Dispatchers.IO) {
                                                    DeviceStore.saveDevice(scanDeviceInfo)
                                                    DeviceStore.saveUsingDevice(scanDeviceInfo)
                                                    LogUtils.d("autoconnect:保存设备成功")
                                                    true
                                                }
                                                try {
                                                    LogUtils.d("autoconnect:complete")
                                                    if (mCallback4AutoConnect != null) {
                                                        RCSPController.getInstance()
                                                            .removeBTRcspEventCallback(
                                                                mCallback4AutoConnect
                                                            )
                                                    }
                                                    mCallback4AutoConnect = null

                                                    if (mOnAutoAddDeviceListener != null) {
                                                        mOnAutoAddDeviceListener?.onAutoAddDeviceOK(scanDeviceInfo)
                                                        mOnAutoAddDeviceListener = null

                                                        LogUtils.d( "finishActivity")
                                                        EventBus.getDefault().post(FinishAddingActEvent(""))
                                                    }
                                                } catch (t: Throwable) {

                                                }

                                            }
                                        }

                                        // On error the callback is unregistered but the field
                                        // keeps its reference. A later addAndConnectPairedDevice
                                        // call replaces it with a new object.
                                        override fun onError(device: BluetoothDevice?, e: BaseError?) {
                                            LogUtils.e("autoconnect:获取设备数据error:" + e?.message)

                                            if (mOnAutoAddDeviceListener != null) {
                                                mOnAutoAddDeviceListener = null
                                            }

                                            if (mCallback4AutoConnect != null) {
                                                RCSPController.getInstance()
                                                    .removeBTRcspEventCallback(mCallback4AutoConnect)
                                            }
                                        }

                                    })
                            }
                            // Failure and disconnect both report once and then clear the listener. A
                            // failure also ends the attempt: the callback goes, so the next link of any
                            // device is not saved under this attempt's addresses.
                            2 -> {
                                LogUtils.d("连接失败")
                                if (mOnAutoAddDeviceListener != null) {
                                    mOnAutoAddDeviceListener?.onAutoAddDeviceFailed(
                                        APP.getInstance().getString(
                                            R.string.auto_add_device_failed),
                                        device)
                                    mOnAutoAddDeviceListener = null
                                }
                                RCSPController.getInstance().removeBTRcspEventCallback(this)
                                mCallback4AutoConnect = null
                            }

                            // Unlike status 2, this case leaves the callback registered. A later
                            // link in the same attempt still runs the success path and saves the
                            // device, but no listener is left to receive the result.
                            0 -> {
                                LogUtils.d("连接断开，连接失败")
                                if (mOnAutoAddDeviceListener != null) {
                                    mOnAutoAddDeviceListener?.onAutoAddDeviceFailed(
                                        APP.getInstance().getString(
                                            R.string.auto_add_device_failed),
                                        device)
                                    mOnAutoAddDeviceListener = null
                                }
                            }
                        }
                    }
                }
        }
        // Removing before adding keeps this callback registered only once.
        RCSPController.getInstance().removeBTRcspEventCallback(mCallback4AutoConnect)
        RCSPController.getInstance().addBTRcspEventCallback(mCallback4AutoConnect)
        // The listener is set before connectDevice runs, which happens 300 ms later on the main
        // thread.
        mOnAutoAddDeviceListener = onAutoAddDeviceListener


        // A device that is already connected is disconnected first, and the 300 ms delay below
        // separates that disconnect from the new connect.
        if (RCSPController.getInstance().isDeviceConnected(device)) {
            LogUtils.d("这个设备已经连接")

            RCSPController.getInstance().disconnectDevice(device)
        }

        MainScope().launch {
            delay(300)
            LogUtils.d("RCSPController.getInstance().connectDevice")
            RCSPController.getInstance().connectDevice(device)
        }
    }

   /**
    * Connects a stored device, or routes straight to the control screen if it is already
    * connected. useBle sets the SDK's forced-BLE option and uses bleAddress; otherwise it uses
    * edrAddress. An empty address for the chosen transport returns without calling any listener.
    * While the SDK reports any connect in progress, the list listener only receives status 1 and
    * no new connect starts.
    */
   fun connectDevice(deviceInfo: DeviceInfo, useBle: Boolean) {
        mCurConnectingDeviceInfo = deviceInfo

        // Always resolved from edrAddress, so listener calls name the EDR device even during a BLE
        // connect. The BLE device is passed only to onRouting2ControlFragment.
        val jlDevice = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress)
        var isCon = false
        var targetDevice: BluetoothDevice? = null
        if (useBle) {
            RCSPController.getInstance().getBluetoothOption().setMandatoryUseBLE(true)
            if (deviceInfo.bleAddress.isNullOrEmpty()) {
                return
            }
            targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo.bleAddress) ?: return
            isCon = (RCSPController.getInstance()).isDeviceConnected(targetDevice)
            LogUtils.d("ble没有连接?: $isCon")
        } else {
            RCSPController.getInstance().getBluetoothOption().setMandatoryUseBLE(false)
            if (deviceInfo.edrAddress.isNullOrEmpty()) {
                return
            }
            isCon = (RCSPController.getInstance()).isDeviceConnected(jlDevice)
        }
       LogUtils.d("isDeviceConnected:$isCon")
       if (isCon) {
           LogUtils.d("这个设备已连接,进入ControlFragment")
           mDeviceListStatusListener?.onRouting2ControlFragment(
               jlDevice,
               targetDevice,
               useBle
           )
           return
       }else{
           if ((RCSPController.getInstance()).isConnecting()) {
               mDeviceListStatusListener?.onDeviceStatusChanged(
                   jlDevice,
                   1
               )
           }else{
               LogUtils.d("Start Connect Device , isBle :$useBle")
               // connectDevice gets 0 for BLE and 1 for SPP, the same values
               // addAndConnectPairedDevice sets as priority.
               if (useBle) {
                   LogUtils.d("BLE 现在要连接的是:"+targetDevice?.address)
                   RCSPController.getInstance().connectDevice(
                       targetDevice,0)
               } else {
                   LogUtils.d("SPP 现在要连接的是:"+jlDevice.address)
                   RCSPController.getInstance().connectDevice(
                       jlDevice,1)
               }
           }

       }
    }

      /**
       * Ends the control screen's work: drops the info listener, cancels the time-sync, battery
       * and store-update jobs, and unregisters mCallback4Control. mDevice is kept.
       */
      fun destroy4Control() {
          if (mOnDeviceInfoListener!=null){

              mOnDeviceInfoListener = null
          }
        mSyncTimeJob?.cancel()

        mSyncBatteryJob?.cancel()
        mUpdateLocalJob?.cancel()
        (RCSPController.getInstance()).removeBTRcspEventCallback(mCallback4Control)

    }

    /**
     * After this runs, later connection changes reach no list screen until init(1, ...) and
     * setDeviceListStatusListener are called again.
     */
    fun destroy4MyDevice() {
        (RCSPController.getInstance()).removeBTRcspEventCallback(mCallback4MyDevice)
        if (mDeviceListStatusListener!=null){

            mDeviceListStatusListener = null
        }
    }

    /**
     * Releases the adder before clearing the field. initScan can then build a new one with a fresh
     * context and listener.
     */
    fun destroyManualAdder() {
        LogUtils.d("destroyManualAdder")
        if (mManualAdder!=null){
            mManualAdder?.release()
            mManualAdder = null
        }
    }

    /**
     * Returns without acting when the address does not resolve to a device.
     */
    fun disconnectDevice(address:String?) {
        LogUtils.d("disconnectDevice:$address")
        (RCSPController.getInstance()).disconnectDevice(BluetoothUtil.getRemoteDevice(address) ?: return)
    }

    /**
     * Initialises the SDK if needed, then registers the list-screen callback for flag 1 or the
     * control-screen callback for flag 2. Any other flag only initialises.
     */
    fun init(flag:Int,context: Context){
        if (!(RCSPController.isInit())) {
            LogUtils.e("SDK还没有初始化，现在进行初始化")
            initSDK(context.applicationContext)
        }
        when(flag){
            1->{ (RCSPController.getInstance()).addBTRcspEventCallback(
                mCallback4MyDevice)}
            2->{ (RCSPController.getInstance()).addBTRcspEventCallback(
                mCallback4Control)}
        }
    }

    /**
     * Turns on SDK logging for debug builds and initialises RCSPController once with multi-device
     * support, low-latency BLE scanning, device auth, and both reconnect and BLE auto-connect
     * turned off. Only the init is guarded; the two helper callbacks at the end are added on every
     * call.
     */
    fun initSDK(context: Context) {

        JL_Log.setTagPrefix("JIELILOG")
        JL_Log.configureLog(
            context.applicationContext,
            AppUtils.isAppDebug(),
            AppUtils.isAppDebug()
        )

        if (!(RCSPController.isInit())) {
            LogUtils.d("RCSPController init")
            // 初始化
            val option = BluetoothOption.createDefaultOption()
                .setPriority(1)
                .setUseMultiDevice(true)
                .setBleScanStrategy(0)
                .setBleScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReconnect(false)
                .setSkipNoNameDev(false)

                .setAutoConnectBle(false)
                .setUseDeviceAuth(true)

            RCSPController.init(context.applicationContext, option)

        }

        (RCSPController.getInstance()).addBTRcspEventCallback(
            com.realsil.sdk.bbpro.hc.UsingDeviceSwitcher(RCSPController.getInstance())
        )

        (RCSPController.getInstance()).addBTRcspEventCallback(com.realsil.sdk.bbpro.fc.JieliEventLogger.getInstance())

    }

    /**
     * Creates the ManualAdder on the first call only. Later calls keep the first context and
     * listener until destroyManualAdder clears it. Returns the object so calls can be chained.
     */
    fun initScan(
        context: Context,
        listener: com.realsil.sdk.bbpro.pb.OnNewDeviceListener?,
    ): com.evsaza.jlab.platform.jieli.JieliManager {

        if (mManualAdder == null) {
            mManualAdder = com.evsaza.jlab.platform.jieli.ManualAdder(
                context,
                listener
            )
        }
        return this
    }

    /**
     * Plain equality on nullable strings: two nulls count as the same, and null against any
     * address counts as different.
     */
    private fun isDifferentDevice(oldA:String?,newA:String?): Boolean {
        return oldA!=newA
    }

    /**
     * Makes deviceInfo both mDevice and the SDK's using device, then reads all of its settings. On
     * success it merges the result, notifies the control listener, and starts the store-update and
     * time-sync jobs. BLE models by pid use bleAddress, others use edrAddress. If that address
     * does not resolve, the method returns after only setting mDevice.
     */
    fun queryDeviceInfo(deviceInfo: DeviceInfo) {
     mDevice = deviceInfo

        LogUtils.d("======================getDeviceSettingsInfo======================")
        queryDeviceInfoStartTime =  System.currentTimeMillis()
        val isBle = com.realsil.sdk.bbpro.fc.JieliHelper.isBleModel(deviceInfo.pid)
        val device = if (isBle)(BluetoothUtil.getRemoteDevice(mDevice?.bleAddress))
        else BluetoothUtil.getRemoteDevice(mDevice?.edrAddress)
        RCSPController.getInstance().switchUsingDevice(device?:return)
        device?.let { dev->

            LogUtils.d("=====================getDeviceSettingsInfo====================="+dev.address)

            (RCSPController.getInstance()).getDeviceSettingsInfo(
                dev,-1,
                object : OnRcspActionCallback<ADVInfoResponse> {
                    override fun onSuccess(
                        device: BluetoothDevice,
                        message: ADVInfoResponse?
                    ) {
                        LogUtils.d("getDeviceSettingsInfo success:name:"+device.name+",keySetting:"+ Gson().toJson(message?.uid))
                        if (message == null) return
                        // The result is dropped if a later query for another device has replaced
                        // mDevice while this one was pending.
                        if (isDifferentDevice(mDevice?.edrAddress, deviceInfo.edrAddress) ||
                            isDifferentDevice(mDevice?.bleAddress, deviceInfo.bleAddress)) return
                        // The merge starts from the deviceInfo passed to this call, not from the
                        // current mDevice.
                        mDevice = DeviceInfoMapper.applyAdvInfo(deviceInfo, message)
                        LogUtils.d("convertDataFromJIELI："+Gson().toJson(mDevice))

                        // The name comes from the live Bluetooth name, then the name in the
                        // response, else an empty string.
                        var btName = ""
                        if (!device.name.isNullOrEmpty()) btName = device.name
                        else if (!message.deviceName.isNullOrEmpty()) btName = message.deviceName
                        mDevice?.deviceName = btName
                        LogUtils.d("这里得到名称吗:$btName")

                        // A null language is stored as "Default", while mapLanguageType still
                        // receives the raw null.
                        mDevice?.language = message.language ?: "Default"
                        mDevice?.languageType = DeviceInfoMapper.mapLanguageType(message.language)
                        mDevice?.versionName = RCSPController.getInstance().deviceInfo?.versionName ?: ""


                        LogUtils.d("当前固件语言:"+mDevice?.language+",固件版本:"+mDevice?.versionName)
                        mOnDeviceInfoListener?.onDeviceInfo(mDevice)
                        LogUtils.d("queryDeviceInfo 完成，耗时："+(System.currentTimeMillis()-queryDeviceInfoStartTime))
                        LogUtils.e("ioScopeioScope:"+ioScope.toString())
                        mUpdateLocalJob?.cancel()
                        mUpdateLocalJob = ioScope.launch {

                            LogUtils.d("更新本地数据:"+device.address+",pid:"+message.pid+",uid:"+message.uid)

                            // The address is the one the SDK reports with the result, and pid, uid
                            // and vid are stored as strings taken from the response.
                            DeviceStore.updateDeviceInfo(
                                device.address,
                                btName,
                                message.pid.toString(),
                                message.uid.toString(),
                                message.vid.toString(),
                                message.language
                            )

                        }



                        // After 500 ms, sends the current time to the device in whole seconds,
                        // cast to Int. For example, 1700000000123 ms divided by 1000 gives
                        // 1700000000.
                        mSyncTimeJob = ioScope.launch {
                            /**
                             * 同步时间
                             */
                            delay(500)
                            LogUtils.d("同步时间")
                            val timeStamp =
                                (Calendar.getInstance().timeInMillis / 1000).toInt()
                            RCSPController.getInstance().updateConnectedTime(device, timeStamp, null)


                        }
                    }

                    override fun onError(device: BluetoothDevice, error: BaseError) {
                        LogUtils.d("getDeviceSettingsInfo error:code:"+error.code+",opcode:"+error.subCode+",subCode:"+error.subCode)
                    }
                })
        }
     
    }

    /**
     * Replaces any earlier control listener. Only destroy4Control clears it.
     */
    fun setDeviceInfoListener(onDeviceInfoListener: OnDeviceInfoListener) {
        mOnDeviceInfoListener = onDeviceInfoListener
    }

    /**
     * Takes the same OnDeviceInfoListener type as the control listener and replaces any earlier
     * list listener.
     */
    fun setDeviceListStatusListener(deviceListStatusListener: OnDeviceInfoListener) {
        mDeviceListStatusListener = deviceListStatusListener
    }

    /**
     * The "0" defaults for the second and third pid are passed on unchanged. Nothing happens until
     * initScan has created the ManualAdder.
     */
    fun startScan(
        deviceName: String,
        pid: String,
        targetSecondPid: String?="0",
        targetThirdPid: String?="0",
    ) {
        mManualAdder?.startPairing(deviceName, pid, targetSecondPid, targetThirdPid)
    }

    /**
     * Returns the object without changing any state.
     */
    fun initCallback4AutoConnect(): com.evsaza.jlab.platform.jieli.JieliManager {
        return this
    }

    /**
     * Calls the control listener's onDisconnected directly, as if a disconnect had arrived,
     * without touching the SDK.
     */
    fun test() {
        mOnDeviceInfoListener?.onDisconnected()
    }
}
