/*
 * Drives one Awha device over a classic Bluetooth SPP link held by the shared CommonDev
 * connection, and keeps the base manager's currentDevice and listeners in step with it. Public
 * calls launch coroutines on MainScope, run the blocking device commands on the IO dispatcher,
 * then return to the main thread to update currentDevice and notify listeners. A connect request
 * flows from connectEdrDevice to connectSpp, whose connected callback reads the model id and
 * registers the device. Only after that does it install the notify listener, which routes pushed
 * packets by their two-byte command id. Battery levels come either from polling in refreshPower or
 * from pushed packets, while ANC and EQ changes go to the callbacks held by mAwhaCallbackManager.
 * startScan must store the scan target and listener before it builds and registers the classic
 * scanner.
 */
package com.evsaza.jlab.platform.awha.sdk.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.INotifyListener
import com.jalbetix.connection.spp.IConnectionListener
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.BaseManager
import com.evsaza.jlab.platform.DeviceInfoListener
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.AwhaCallbackManager
import com.evsaza.jlab.platform.awha.sdk.AwhaClassicScanner
import com.evsaza.jlab.platform.awha.sdk.model.Device
import com.evsaza.jlab.utils.BleChecker
import com.realsil.sdk.bbpro.ad.DeviceStore
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.BondStateListener

/**
 * Awha 设备通过 SPP 连接，设备命令在 IO 线程中执行
 */
@SuppressLint("MissingPermission")
object AwhaManagerV2 : BaseManager() {
    /**
     * Bundles the name and pid of one startScan call so they can be handed to scanRequestHandler
     * together.
     */
    class ScanRequest(
            val beScanDeviceName: String,
            val pid: String,
    )

    /**
     * Updated by refreshPower from the polled battery bytes, or set directly by
     * setBothSidesPowered; pushed 4005 battery packets leave it unchanged.
     */
    private var bothSidesPowered = false
    /**
     * A new scanner replaces this one on each startScan, and release unregisters it and clears it
     * to null.
     */
    var scanner: AwhaClassicScanner? = null
    /**
     * Receives the ANC and EQ changes decoded in onNotify, and passes them to whatever callbacks
     * were attached, removed or bound below.
     */
    private val mAwhaCallbackManager = AwhaCallbackManager()

    /**
     * Called at the end of startScan only when it is non-null; nothing in this object assigns it.
     */
    private var scanRequestHandler: ((ScanRequest) -> Unit)? = null

    fun isBothSidesPowered(): Boolean = bothSidesPowered


    fun disconnectEdr(edrAddress: String) {
        CommonDev.getCommonDev().disConnected()
        CommonDev.getCommonDev().close()
    }


    fun isDeviceConnected(edrAddress: String): Boolean {
        return CommonDev.getCommonDev().isConnected
    }


    /**
     * Silently does nothing without the connect permission; otherwise it makes the device current,
     * publishes it, and then polls the battery so the quantities follow.
     */
    fun queryDeviceInfo(deviceInfo: DeviceInfo) {
        if (!BleChecker.hasConnectPermission()) return
        currentDevice = deviceInfo
        LogUtils.e("queryDeviceInfo====================:${deviceInfo.edrAddress}")
        connectDeviceListStatusListener?.onDeviceInfo(currentDevice)

        refreshPower()
    }


    /**
     * Sends the battery command on IO; if it throws, the coroutine ends without touching
     * currentDevice or the listeners. On success, byte 3 of the reply is the left level and byte 4
     * the right.
     */
    fun refreshPower() {
        MainScope().launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    CommonDev.getCommonDev().geDev().send_HA_Device_command("GET_DEVICE_BATTERY_LEVEL", 0x05.toByte())
                }
            }.getOrElse {
                return@launch
            }

            val left = result[3]
            val right = result[4]

            LogUtils.d("得到电量:left:${left.toInt()}right:${right.toInt()}")
            currentDevice?.leftDeviceQuantity = left.toInt()
            currentDevice?.rightDeviceQuantity = right.toInt()
            // Bytes compare as signed values, so a side counts as powered only for 1 to 127; for
            // example left 0x50 and right 0 gives false.
            bothSidesPowered = left > 0 && right > 0
            connectDeviceListStatusListener?.onQuantityChanged(currentDevice)
        }
    }

    private var zeroBuffer =
            byteArrayOf(
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,
                    0, 0
            )

    private val sppCommandBytes = byteArrayOf(
            0x2D, 0x19, 0x0B, 0x08, 0x07, 0x06,
            0x09, 0x0A, 0x09, 0x0F, 0x0D
    )

    /**
     * The store lookup runs on IO, and a failed lookup ends the coroutine. Addresses unknown to
     * DeviceStore are ignored, so only devices saved earlier can be connected here.
     */
    fun connectEdrDevice(currentConnectingDeviceEdrAddress: String) {

        LogUtils.d("connect:${currentConnectingDeviceEdrAddress},from:${currentDevice?.edrAddress}")
        MainScope().launch {
            LogUtils.d("Start connect device operations...")

            val device = runCatching {
                withContext(Dispatchers.IO) {
                    DeviceStore.findDeviceByEdrAddress(currentConnectingDeviceEdrAddress)
                }
            }.getOrElse {
                return@launch
            }

            if (device != null) {
                LogUtils.d("本地存在这个设备")
                /**
                 * 先判断当前设备有可能APP连接，有可能被外部连接
                 */
                if (currentConnectingDeviceEdrAddress != currentDevice?.edrAddress && !currentDevice?.edrAddress.isNullOrEmpty()) {
                    LogUtils.d("现在连接的不是同一个设备，因为不支持多设备，现在只能断开连接")
                    if (CommonDev.getCommonDev().isConnected) {
                        LogUtils.d("存在已SPP连接的设备,断开socket")
                        CommonDev.getCommonDev().disConnected()
                    }
                    LogUtils.d("延迟300毫秒后重新连接")
                    // Gives the closed socket 300 ms to drop before the new SPP connection is
                    // opened.
                    delay(300)
                    LogUtils.d("开始连接:${currentConnectingDeviceEdrAddress}")
                    connectSpp(currentConnectingDeviceEdrAddress)
                    return@launch
                }
                // Already linked, so listeners are told at once and no new socket is opened.
                if (BleChecker.isDeviceConnected2(device)) {
                    deviceListStatusListener?.onDeviceConnected(
                            mBluetoothAdapter.getRemoteDevice(currentConnectingDeviceEdrAddress)
                    )
                } else {
                    connectSpp(currentConnectingDeviceEdrAddress)
                }
            } else {
                LogUtils.d("当前要连接的是:${currentConnectingDeviceEdrAddress}，但是APP本地不存在，无须理会")
            }
        }
    }

    /**
     * The connection listener has to be installed before connecting is called, so that the
     * connected and disConnected callbacks are in place when the link changes; an exception from
     * connecting is only logged.
     */
    private fun connectSpp(address: String?) {
        LogUtils.d("Connect SPP........")
        val bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address)
        if (bluetoothDevice == null) {
            LogUtils.e("bluetoothDevice 为null")
            return
        }
        val device = Device(bluetoothDevice.name, bluetoothDevice.address)
        CommonDev.getCommonDev().setISPPConnect(object : IConnectionListener {

            override fun connected() {
                LogUtils.e("${bluetoothDevice.name}连接成功")
                LogUtils.d("获取ModelId")
                // Runs on whatever thread CommonDev uses for the callback, with no coroutine; the
                // reply is parsed by parseModelIdOf, which returns an empty string unless the
                // command id is 0009.
                val result =
                        CommonDev.getCommonDev().geDev().send_HA_Device_command(
                                "GET_DEVICE_MODEL_ID",
                                9.toByte(),
                                *EqCommands.MODEL_ID_COMMAND
                        )!!
                LogUtils.d("result:${result.contentToString()}")
                val modelId = parseModelIdOf(result)
                processAddNewDevice(bluetoothDevice, modelId)
                processMyDeviceListStatus(bluetoothDevice.address)

                // Installed only after the model id is read and the device is added, so pushed
                // packets are not routed before then.
                CommonDev.getCommonDev().geDev().setINotifyListener(object : INotifyListener {

                    //断开连接
                    override fun disConnected() {
                    }

                    //更新监听数据
                    override fun onNotify(data: ByteArray?) {
                        if (data == null) return

                        // Low four bits of the first byte; the value is logged and not used for
                        // routing.
                        val groupId = (data[0].toInt() and 0x0f).toByte()
                        val commandId = getCommandId(data)

                        LogUtils.d("收到主动更新--------${HexFormatter.format(data)},cmdId:$commandId")
                        LogUtils.d("groupId:${groupId.toInt()}")

                        // Ids are the first two bytes in upper-case hex, e.g. 0x42,0x06 gives
                        // "4206". 4004 triggers a fresh poll, while 4005 carries the levels itself
                        // in bytes 3 and 4.
                        when (commandId) {
                            "4004" -> {
                                refreshPower()
                            }
                            "4206" -> {
                                // ANC 模式
                                mAwhaCallbackManager.onAncModeChanged(currentDevice?.edrAddress, data[3])
                            }
                            "421D" -> {
                                // EQ 模式
                                mAwhaCallbackManager.onEqModeChanged(
                                    currentDevice?.edrAddress,
                                    data[3],
                                    data[4]
                                )
                            }

                            "4005" -> {
                                // The levels are applied on the main thread, and both
                                // onQuantityChanged and onDeviceUpdated fire, in that order.
                                MainScope().launch {
                                    LogUtils.d("收到电量更新：左:${data[3]},右:${data[4]}")
                                    currentDevice?.leftDeviceQuantity = data[3].toInt()
                                    currentDevice?.rightDeviceQuantity = data[4].toInt()
                                    connectDeviceListStatusListener?.onQuantityChanged(currentDevice)
                                    connectDeviceListStatusListener?.onDeviceUpdated(currentDevice)
                                }
                            }
                        }
                    }
                })
            }

            //连接断开
            override fun disConnected() {
                // Status 0 is sent here on disconnect, against status 2 sent by
                // processMyDeviceListStatus on connect.
                MainScope().launch {
                    mNewDeviceListener?.onDisconnected(deviceName)
                    deviceListStatusListener?.onDeviceStatus(
                            bluetoothDevice, 0
                    )
                    deviceListStatusListener?.onDisconnected()
                    connectDeviceListStatusListener?.onDisconnected()
                }
            }
        })
        try {
            CommonDev.getCommonDev().connecting(APP.getContext(), true, bluetoothDevice)
        } catch (e: Exception) {
            LogUtils.e("connectFailed:${e.message}")
        }
    }

    /**
     * Arrays of length two or less give "00"; longer arrays give four hex digits. Byte 0x0A
     * formats as "0A" because the conversion uses the byte value.
     */
    fun getCommandId(data: ByteArray): String {
        return if (data.size > 2) {
            "${String.format("%02X", data[0])}${
                String.format(
                        "%02X",
                        data[1]
                )
            }"
        } else {
            "00"
        }
    }

    private fun parseModelIdOf(data: ByteArray): String {
        // 命令号为 0009 时，第 4 到第 8 个字节是 ModelId
        val commandId = getCommandId(data)

        // copyOfRange(3, 8) takes indices 3 to 7, five bytes read as US-ASCII, so an 8-byte reply
        // is the shortest accepted.
        return if (commandId == "0009" && data.size >= 8) {
            LogUtils.d("parseModelId")
            val range = data.copyOfRange(3, 8)
            val modelIdString = String(range, charset = StandardCharsets.US_ASCII)
            LogUtils.d("解析得到ModelId：$modelIdString")

            modelIdString
        } else {
            ""
        }
    }

    /**
     * A null device only reports a disconnect. Otherwise the work happens only if a new-device
     * listener was set, e.g. by startScan, at the time of the call.
     */
    private fun processAddNewDevice(
            device: BluetoothDevice?,
            pid: String?
    ) {
        if (device == null) {
            mNewDeviceListener?.onDisconnected(deviceName)
            return
        }
        mNewDeviceListener?.let {
            MainScope().launch {
                // After 300 ms the device is added and switched to on IO; a failure abandons the
                // flow before any listener is told.
                delay(300)
                runCatching {
                    LogUtils.e("============processAddNewDevice============${mNewDeviceListener}")
                    withContext(Dispatchers.IO) {
                        addDeviceAndSwitchIt(
                                device.name, device.address, pid.orEmpty(), null, false
                        )
                    }
                }.getOrElse {
                    return@launch
                }
                mNewDeviceListener?.onDisconnected(deviceName)
                mNewDeviceListener?.onDeviceAdded(device)
                deviceListStatusListener?.onDeviceConnected(device)
                // Closes the new-device screens, then onScanFinished stops the classic scan,
                // ending the add-device flow.
                finishNewDeviceActivities()
                onScanFinished()
            }


        }
    }

    /**
     * Posts to the main thread; an address that yields no remote device ends the coroutine
     * quietly.
     */
    private fun processMyDeviceListStatus(edrAddress: String) {
        MainScope().launch {
            LogUtils.e("============processMyDeviceListStatus============")
            val bluetoothDevice = mBluetoothAdapter.getRemoteDevice(edrAddress) ?: return@launch
            deviceListStatusListener?.onDeviceStatus(bluetoothDevice, 2)
            deviceListStatusListener?.onDeviceConnected(bluetoothDevice)
        }
    }


    /**
     * The name is sent as UTF-8 bytes; on failure only an error is logged and nothing local
     * changes.
     */
    fun rename(edrAddress: String, name: String) {
        val charset = Charset.forName("UTF-8")
        val data = name.toByteArray(charset)
        MainScope().launch {
            val result = runCatching {
                // 采用协程
                withContext(Dispatchers.IO) {
                    CommonDev.getCommonDev().geDev().send_HA_command(
                            "rename", true, 0x80.toByte(), 0x02.toByte(), *data
                    )
                }
            }.getOrElse {
                LogUtils.e("Rename error:${it.message}")
                return@launch
            }

            LogUtils.d("Rename success:${HexFormatter.format(result)}")
            // The in-memory name and the stored name are both updated, under the current device's
            // address, before listeners are told.
            currentDevice?.deviceName = name
            DeviceStore.updateDeviceName(currentDevice!!.edrAddress ?: "", name)

            deviceListStatusListener?.onDeviceInfo(
                    currentDevice
            )
        }
    }

    fun setBothSidesPowered(both: Boolean) {
        bothSidesPowered = both
    }


    /**
     * Returns the same object so a caller can set the listener and keep calling in one chain.
     */
    fun withCallback(cp: DeviceInfoListener?): AwhaManagerV2 {
        connectDeviceListStatusListener = cp
        return this
    }

    override fun onScanFinished() {
        stopClassicScan()
    }

    /**
     * The base cleanup runs first, then the scanner is unregistered and cleared so a later
     * startScan builds a new one.
     */
    override fun release() {
        super.release()
        scanner?.unregister()
        scanner = null
    }

    /**
     * Stores the target name, pid and listener in base fields that the connect and add-device
     * paths read later.
     */
    fun startScan(
            beScanDeviceName: String, pid: String, listener: BondStateListener?
    ) {
        LogUtils.d("Start Scan,name:${beScanDeviceName},pid:${pid}")
        this.deviceName = beScanDeviceName
        this.devicePid = pid
        this.mNewDeviceListener = listener

        // The scanner takes mNewDeviceListener when it is built, so setMNewDeviceListener must run
        // before this line. The scanner of an earlier scan is unregistered before it is replaced.
        scanner?.unregister()
        scanner = AwhaClassicScanner(mNewDeviceListener)
        scanner!!.register()
        // Listeners hear onScanStarted before the classic scan actually begins.
        mNewDeviceListener?.onScanStarted(beScanDeviceName)
        startClassicScan(beScanDeviceName, pid)
        scanRequestHandler?.invoke(ScanRequest(beScanDeviceName, pid))
    }

    /**
     * Adds to the callbacks that ANC and EQ notifications reach; removeCallback takes one back
     * out.
     */
    fun attachCallbackManager(callbackManager: AwhaCallback) {
        mAwhaCallbackManager.addCallback(callbackManager)
    }

    fun removeCallback(callback: AwhaCallback) {
        mAwhaCallbackManager.removeCallback(callback)
    }

    /**
     * Uses setCallback on the manager, while attachCallbackManager uses addCallback.
     */
    fun bindCallbackManager(callbackManager: AwhaCallback) {
        mAwhaCallbackManager.setCallback(callbackManager)
    }


}
