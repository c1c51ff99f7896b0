/*
 * Sends the firmware update blocks to the device, then moves to AskUpdateFinishState once every
 * sent frame has been confirmed. Each deblocking response fetches the next block, or in dual mode
 * the next group of frames, and posts it on sendHandler after the delay the context returns. In
 * dual mode a group is sent one frame at a time, and a main-looper handler registered with
 * CommunicationMode advances, repeats or restarts the group according to each send result. When no
 * data is left, a background thread polls the sent-frame map once a second until it is empty, then
 * posts nextState. cancel removes the posted work, stops that thread and unregisters the result
 * handler.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.communication.CommunicationMode
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

internal class DoubleOsOTAState : UpgradeOTAState() {

    private val TAG = DoubleOsOTAState::class.java.simpleName

    /**
     * Pending single-block send, kept so cancel can remove it from sendHandler.
     */
    private var sendRunnable: SendRunnable? = null

    /**
     * Main-looper handler created in init; cancel sets it to null, after which every ?. post in
     * this class does nothing.
     */
    private var sendHandler: Handler? = null

    private var sendRunnableSync: SendRunnableSync? = null

    private var sendSplitRunnableSync: SendSplitRunnableSync? = null

    /**
     * Thread that waits for the sent-frame map to drain before the state is left; cancel
     * interrupts it.
     */
    private var waitSentThread: Thread? = null

    /**
     * Position in currentDataList of the frame being sent in dual mode; sendWholeData resets it to
     * 0.
     */
    private var index = 0

    /**
     * Group of frames sent in dual mode; only sendWholeData assigns it, and the send-result
     * handler reads it to repeat or advance.
     */
    private lateinit var currentDataList: List<ByteArray>

    /**
     * Posted after a delay so that a whole group is restarted from its first frame.
     */
    inner class SendRunnableSync(private val updateDataList: List<ByteArray>) : Runnable {
        override fun run() {
            sendWholeData(updateDataList)
        }
    }

    inner class SendRunnable(private val updateData: ByteArray) : Runnable {
        override fun run() {
            sendData(updateData)
        }

    }

    /**
     * Logs the frame as formatted bytes, then sends it.
     */
    inner class SendSplitRunnableSync(private val updateData: ByteArray) : Runnable {
        override fun run() {
            Log.e("SendSplitRunnable", " " + ProtocolUtil.byteFormatString(updateData))
            sendData(updateData)
        }

    }

    /**
     * Single-device path. Status 0 in the parsed list means success, and the next block is fetched
     * as a pair of bytes and delay in milliseconds, where a null block means every block has been
     * handed out. A null list or any other status reports code 200000 with list[1] as text, so [3,
     * 7] reports "7", and it falls back to the fixed message when there is no second element.
     */
    private fun handleRecvDeblockingResponse(deviceInformationResponse: ByteArray?) {
        val list = context.tranSendFirmwareUpdateBlockResponse(deviceInformationResponse!!)
        if ((list != null) && list[0] == 0) {
            val attachSendFirmwareUpdateBlock = context.attachSendFirmwareUpdateBlock()
            if (attachSendFirmwareUpdateBlock.first == null) {
                // 数据块已全部取出，但发送是异步的，可能还没有发送完毕
                // 所以这里要等待已发送的数据帧全部确认之后再进入下一状态
                waitSentThread = object : Thread() {
                    override fun run() {
                        super.run()
                        // An interrupt caught during sleep ends the thread without posting. The
                        // break path still reaches the post below, which is skipped only if cancel
                        // has already nulled sendHandler.
                        while (OTAProtocolInquireAndAnalyze.sentDataFramesHashMap.isNotEmpty()) {
                            // 检测是否此线程中断
                            if (isInterrupted) {
                                break
                            }
                            Log.e(
                                TAG,
                                "还有数据没有接收等待... " + OTAProtocolInquireAndAnalyze.sentDataFramesHashMap.size
                            )
                            // 休眠一秒
                            try {
                                sleep(1000)
                            } catch (e: InterruptedException) {
                                return
                            }
                        }

                        Log.e(TAG, "完成发送升级数据")
                        // The delay returned with the final, empty pair is also waited out before
                        // leaving the state, and nextState runs on the main looper.
                        sendHandler?.postDelayed({
                            nextState()
                            waitSentThread?.interrupt()
                        }, attachSendFirmwareUpdateBlock.second!!.toLong())
                    }
                }
                waitSentThread?.start()
            } else {
                // 延时发送下一个数据块
                sendRunnable = SendRunnable(attachSendFirmwareUpdateBlock.first!!)
                sendHandler?.postDelayed(
                    sendRunnable!!,
                    attachSendFirmwareUpdateBlock.second!!.toLong()
                )
            }
            // 更新进度
            handlerProgress()
        } else {
            // 当前发送固件升级数据块命令操作失败
            context.updateUI?.updateUI(200000, list?.getOrNull(1)?.toString() ?: "升级-错误数据帧")
        }
    }

    /**
     * Dual path. It is the same as the single path except that the context returns a list of
     * frames, and an empty list means nothing remains to send.
     */
    private fun handleRecvDeblockingResponseSync(deviceInformationResponse: ByteArray?) {
        val list = context.tranSendFirmwareUpdateBlockResponse(deviceInformationResponse!!)
        if ((list != null) && list[0] == 0) {

            val attachSendFirmwareUpdateBlock =
                context.attachSendFirmwareUpdateBlockSync(true)
            if (attachSendFirmwareUpdateBlock.first.isEmpty()) {
                // 数据块已全部取出，但发送是异步的，可能还没有发送完毕
                // 所以这里要等待已发送的数据帧全部确认之后再进入下一状态
                waitSentThread = object : Thread() {
                    override fun run() {
                        super.run()
                        while (OTAProtocolInquireAndAnalyze.sentDataFramesHashMap.isNotEmpty()) {
                            // 检测是否此线程中断
                            if (isInterrupted) {
                                break
                            }
                            Log.e(
                                TAG,
                                "还有数据没有接收等待... " + OTAProtocolInquireAndAnalyze.sentDataFramesHashMap.size
                            )
                            // 休眠一秒
                            try {
                                sleep(1000)
                            } catch (e: InterruptedException) {
                                return
                            }
                        }

                        Log.e(TAG, "完成发送升级数据")
                        sendHandler?.postDelayed({
                            nextState()
                            waitSentThread?.interrupt()
                        }, attachSendFirmwareUpdateBlock.second!!.toLong())
                    }
                }
                waitSentThread?.start()
            } else {
                // 延时发送下一组数据块
                var delayTimes = attachSendFirmwareUpdateBlock.second!!.toLong()
                // The group is handed to sendWholeData when the runnable fires, so index and
                // currentDataList are replaced only at that point.
                sendRunnableSync = SendRunnableSync(attachSendFirmwareUpdateBlock.first)
                sendHandler?.postDelayed(
                    sendRunnableSync!!,
                    delayTimes!!
                )
            }
            // 更新进度
            handlerProgress()
        } else {
            // 当前发送固件升级数据块命令操作失败
            context.updateUI?.updateUI(200000, list?.getOrNull(1)?.toString() ?: "升级-错误数据帧")
        }
    }

    /**
     * The handler must exist before the first send, because the responses that follow post their
     * next sends on it.
     */
    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendHandler = Handler(Looper.getMainLooper())
        Log.e(TAG, " init 发送")
        context.clearUpdateProgress()
        if (isDual) {
            sendWholeData(context.attachFirstSendFirmwareUpdateBlockSync(true))
        } else {
            sendData(context.attachFirstSendFirmwareUpdateBlock())
        }
    }

    /**
     * Registered at construction, and only when isDual is set. Result codes other than 0, 1 and 3
     * are ignored.
     */
    init {
        if (isDual) {
            val looper = Looper.getMainLooper()
            CommunicationMode.setSendResultHandler(object :
                Handler(looper) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        0 -> {
                            Log.e(TAG, "失败 再发一次")
                            // Failure repeats the same frame; index stays where it is.
                            sendData(currentDataList[index])
                        }

                        1 -> {
                            Log.e(TAG, "成功")
                            // With a group of three frames, three successes move index to 1, 2 and
                            // then 3. At 3 nothing more is sent here, and the next group waits for
                            // the deblocking response.
                            index++
                            if (index < currentDataList.size) {
                                sendData(currentDataList[index])
                            }
                        }

                        // 重发
                        3 -> {
                            Log.e(TAG, "重发")
                            // Restarts the current group from frame 0.
                            sendWholeData(currentDataList)
                        }
                    }
                }
            })
        }
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        if (isDual) {
            handleRecvDeblockingResponseSync(response)
        } else {
            handleRecvDeblockingResponse(response)
        }
    }


    /**
     * Expects a non-empty list, because element 0 is read at once. Later frames are sent only from
     * the send-result handler.
     */
    override fun sendWholeData(updateData: List<ByteArray>) {
        Log.e(TAG, "进入子类 sendWholeData")
        index = 0
        currentDataList = updateData
        sendData(currentDataList[index])
    }

    /**
     * All three kinds of runnable are removed before the handler is dropped. Clearing the
     * send-result handler stops late results from starting new sends.
     */
    override fun cancel() {
        super.cancel()
        sendRunnable?.let {
            sendHandler?.removeCallbacks(it)
        }

        sendSplitRunnableSync?.let {
            sendHandler?.removeCallbacks(it)
        }

        sendRunnableSync?.let {
            sendHandler?.removeCallbacks(it)
        }

        sendRunnable = null
        sendHandler = null
        sendRunnableSync = null
        sendSplitRunnableSync = null

        waitSentThread?.interrupt()
        waitSentThread = null

        CommunicationMode.setSendResultHandler(null)
    }

    /**
     * Sends -2 when context.delayTime is above 0 and -3 otherwise, then the progress value from
     * handleUpdateProgress.
     */
    override fun handlerProgress() {
        if (context.delayTime > 0) {
            context.updateUI?.updateUI(100012, -2)
        } else {
            context.updateUI?.updateUI(100012, -3)
        }
        context.updateUI?.updateUI(100012, context.handleUpdateProgress())
    }

    /**
     * After super.nextState, status -2 returns silently and -1 reports -100001. Otherwise the step
     * time is logged in seconds (12345 ms gives 12.345), the result handler is cleared, and
     * AskUpdateFinishState is installed and initialized.
     */
    override fun nextState() {
        super.nextState()
        if (upgradeStatus == -2) {
            return
        }

        if (upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }

        upgradePartTimeStr.add(
            "完成数据发送耗时 " + (System.currentTimeMillis() - thisStepStartTime) / 1000.0f)
        context.updateUI?.updateUI(100016, arrayOf(upgradePartTimeStr))
        CommunicationMode.setSendResultHandler(null)
        context.otaState = AskUpdateFinishState()
        context.otaState!!.init(context)

    }
}
