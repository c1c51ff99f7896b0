/*
 * Asks whether the device can be updated and keeps the parsed reply in result. A first element of
 * 3 leads to AskEnterUpgradeOTAState and 0 leads to SingleOsOTAState. Any other value, or a null
 * parse, is reported with code 200000. resume() reruns the same decision on the stored reply
 * without a new response.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class CanUpdateOTAState : UpgradeOTAState() {

    private val TAG: String = CanUpdateOTAState::class.java.simpleName
    /**
     * Stays null until the first response; keeping it lets resume() repeat handleNextState.
     */
    var result: Array<Any>? = null

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendData(context.attachDeviceIfCanUpdate())
    }

    override fun nextState() {
        super.nextState()
        if (UpgradeOTAState.upgradeStatus == -2) {
            return
        } else if (UpgradeOTAState.upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }
        UpgradeOTAState.upgradePartTimeStr.add("完成询问是否能够升级耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000f}")
        context.updateUI?.updateUI(100016, UpgradeOTAState.upgradePartTimeStr)
        // handleNextState calls nextState only for 3 or 0, so one of these branches runs after the
        // timing line is added.
        if (result!![0] == 3) {
            Log.e(TAG, "result!![0] == 0x03")
            context.otaState = AskEnterUpgradeOTAState()
            context.otaState!!.init(context)
        } else if (result!![0] == 0) {
            context.otaState = SingleOsOTAState()
            context.otaState!!.init(context)
        }
    }

    override fun handlerProgress() {
        context.updateUI?.updateUI(100012, -1)
    }


    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        result = context.tranDeviceIfCanUpdateResponse(response)
        handleNextState()
    }

    private fun handleNextState() {
        if (result != null) {
            Log.e(TAG, "handleNextState " + result!![0])
            if (result!![0] == 3 || result!![0] == 0) {
                nextState()
            } else {
                // Any other first element is an error; the reply's second element is appended to
                // the message text.
                context.updateUI?.updateUI(
                    200000,
                    TAG + " 命令异常 " + result!![1]
                )
            }
        } else {
            context.updateUI?.updateUI(200000, "$TAG 命令异常")
        }
    }


    override fun resume() {
        super.resume()
        if (result != null) {
            handleNextState()
        } else {
            Log.e(TAG, "resume 数据为空")
        }
    }


}
