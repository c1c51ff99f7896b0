/*
 * Base of the OTA upgrade state machine, in which each step is a subclass entered through init.
 * init stamps the step start time, stores the context and registers the state with
 * context.modeHandle. Outgoing payloads go through sendData, which frames them according to
 * UpgradeContext.upgradeType and writes them through modeHandle. Incoming bytes arrive at
 * receiveOriginalData, which unframes them and passes them to the subclass's
 * receiveDeblockingResponse. The companion holds progress data shared by every state instance, so
 * one step's changes are visible to later steps.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

abstract class UpgradeOTAState {

    companion object {
        const val MESSAGE_UPGRADE_FINISH_SUCCESS = 100000
        const val ERROR_MESSAGE = 200000
        const val MESSAGE_UPGRADE_FINISH_FAIL = -100000
        const val MESSAGE_UPGRADE_FINISH_BY_USER = -100001
        const val MESSAGE_UPGRADE_RECONNECT_DEVICE = 100010
        const val MESSAGE_UPGRADE_PROGRESS = 100012
        const val MESSAGE_UPGRADE_PAUSE = 100013
        const val MESSAGE_UPGRADE_RESTART = 100014
        const val MESSAGE_INFORMATION = 100015
        const val MESSAGE_UPGRADE_TIME = 100016
        const val UPGRADE_CANCEL = -1
        const val UPGRADE_IDLE = 0
        const val UPGRADE_IN_SERVICE = 1
        const val UPGRADE_PAUSE = -2
        
        /**
         * These companion fields are shared by all states and runs; cancel resets only some of
         * them.
         */
        var isDual = false
        var messages = Array<String?>(3) { null }
        var upgradeStatus = 0
        var switchDeviceLog = Array<String?>(2) { null }
        var countRunTime = 0L
        /**
         * Each step appends a timing line here, and the whole list is sent with
         * MESSAGE_UPGRADE_TIME. cancel clears it.
         */
        var upgradePartTimeStr: MutableList<String> = ArrayList()
        var connectStatus = 0
        var isDoubleDeviceBranchReady = false
    }

    lateinit var context: UpgradeContext
    /**
     * Subclasses subtract this from the current time to report how many seconds their step took.
     */
    var thisStepStartTime = 0L
    private val TAG = UpgradeOTAState::class.java.simpleName

    open fun init(upgradeContext: UpgradeContext) {
        thisStepStartTime = System.currentTimeMillis()
        context = upgradeContext
        // Registering before any send lets the state receive replies to its first command.
        context.modeHandle.initState(this)
    }

    open fun nextState() {
        Log.e(TAG, "nextState upgradeStatus $upgradeStatus 下一步")
        // Subclasses call super first, so handlerProgress runs before their own transition.
        handlerProgress()
    }

    open fun pause() {
        upgradeStatus = UPGRADE_PAUSE
    }

    open fun resume() {
        upgradeStatus = UPGRADE_IN_SERVICE
    }

    open fun cancel() {
        upgradeStatus = UPGRADE_CANCEL
        // New arrays replace the old ones, so anyone holding a reference to the old array still
        // sees the old contents.
        messages = Array(3) { null }
        isDoubleDeviceBranchReady = false
        switchDeviceLog = Array(2) { null }
        upgradePartTimeStr.clear()
    }

    fun receiveOriginalData(response: ByteArray) {
        Log.e(TAG, "UpgradeOTAState receiveOriginalData size ${response.size} data : ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        // For an upgradeType other than 0 or 1, the response is dropped without reaching the
        // subclass.
        when (UpgradeContext.upgradeType) {
            0 -> receiveDeblockingResponse(context.deblockingHeaderAndFooterByWuQi(response))
            1 -> receiveDeblockingResponse(context.deblockingHeaderAndFooterByXiaoMi(response))
        }
    }

    open fun sendWholeData(updateData: List<ByteArray>) {}

    abstract fun receiveDeblockingResponse(response: ByteArray)

    open fun sendData(data: ByteArray) {
        // When connectStatus equals UPGRADE_CANCEL (-1), a failure is reported to the UI and the
        // data is not written.
        if (connectStatus == UPGRADE_CANCEL) {
            Log.e(TAG, "UpgradeOTAState STATUS_DIS_CONNECTED")
            context.updateUI?.updateUI(
                MESSAGE_UPGRADE_FINISH_FAIL,
                "OTA连接失败"
            )
            return
        }
        // For an upgradeType other than 0 or 1, nothing is written.
        when (UpgradeContext.upgradeType) {
            0 -> {
                Log.e(TAG, "UpgradeOTAState sendData size${context.packagingHeaderAndFooterByWuQi(data).size} data :  ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(context.packagingHeaderAndFooterByWuQi(data), false))}")
                context.modeHandle.onWrite(context.packagingHeaderAndFooterByWuQi(data))
            }
            1 -> {
                context.modeHandle.onWrite(context.packagingHeaderAndFooterByXiaoMi(data))
            }
        }
    }

    abstract fun handlerProgress()

    /**
     * A resend goes back through sendData, so the data is framed again and passes the connection
     * check again; the byte is only logged.
     */
    var reSendListen = object : ReSendListen {
        override fun reSend(b: Byte, data: ByteArray) {
            Log.e(TAG, "下一条是重发数据 opCodeSn ${ b.toInt()} -->  ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(data, false))}")
            sendData(data)
        }

        override fun cancel() {
            isDual = false
            // Failure is reported to the UI without changing upgradeStatus.
            context.updateUI?.updateUI(MESSAGE_UPGRADE_FINISH_FAIL, "连接失败")
        }
    }

    interface ReSendListen {
        fun reSend(b: Byte, data: ByteArray)
        fun cancel()
    }
}
