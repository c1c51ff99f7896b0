/*
 * Polls the device for its firmware sync status until it reports ready, then hands control to
 * RestartState. init builds a polling runnable and sends one status query. Each reply passes
 * through receiveDeblockingResponse, which stores the parsed result and calls nextState. nextState
 * either moves on, when the first element is 0, or posts the runnable on the main looper 5 seconds
 * later. sentSyncCount is passed into each replacement instance, so the limit of 60 applies across
 * all of them.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

/**
 * sentSyncCount is the number of polling queries already sent by earlier instances.
 */
class SyncDeviceState(private var sentSyncCount: Int) : UpgradeOTAState() {

    val TAG = SyncDeviceState::class.java.simpleName
    private var SyncHandler = Handler(Looper.getMainLooper())
    private var SyncRunnable: Runnable? = null
    private var result: Array<Any>? = null

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        SyncRunnable = Runnable {
            Log.e(TAG, "查询设备同步状态")
            // The count rises before each query, so polling stops on the check after the 61st
            // runnable-sent query.
            sentSyncCount++
            sendData(context.attachDeviceSyncFirmwareStatus())
            // The no-argument Handler binds to the current thread's looper, which is the main
            // looper when SyncHandler runs this runnable. The check 100 ms later reads whatever
            // result holds at that moment.
            android.os.Handler().postDelayed({
                when {
                    sentSyncCount > 60 -> {
                        Log.e(TAG, "查询设备同步状态超过次数")
                        context.updateUI?.updateUI(
                            UpgradeOTAState.ERROR_MESSAGE,
                            "升级失败，查询设备同步状态超过次数"
                        )
                        SyncHandler.removeCallbacks(SyncRunnable!!)
                    }

                    // No parsed reply yet, so nothing happens here; the next poll is scheduled
                    // only when a reply reaches nextState.
                    result == null -> {

                    }

                    result!![0] == 0 -> {

                    }

                    else -> {
                        // A reply whose first element is nonzero restarts this step as a fresh
                        // instance, carrying over the query count and resetting thisStepStartTime.
                        upgradePartTimeStr.add("继续完成同步耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000.0f}")
                        context.updateUI?.updateUI(
                            UpgradeOTAState.MESSAGE_UPGRADE_TIME,
                            arrayOf(upgradePartTimeStr)
                        )
                        context.otaState = SyncDeviceState(sentSyncCount)
                        context.otaState!!.init(context)
                    }
                }
            }, 100L)
        }
        // The reply is read on the link's thread and its nextState uses SyncRunnable, so it is set first.
        sendData(context.attachDeviceSyncFirmwareStatus())
    }

    override fun nextState() {
        super.nextState()
        // Ready only when a reply was parsed and its first element is 0; otherwise polling
        // continues.
        if (result != null && result!![0] == 0) {
            SyncHandler.removeCallbacks(SyncRunnable!!)
            upgradePartTimeStr.add("完成同步耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000.0f}")
            context.updateUI?.updateUI(
                UpgradeOTAState.MESSAGE_UPGRADE_TIME,
                arrayOf(upgradePartTimeStr)
            )
            // 显示日志
            upgradePartTimeStr.add("完成升级完成之后状态确认耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000.0f}")
            context.updateUI?.updateUI(
                UpgradeOTAState.MESSAGE_UPGRADE_TIME,
                arrayOf(upgradePartTimeStr)
            )
            // 下一个请求
            context.otaState = RestartState()
            context.otaState!!.init(context)
        } else {
            // 开始轮训
            SyncHandler.postDelayed(SyncRunnable!!, 5000L)
        }
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.e(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        // Each reply overwrites the previous result, and the parse may yield null.
        result = context.tranDeviceSyncFirmwareStatusResponse(response)
        nextState()
    }

    override fun handlerProgress() {

    }
}
