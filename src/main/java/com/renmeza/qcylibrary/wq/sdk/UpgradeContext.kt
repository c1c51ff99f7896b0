/*
 * Runs one firmware upgrade session over a device link. The constructor loads an upgrade-file
 * mapper from the path. Most methods hand off to that mapper or its inquireAndAnalyze, either to
 * build request frames (attach*) or to parse device replies (tran*). start() must run first: it
 * picks the initial state, hands this context to that state and launches a resend thread. That
 * thread reads and writes static maps in OTAProtocolInquireAndAnalyze, so frames sent elsewhere
 * and pending their reply are retried on a timer until the upgrade is cancelled.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.os.Message
import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.communication.CommunicationMode
import com.renmeza.qcylibrary.wq.sdk.mapper.UpgradeFileMapper
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil

class UpgradeContext(var modeHandle: HandleUpgrade, private var filePath: String?) {

    private val TAG: String = UpgradeContext::class.java.simpleName

    var isUpgradeFlow = false// 是否是升级体系
    /**
     * Set only in init, when a non-blank path is given. Otherwise every method that delegates to
     * it throws UninitializedPropertyAccessException. cancel is the one method that checks first.
     */
    private lateinit var upgradeFileMapper: UpgradeFileMapper

    var otaState: UpgradeOTAState? = null
    var bluetoothOperationListen: BluetoothOperationListen? = null
    var reSendCheckThread: ReSendCheckThread? = null
    var updateUI: UpdateUIListener? = null

    init {
        // A null or blank path leaves the mapper unset, and no file is read.
        if (filePath != null && !filePath!!.isBlank()) {
            Log.d("WQOTA","生成的Mapper的路径 $filePath")
            upgradeFileMapper = UpgradeFileMapper(filePath!!)
        }
    }

    /**
     * Both known upgradeType values start from AttachDeviceInformationState, but only type 0 sets
     * the shared upgradeStatus to 1. Any other value leaves otaState as it was.
     */
    private fun initOTA() {
        when (upgradeType) {
            0 -> {
                this.otaState = AttachDeviceInformationState()
                UpgradeOTAState.upgradeStatus = 1
            }
            1 -> {
                this.otaState = AttachDeviceInformationState()
            }
        }
    }

    private fun initThread() {
        Log.e(TAG, " 初始化 initThread")
        // Needs otaState to be set already, which start ensures through initOTA. The thread
        // resends through the reSendListen of the current state.
        reSendCheckThread = ReSendCheckThread(otaState!!.reSendListen)
        Log.e(TAG, "reSendCheckThread  $reSendCheckThread")
    }

    private fun stopThread() {
        Log.i(TAG, " 停止线程")
        // interrupt either breaks the loop check or wakes sleep, and run then exits through the
        // caught InterruptedException.
        reSendCheckThread?.interrupt()
        reSendCheckThread = null
    }

    fun startThread() {
        Log.i(TAG, " 开始线程")
        // A Thread object can't be started twice, so the old one is stopped and a new one is
        // built. This keeps at most one resend thread per context.
        stopThread()
        initThread()
        reSendCheckThread?.start()
    }

    /**
     * Ticks about once a second. Each tick adds 1 to a shared count for every frame still pending.
     * When a count passes intervalTime, the frame is resent and its count goes back to 0. Example:
     * a frame gets no reply, so it is resent on the 11th tick and again every 11 ticks after that.
     * The first resend records 1, and the second and third raise the record to 2 and 3. On the
     * fourth, the record is already 3, so reSendListen.cancel() is called after that frame goes
     * out.
     */
    class ReSendCheckThread(var reSendListen: UpgradeOTAState.ReSendListen) : Thread() {
        private val TAG: String = ReSendCheckThread::class.java.simpleName
        private val intervalTime: Int = 10 // 定时重发的间隔时间 单位为秒
        private val reSendCount: Int = 3  // 相同的帧 重发的最大次数
        /**
         * Local to this thread and keyed by the same Byte keys as the shared maps. It counts
         * resends, while the shared opCodeSnCountHashMap counts ticks.
         */
        private var sameOpCodeSnReSendCountHashMap: MutableMap<Byte, Long> // 相同的帧 记录重发的次数

        override fun run() {
            super.run()
            try {
                while (!isInterrupted) {
                    if (OTAProtocolInquireAndAnalyze.sentDataFramesHashMap.isNotEmpty()) {
                        Log.i(TAG, "$this   正在运行 $reSendListen")
                        // Only keys still in the sent map gain a tick, so a count stops rising
                        // once its frame leaves that map.
                        for ((key, _) in OTAProtocolInquireAndAnalyze.sentDataFramesHashMap) {
                            OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap[key] =
                                    (OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap[key] ?: 0L) + 1
                            Log.i(
                                    TAG,
                                    "$this opCodeSnCountHashMap key ${key.toInt()} timeCount |${OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap[key]}  ${OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap}".trimMargin()
                            )
                        }
                        for ((key, value) in OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap) {
                            if (value > intervalTime) {
                                // A stale count whose frame is no longer pending is skipped here.
                                // It is wiped only when the sent map becomes empty.
                                if (OTAProtocolInquireAndAnalyze.sentDataFramesHashMap[key] != null) {
                                    // 重发的是升级大包
                                    if (OTAProtocolInquireAndAnalyze.sendDataWholeFramesHashMap[key] != null) {
                                        // 发送重发升级大包数据
                                        Log.e(TAG, "下一条是重发升级大包数据 opCodeSn")
                                        // A whole-frame resend goes out as message code 3 through
                                        // CommunicationMode.sendResultHandler, not through the
                                        // listener. If that handler is null, nothing is sent.
                                        val msg = Message.obtain()
                                        msg.what = 3
                                        CommunicationMode.sendResultHandler?.sendMessage(msg)
                                    } else {
                                        reSendListen.reSend(key, OTAProtocolInquireAndAnalyze.sentDataFramesHashMap[key]!!)
                                    }

                                    // The first resend of a key starts its record at 1, with no
                                    // cancel check.
                                    if (!sameOpCodeSnReSendCountHashMap.containsKey(key)) {
                                        sameOpCodeSnReSendCountHashMap[key] = 1
                                    } else {
                                        Log.i(
                                            TAG,
                                            "$this sameOpCodeSnReSendCountHashMap key ${key.toInt()} timeCount ${sameOpCodeSnReSendCountHashMap[key]}  $sameOpCodeSnReSendCountHashMap".trimMargin()
                                        )
                                        // The check runs before the increment, which is why cancel
                                        // first fires on the resend after the record reaches
                                        // reSendCount.
                                        if (sameOpCodeSnReSendCountHashMap[key]!! >= reSendCount) {
                                            reSendListen.cancel()
                                        }
                                        sameOpCodeSnReSendCountHashMap[key] =
                                                sameOpCodeSnReSendCountHashMap[key]!! + 1
                                    }
                                    // Restarts the tick count so the next retry waits another full
                                    // interval.
                                    OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap[key] = 0
                                }
                            }
                        }
                    } else {
                        // With nothing pending, both counters are reset, so a reused key later
                        // starts again from zero ticks and zero resends.
                        if (OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap.isNotEmpty()) {
                            OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap.clear()
                        }
                        if (sameOpCodeSnReSendCountHashMap.isNotEmpty()) {
                            sameOpCodeSnReSendCountHashMap.clear()
                        }
                    }
                    sleep(1000)
                }
            } catch (e: InterruptedException) {

            }
        }

        /**
         * Runs when each thread is built, so tick counts left by an earlier thread are dropped.
         */
        init {
            OTAProtocolInquireAndAnalyze.opCodeSnCountHashMap.clear()
            sameOpCodeSnReSendCountHashMap = HashMap()
        }
    }

    /**
     * Supplied by the host. The context's reConnectBluetooth and disconnectBluetooth forward to
     * it, and do nothing if it is unset.
     */
    interface BluetoothOperationListen {
        fun disconnectBluetooth()

        fun reConnectBluetooth()
    }

    /**
     * This and the methods below pass straight through. Some call the mapper itself and some call
     * its inquireAndAnalyze. All of them need the mapper to have been created.
     */
    fun attachDeviceInformation(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachDeviceInformation()
    }

    fun tranDeviceInformationResponse(response: ByteArray): Array<Any?>? {
        return upgradeFileMapper.tranDeviceInformationResponse(response)
    }

    fun attachDeviceRefreshFirmwareStatus(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachDeviceRefreshFirmwareStatus()
    }

    fun tranDeviceRefreshFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranDeviceRefreshFirmwareStatusResponse(response)
    }

    fun attachDeviceIfCanUpdate(): ByteArray {
        return upgradeFileMapper.attachDeviceIfCanUpdate()
    }

    fun tranDeviceIfCanUpdateResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranDeviceIfCanUpdateResponse(response)
    }

    fun attachChangeDevice(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachChangeDevice()
    }

    fun tranDeviceChangeDeviceResponse(response: ByteArray): Boolean {
        return upgradeFileMapper.tranDeviceChangeDeviceResponse(response)
    }

    fun attachEnterUpdateMode(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachEnterUpdateMode()
    }

    fun tranDeviceEnterUpdateModeResponse(response: ByteArray): Array<Any?>? {
        return upgradeFileMapper.tranDeviceEnterUpdateModeResponse(response)
    }

    fun attachDeviceUpdateFileInfoOffset(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachDeviceUpdateFileInfoOffset()
    }

    fun tranDeviceUpdateFileInfoOffsetResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranDeviceUpdateFileInfoOffsetResponse(response)
    }

    fun attachFirstSendFirmwareUpdateBlock(): ByteArray {
        return upgradeFileMapper.attachFirstSendFirmwareUpdateBlock()
    }

    /**
     * Returns the frames as a list, and isSplit is passed on to the mapper.
     */
    fun attachFirstSendFirmwareUpdateBlockSync(isSplit: Boolean = false): List<ByteArray> {
        return upgradeFileMapper.attachFirstSendFirmwareUpdateBlockSync(isSplit)
    }

    fun tranDeviceSyncFirmwareStatusResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranDeviceSyncFirmwareStatusResponse(response)
    }

    fun attachDeviceSyncFirmwareStatus(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachDeviceSyncFirmwareStatus()
    }

    /**
     * Returns the frame list paired with a Long produced by the mapper.
     */
    fun attachSendFirmwareUpdateBlockSync(isSplit: Boolean = false): Pair<List<ByteArray>, Long> {
        return upgradeFileMapper.attachSendFirmwareUpdateBlockSync(isSplit)
    }

    fun attachSendFirmwareUpdateBlock(isSplit: Boolean = false): Pair<ByteArray?, Long> {
        return upgradeFileMapper.attachSendFirmwareUpdateBlock()
    }

    fun tranSendFirmwareUpdateBlockResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranSendFirmwareUpdateBlockResponse(response)
    }

    fun attachSetDeviceReboot(): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.attachSetDeviceReboot()
    }

    fun tranDeviceSetDeviceRebootResponse(response: ByteArray): Array<Any>? {
        return upgradeFileMapper.tranDeviceSetDeviceRebootResponse(response)
    }

    fun clearUpdateProgress() {
        upgradeFileMapper.clearUpdateProgress()
    }

    fun packagingHeaderAndFooterByWuQi(data: ByteArray): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.packagingHeaderAndFooterByWuQi(data)
    }

    fun packagingHeaderAndFooterByXiaoMi(data: ByteArray): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.packagingHeaderAndFooterByXiaoMi(data)
    }

    fun deblockingHeaderAndFooterByWuQi(response: ByteArray): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.deblockingHeaderAndFooterByWuQi(response)
    }

    fun deblockingHeaderAndFooterByXiaoMi(response: ByteArray): ByteArray {
        return upgradeFileMapper.inquireAndAnalyze.deblockingHeaderAndFooterByXiaoMi(response)
    }

    /**
     * Decoded again on every read. ByteUtil.unIntFrom2Bytes reads two bytes from offset 0 of the
     * mapper's delay field, with false as its third argument.
     */
    val delayTime: Int
        get() = ByteUtil.unIntFrom2Bytes(
            upgradeFileMapper.inquireAndAnalyze.sendFirmwareUpdateBlockDelayTime,
            0,
            false
        )

    fun reStart() {
        // If isUpgradeFlow is true, cancel does nothing. Even then, start still replaces the state
        // and startThread still swaps the resend thread.
        cancel()
        start()
    }

    fun start() {
        // The order matters: the state must exist before init(this), and the resend thread reads
        // that state's listener.
        initOTA()
        otaState?.init(this)
        startThread()
    }

    fun cancel() {
        // While isUpgradeFlow is true, cancel leaves the state, the thread and the mapper
        // untouched.
        if (!isUpgradeFlow) {
            otaState?.cancel()
            stopThread()
            // The mapper is cancelled only when one was created.
            if (::upgradeFileMapper.isInitialized) {
                upgradeFileMapper.cancel()
            }
        }
    }

    fun pause() {
        // Only the state is paused. The resend thread keeps ticking and may still resend frames.
        otaState?.pause()
    }

    fun resume() {
        otaState?.resume()
    }

    fun reConnectBluetooth() {
        bluetoothOperationListen?.reConnectBluetooth()
    }

    // 断开蓝牙
    fun disconnectBluetooth() {
        bluetoothOperationListen?.disconnectBluetooth()
        // The resend thread is stopped here, but reConnectBluetooth doesn't restart it.
        // startThread or start must be called again.
        stopThread()
    }

    fun handleUpdateProgress(): Int {
        return upgradeFileMapper.handleUpdateProgress()
    }

    fun resetAffiliate() {
        upgradeFileMapper.resetAffiliate()
    }

    /**
     * Shared by every UpgradeContext, and read by initOTA each time start runs.
     */
    companion object {
        // 升级方式
        var upgradeType: Int = 0
    }

}
