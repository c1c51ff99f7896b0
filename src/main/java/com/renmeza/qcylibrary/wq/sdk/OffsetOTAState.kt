/*
 * Requests the offset of the device's update file information and moves to CanUpdateOTAState when
 * the response parses. init resets the affiliate state before sending. A response that does not
 * parse reports code 200000, and resume advances without waiting for a response.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

internal class OffsetOTAState : UpgradeOTAState() {
    private val TAG = OffsetOTAState::class.java.simpleName


    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        context.resetAffiliate()
        sendData(context.attachDeviceUpdateFileInfoOffset())
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG " + ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false)))
        // The offset is only checked for null here; its value is not kept by this state.
        val offset = context.tranDeviceUpdateFileInfoOffsetResponse(response)
        if (offset == null) {
            context.updateUI?.updateUI(200000, "$TAG 命令异常")
            return
        } else {
            nextState()
        }
    }

    /**
     * This step always reports the fixed progress value -1.
     */
    override fun handlerProgress() {
        context.updateUI?.updateUI(100012, -1)
    }

    override fun resume() {
        super.resume()
        nextState()
    }

    /**
     * Status -2 stops silently and -1 reports -100001; otherwise the elapsed seconds are logged
     * before switching state.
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
            "完成读取设备升级文件标识信息偏移耗时 " + (System.currentTimeMillis() - thisStepStartTime) / 1000.0f)
        context.updateUI?.updateUI(100016, arrayOf(upgradePartTimeStr))
        context.otaState = CanUpdateOTAState()
        context.otaState!!.init(context)

    }

}
