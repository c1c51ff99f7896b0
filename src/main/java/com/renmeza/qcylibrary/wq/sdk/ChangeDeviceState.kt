/*
 * Sends the change-device command and, on a true reply, sets isUpgradeFlow, drops the Bluetooth
 * link and schedules reconnectRunnable after 10 s. Once connectStatus is 2, it starts the context
 * thread and hands over to ReConnectAfterAttachDeviceInformationState, passing resentCommon along.
 * After three unsuccessful attempts it reports code 200000 and cancels reSendListen. A false reply
 * clears isUpgradeFlow and reports an error.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class ChangeDeviceState : UpgradeOTAState {

    constructor() : super()

    /**
     * resentCommon is only stored here and later passed to
     * ReConnectAfterAttachDeviceInformationState.
     */
    constructor(resentCommon: Int) : super() {
        Log.e(TAG,"重发--进入到切换状态 $resentCommon")
        this.resentCommon = resentCommon
    }

    val TAG:String = ChangeDeviceState::class.java.simpleName

    /**
     * Posts to the main looper, as the other states' handlers do: this state is built on the SPP
     * reader thread, which has no looper.
     */
    private var reconnectHandler = Handler(Looper.getMainLooper())
    private var reconnectRunnable: Runnable? = null
    private var resentCommon:Int=0

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        Log.e(TAG,"进入到切换状态 $resentCommon")

        sendData(context.attachChangeDevice())

        // A local captured by the runnable, so the attempt count restarts each time init runs.
        var reConnectCount = 0

        // After the 10 s delay from nextState(), each run asks to reconnect, reposts itself 12 s
        // later and checks 8 s later. Attempts happen at 10, 22 and 34 s. The check at 42 s sees
        // count 3 and gives up unless connected.
        reconnectRunnable = Runnable {
            Log.e(TAG, "发出重连命令")
            context.reConnectBluetooth()
            reConnectCount++
            reconnectHandler.postDelayed(reconnectRunnable!!, 12000)

            Handler().postDelayed({
                Log.e(TAG, "重连成功？失败 " + (UpgradeOTAState.connectStatus == 2) + "」")
                // Giving up needs both more than two attempts and no connection; connectStatus 2
                // is the only value treated as connected.
                if (reConnectCount > 2 && UpgradeOTAState.connectStatus != 2) {
                    context.isUpgradeFlow = false

                    Log.e(TAG, "重连超过次数")
                    context.updateUI?.updateUI(200000, "升级失败，重连超过次数")
                    // Removing the runnable stops the 12 s repost loop, and reSendListen is
                    // cancelled with it.
                    reconnectHandler.removeCallbacks(reconnectRunnable!!)
                    reSendListen.cancel()
                } else {
                    if (UpgradeOTAState.connectStatus == 2) { //重连成功
                        context.isUpgradeFlow = false
                        Log.e(TAG, "重连成功 --> 取消重连命令")
                        // The pending repost is removed before the next state is built, so no
                        // further reconnect requests follow.
                        reconnectHandler.removeCallbacks(reconnectRunnable!!)
                        context.startThread()

                        UpgradeOTAState.upgradePartTimeStr.add("完成重连耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000f}")
                        context.updateUI?.updateUI(100016, UpgradeOTAState.upgradePartTimeStr)
                        context.otaState = ReConnectAfterAttachDeviceInformationState(resentCommon)
                        context.otaState!!.init(context)

                    }
                }

            }, 8000)

        }
    }

    override fun nextState() {
        super.nextState()

        if (UpgradeOTAState.upgradeStatus == -2) {
            return
        } else if (UpgradeOTAState.upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }

        // isUpgradeFlow is set before the disconnect and cleared again on reconnection, on giving
        // up, or on a bad reply.
        context.isUpgradeFlow = true
        context.disconnectBluetooth()
        reconnectHandler.postDelayed(reconnectRunnable!!, 10000)
    }

    override fun handlerProgress() {
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")

        val result = context.tranDeviceChangeDeviceResponse(response)
        if (result) {
            Log.e(TAG, "收到切换回执")
            nextState()
            // Cleared after nextState has scheduled the reconnect; AskUpdateFinishState reads this
            // flag when choosing ChangeDeviceState.
            UpgradeOTAState.isDoubleDeviceBranchReady = false
        } else {
            Log.e(TAG, "收到切换回执异常")
            context.isUpgradeFlow = false
            context.updateUI?.updateUI(200000, "收到切换回执--状态异常")
        }

    }

}
