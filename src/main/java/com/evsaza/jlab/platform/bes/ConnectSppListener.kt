/*
 * Receives link callbacks for the one device address it was built with. Incoming bytes are turned
 * into a command byte and a payload, and each pair is sent to a BesDataParser function and a
 * BesManager.mBesCallbackManager callback. How the command byte is found depends on the pid in
 * BesManager.deviceInfo. For 0805/1003 the byte is read straight from the hex of the whole frame.
 * For 1008 and 4004/4009 the frame is split and parsed through BesManager.sharedState, and each
 * packet is dispatched. Status flags 444 and 666, the battery report and a successful rename are
 * handed on, partly through coroutines launched on MainScope.
 */
package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.filebrowse.CHexConverUtil
import com.evsaza.jlab.platform.bes.sdk.sdk.connect.DeviceConnector
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * address is the device address this listener serves: battery replies count only when it equals
 * deviceInfo.edrAddress, and status 666 looks the device up by it.
 */
class ConnectSppListener(private val address: String) : DeviceConnector.ConnectionListener {
    /**
     * The write state is only logged; nothing else reacts to it.
     */
    override fun notifyWrite(i: Int) {
        LogUtils.d("notifyWrite:state,$i")
    }

    /**
     * Only ByteArray content is handled, so a null message, null content or content of another
     * type does nothing.
     */
    override fun onDataReceived(message: BaseMessage?) {
        val value = message?.msgContent
        if (value is ByteArray) {
            val dataByte = value
            val receiverHex = CHexConverUtil.byte2HexStr(dataByte,dataByte.size)
            //协议回复数据
            val cmdHex = if (receiverHex.length >= 8) receiverHex.subSequence(6,8).toString() else ""
            LogUtils.e("收到回复======:"+cmdHex+"\n" +
                    address+"\nbyte:"+dataByte+"\nHEX："+receiverHex
            )
            // With a null deviceInfo or a pid outside these five, the frame is logged but nothing
            // is dispatched.
            when(BesManager.deviceInfo?.pid){
                "0805", "1003"->{
                    //实际获取回复数据
                    val realData = dataByte
                    // Here the whole frame and its full hex go to dispatchCommand, unlike the
                    // packet branches, which pass only each packet's value.
                    val cmdByte = cmdHex.toIntOrNull(16)?.toByte() ?: return
                    dispatchCommand(cmdByte, realData, receiverHex)
                }
                "1008" ->{
                    // The 1008 branch and the 4004/4009 branch differ only in this flag, which is
                    // set on the shared state before every split.
                    BesManager.sharedState.setNewProtocol(false)
                    val packets = BesManager.sharedState.splitPackets(dataByte)
                    LogUtils.e("分包数量:${packets.size}")
                    for (item in packets) {
                        // Each split item is parsed on its own, so one frame can lead to several
                        // dispatchCommand calls, in split order.
                        val packet = BesManager.sharedState.parsePacket(item)
                        LogUtils.e("分包解析后:" + CHexConverUtil.byte2HexStr(packet.value.toByteArray(), packet.value.toByteArray().size))
                        //实际获取回复数据
                        val realData = packet.value.toByteArray()
                        // The hex is rebuilt from the payload alone, so parsers in this branch see
                        // payload hex, not the frame hex used for 0805/1003.
                        val realHex = CHexConverUtil.byte2HexStr(realData, realData.size)
                        dispatchCommand(packet.cmdType, realData, realHex)
                    }
                }
                "4004", "4009"->{
                    BesManager.sharedState.setNewProtocol(true)
                    val packets = BesManager.sharedState.splitPackets(dataByte)
                    LogUtils.e("分包数量:${packets.size}")
                    for (item in packets) {
                        val packet = BesManager.sharedState.parsePacket(item)
                        LogUtils.e("分包解析后:" + CHexConverUtil.byte2HexStr(packet.value.toByteArray(), packet.value.toByteArray().size))
                        //实际获取回复数据
                        val realData = packet.value.toByteArray()
                        val realHex = CHexConverUtil.byte2HexStr(realData, realData.size)
                        dispatchCommand(packet.cmdType, realData, realHex)
                    }
                }
            }
            return
        }
    }

    /**
     * Only flags 444 and 666 cause any action; every flag is logged with the calling thread's
     * name.
     */
    override fun onStatusChanged(device: HmDevice?, flag: Int, prot: DeviceProtocol?) {
        LogUtils.e("onStatusChanged:${device?.deviceMAC},status:$flag,Thread:${Thread.currentThread().name}")
        when (flag) {
            // 444 is passed on from a MainScope coroutine with a null protocol. BesLinkEvents uses
            // only the device and calls connectSppStatusAction.
            444 -> MainScope().launch {
                mConnectListener?.onStatusChanged(device, 444, null)
            }
            666 -> {
                // The device is added and the list status updated before the auto-add check, so
                // this runs even when no autoAddDeviceListener is set. On Android, getRemoteDevice
                // throws IllegalArgumentException for an address that is not a valid Bluetooth
                // address.
                BesManager.processAddNewDevice(BesManager.getBluetoothAdapter().getRemoteDevice(address))
                BesManager.processMyDeviceListStatus(address)
                //判断是否加入耳机 监听
                if (BesManager.autoAddDeviceListener!=null){
                    val device = BesManager.getBluetoothAdapter().getRemoteDevice(address)
                    MainScope().launch {
                        // A null or empty address reports onAutoAddDeviceFailed with the name, or
                        // "" if the name is null. Any other address goes to handleEdrDeviceStatus,
                        // all inside the MainScope coroutine.
                        when (device.address) {
                            null -> {
                                BesManager.autoAddDeviceListener?.onAutoAddDeviceFailed(device.name ?: "", device)
                            }
                            "" -> {
                                BesManager.autoAddDeviceListener?.onAutoAddDeviceFailed(device.name ?: "", device)
                            }
                            else -> {
                                handleEdrDeviceStatus(device)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a command byte to its parser and callback; a byte with no branch is ignored without a
     * log. Most branches parse the hex string, while 0x49, 0x65 and 0x71 parse the bytes. 0x87,
     * and 0x8D when its data is not 10 bytes long, forward the bytes unparsed.
     */
    fun dispatchCommand(cmdType: Byte, byte: ByteArray, hex: String) {
        when (cmdType) {
            0x31.toByte() -> {//更新电量
                LogUtils.d("更新电量")
                val deviceInfo = BesManager.deviceInfo
                // Battery data applies only when the current deviceInfo belongs to this listener's
                // address (exact string match); otherwise the whole report, including the
                // callbacks below, is skipped.
                if (deviceInfo?.edrAddress == address){
                    val result = BesDataParser.parseBatteryAndVersion(deviceInfo?.pid?:"",hex)
                    if (result !=null){
                        deviceInfo?.leftDeviceQuantity = result.left
                        // A null right level is stored as 0. The box level is written only when
                        // present, so an earlier box value stays.
                        deviceInfo?.rightDeviceQuantity = result.right?:0
                        if (result.box!=null){
                            deviceInfo?.boxQuantity = result.box
                        }
                        // Both sides must be above zero, so left 80 with right 0 gives false. Pids
                        // 4004 and 4009 then force true whatever the levels.
                        BesManager.mTws = result.left>0 && (result.right?:0)>0
                        if (deviceInfo?.pid == "4004"){
                            BesManager.mTws = true
                        }else if (deviceInfo?.pid == "4009"){
                            BesManager.mTws = true
                        }
                        if (result.version != null){
                            LogUtils.d("这里就得到了版本号了吗:${result.version}")
                            deviceInfo?.versionName = result.version
                        }
                    }
                    // This runs even when parsing returned null; it then reports the stored
                    // versionName, or "" if none.
                    BesManager.mBesCallbackManager.onVersionReceived(deviceInfo?.edrAddress,deviceInfo?.versionName ?: "")
                    MainScope().launch {
                        // The coroutine reads BesManager.deviceInfo when it runs, not the local
                        // captured above.
                        mConnectListener?.onBatteryChanged(BesManager.deviceInfo?.edrAddress, BesManager.deviceInfo)
                    }
                }
            }

            0x49.toByte() -> {//收到当前EQ mode
                LogUtils.d("EQ 收到当前EQ mode")
                BesManager.mBesCallbackManager.onEqDataReceived(BesManager.deviceInfo?.edrAddress, BesDataParser.parseEqData(byte))
            }
            0x65.toByte() -> {//EQ 得到所有EQ GAIN
                LogUtils.d("EQ 得到所有EQ GAIN")
                BesManager.mBesCallbackManager.onTwsGainReceived(BesManager.deviceInfo?.edrAddress, BesDataParser.parseTwsEqGainData(byte))
            }
            // Same parser and callback as 0x65; this branch also logs the parsed gains as JSON.
            0x71.toByte() -> {//得到所有Gain没哦
                val allEqGainData = BesDataParser.parseTwsEqGainData(byte)
                LogUtils.d("得到所有Gain没哦:${Gson().toJson(allEqGainData)}")
                BesManager.mBesCallbackManager.onTwsGainReceived(BesManager.deviceInfo?.edrAddress, allEqGainData)
            }
            0x45.toByte() -> {//捕获 安静模式状态
                LogUtils.d("得到anc")
                val ancData = BesDataParser.parseAncData(hex)
                BesManager.mBesCallbackManager.onPairValuesReceived(BesManager.deviceInfo?.edrAddress, ancData.mode, ancData.currentGain)
            }
            0x63.toByte() -> {//捕获 anc mode gain
                LogUtils.d("得到anc 所有Gain")
                val ancGainData = BesDataParser.parseAncGainData(hex)
                BesManager.mBesCallbackManager.onRangeReceived(BesManager.deviceInfo?.edrAddress, ancGainData.ancGain, ancGainData.transparentGain)
            }
            0x7F.toByte() -> {//捕获 ANC开关
                val ancAllStateData = BesDataParser.parseAncStatusData(hex)
                BesManager.mBesCallbackManager.onMultiFlagsReceived(BesManager.deviceInfo?.edrAddress, ancAllStateData.closeEnable, ancAllStateData.beAwareEnable, ancAllStateData.noiseCancellingEnable, ancAllStateData.adaptiveAncEnable)
            }
            0x41.toByte() -> {
                val aboutCall = BesDataParser.parseHearingYourSelfData(hex)
                BesManager.mBesCallbackManager.onModeChanged(BesManager.deviceInfo?.edrAddress, aboutCall.enable,aboutCall.level)
            }
            0x4D.toByte() ->{
                val state = BesDataParser.parseSwitchState(hex)
                BesManager.mBesCallbackManager.onFeatureToggled(BesManager.deviceInfo?.edrAddress,state)
            }
            0x51.toByte() ->{
                val keyData = BesDataParser.parseKeyDataList(hex)
                BesManager.mBesCallbackManager.onKeyListReceived(BesManager.deviceInfo?.edrAddress, keyData)
            }
            0x55.toByte() ->{
                val keyData_2 = BesDataParser.parseKeyDataGroups(hex)
                BesManager.mBesCallbackManager.onKeyDataListReceived(BesManager.deviceInfo?.edrAddress, keyData_2)
                // The same parsed key groups feed two callbacks, in this order.
                BesManager.mBesCallbackManager.onKeyMapUpdated(BesManager.deviceInfo?.edrAddress, keyData_2)
            }
            0x59.toByte() ->{
                val state = BesDataParser.parseEnableFlag(hex)
                BesManager.mBesCallbackManager.onEnableStateChanged(BesManager.deviceInfo?.edrAddress, state)
            }
            0x5D.toByte() ->{
                // Some callbacks get "" for a missing address, while others, such as those above,
                // get null.
                BesManager.mBesCallbackManager.onNoiseCancelChanged(BesManager.deviceInfo?.edrAddress ?: "",BesDataParser.parseToggleState(hex))
            }
            0x82.toByte() ->{//得到佩戴开关状态
                val state = BesDataParser.parseEnableFlag(hex)
                BesManager.mBesCallbackManager.onDeviceFlagChanged(BesManager.deviceInfo?.edrAddress, state)
            }
            0x84.toByte() ->{
                val data84 = BesDataParser.parseSwitchState(hex)
                // 0x84, 0x86 and 0x89 all end in onChargingStateChanged, each with a different
                // parser.
                BesManager.mBesCallbackManager.onChargingStateChanged(BesManager.deviceInfo?.edrAddress ?: "", data84)
            }
            0x95.toByte() ->{//佩戴检测状态
                val state = BesDataParser.parseEnableFlag(hex)
                BesManager.mBesCallbackManager.onWearStateChanged(BesManager.deviceInfo?.edrAddress, state)
            }
            0x91.toByte() ->{
                val parseSwitchState = BesDataParser.parseSwitchState(hex)
                BesManager.mBesCallbackManager.onLinkStateChanged(BesManager.deviceInfo?.edrAddress, parseSwitchState)
            }
            0x67.toByte() ->{//风噪 level
                val level = BesDataParser.parseLevelByte(hex)
                BesManager.mBesCallbackManager.onProgressChanged(BesManager.deviceInfo?.edrAddress, level)
            }
            0x6A.toByte()->{
                val mode = BesDataParser.parseStatusByte(hex)
                BesManager.mBesCallbackManager.onCurrentWindMode(BesManager.deviceInfo?.edrAddress, mode)
            }
            0x73.toByte() ->{//重命名
                val rename = BesDataParser.parseGameSwitch(hex)
                LogUtils.e("重命名成功:$rename")
                // Only success reaches the listener, which then calls saveResetDeviceName; a
                // failure is only logged.
                if (rename){
                    MainScope().launch {
                        mConnectListener?.onDeviceRenameResult(true)
                    }
                }else{
                    LogUtils.d("Rename Error")
                }
            }
            0x76.toByte() ->{

                val call = BesDataParser.parseWearSwitch(hex)

                LogUtils.d("Spatial Audio status:$call")
                BesManager.mBesCallbackManager.onSpatialAudioChanged(BesManager.deviceInfo?.edrAddress ?: "", call)
            }
            0x75.toByte() ->{
                // 0x75 is parsed and logged, with no callback.
                val spatial = BesDataParser.parseValueByte(hex)
                LogUtils.d("Set Spatial Audio status:$spatial")
            }
            0x79.toByte() ->{

                val status = BesDataParser.parseCallSwitch(hex)
                LogUtils.d("Light sensitive status:$status")
                BesManager.mBesCallbackManager.onLowLatencyChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x7B.toByte() -> BesManager.mBesCallbackManager.onHeadTrackingStatusChanged(BesManager.deviceInfo?.edrAddress ?: "", BesDataParser.parseSwitchState(hex))
            0x7C.toByte() -> BesManager.mBesCallbackManager.onSetHeadTrackingStatusRes(BesManager.deviceInfo?.edrAddress ?: "", BesDataParser.parseSwitchState(hex))
            0x7D.toByte() -> BesManager.mBesCallbackManager.onGyroscopeCalibrationRes(BesManager.deviceInfo?.edrAddress ?: "", BesDataParser.parseSwitchState(hex))
            0x7A.toByte()->{

                val status = BesDataParser.parseByteValue(hex)
                LogUtils.d("On get Language:$status")
                BesManager.mBesCallbackManager.onBatteryReceived(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x86.toByte() ->{
                LogUtils.e("设置多点连接状态======:${cmdType}\n${address}\nbyte:${byte.contentToString()}\nHEX：$hex")
                val status = BesDataParser.parseSpeakSwitch(hex)
                LogUtils.d("设置多点连接状态是否成功:$status")
                BesManager.mBesCallbackManager.onChargingStateChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x87.toByte() ->{
                LogUtils.e("onUpdateBTDevices======:${cmdType}\n${address}\nbyte:${byte.contentToString()}\nHEX：$hex")
                // 0x87 hands on the raw bytes without parsing.
                BesManager.mBesCallbackManager.onRawDataReceived(BesManager.deviceInfo?.edrAddress ?: "", byte)
            }
            0x8B.toByte()->{
                LogUtils.d("NOTIFY_SYNC_BLUETOOTH_DEVICES")
                // 0x8B carries no parsed data; only the address is reported.
                BesManager.mBesCallbackManager.onDeviceNameReceived(BesManager.deviceInfo?.edrAddress ?: "")
            }
            0x89.toByte()->{//多点连接 重连 状态
                val status = BesDataParser.parseAmbientSwitch(hex)
                BesManager.mBesCallbackManager.onChargingStateChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x88.toByte() ->{
                val status = BesDataParser.parseSpeakSwitch(hex)
                BesManager.mBesCallbackManager.onAutoPowerChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x8A.toByte()->{
                val status = BesDataParser.parseSpeakSwitch(hex)
                BesManager.mBesCallbackManager.onGameModeChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x99.toByte() ->{
                val status = BesDataParser.parseModeLevel(hex)
                BesManager.mBesCallbackManager.onVolumeChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
            }
            0x8D.toByte() ->{//静音模式
                LogUtils.e("worinimalegeb:${byte.size}")
                // A 10-byte payload is read as the mute state; any other length goes raw to
                // onPacketReceived. For 0805/1003 the size checked is the whole frame's length.
                if (byte.size==10){
                    val status = BesDataParser.parseAmbientSwitch(hex)
                    BesManager.mBesCallbackManager.onMuteStateChanged(BesManager.deviceInfo?.edrAddress ?: "", status)
                }else{
                    BesManager.mBesCallbackManager.onPacketReceived(BesManager.deviceInfo?.edrAddress ?: "", byte)
                }
            }
        }
    }
}

/** Link events that ConnectSppListener hands on: a dropped or failed link, a battery report, a rename. */
internal val mConnectListener: BesLinkEvents? = BesLinkEvents()

/**
 * Each method ignores most of its arguments: onStatusChanged uses only the device,
 * onBatteryChanged uses neither argument, and onDeviceRenameResult calls saveResetDeviceName
 * whatever the flag.
 */
internal class BesLinkEvents {
    fun onStatusChanged(device: HmDevice?, status: Int, protocol: DeviceProtocol?) = connectSppStatusAction(device)
    fun onBatteryChanged(edrAddress: String?, deviceInfo: com.evsaza.jlab.data.DeviceInfo?) = deliverDeviceInfo()
    fun onDeviceRenameResult(success: Boolean) = saveResetDeviceName()
}
