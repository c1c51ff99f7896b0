/*
 * Sends the device reboot command when entered and treats the device's reply as the final step of
 * the upgrade. A reply whose first element is 0 leads to nextState, which reports success and the
 * recorded step times to the UI. Any other reply, including a null parse, sends the second
 * element, or a fallback text, to the UI as an error.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class RestartState : UpgradeOTAState() {

    val TAG = RestartState::class.java.simpleName

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendData(context.attachSetDeviceReboot())
    }

    override fun nextState() {
        super.nextState()
        context.updateUI?.updateUI(UpgradeOTAState.MESSAGE_UPGRADE_FINISH_SUCCESS)
        // isDual lives in the shared companion, so clearing it here also affects any later upgrade
        // run.
        isDual = false
        messages[0] = "TWS升级成功"
        upgradePartTimeStr.add("完成升级完成之后耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000.0f}")
        // Total run time in seconds since countRunTime; for example, 12500 ms elapsed gives 12.5.
        val valueOf = (System.currentTimeMillis() - countRunTime) / 1000.0f
        Log.i(TAG, "Android 端运行时间 $valueOf")
        context.updateUI?.updateUI(
            UpgradeOTAState.MESSAGE_UPGRADE_TIME,
            arrayOf(upgradePartTimeStr, valueOf)
        )
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        val result = context.tranDeviceSetDeviceRebootResponse(response)
        // A null parse result fails this test and falls into the error branch.
        if (result?.get(0) == 0) {
            nextState()
        } else {
            val onStatusCode =
                result?.getOrNull(1)?.toString() ?: "升级完成之后设备状态未知"
            context.updateUI?.updateUI(
                UpgradeOTAState.ERROR_MESSAGE,
                onStatusCode
            )
        }
    }

    override fun handlerProgress() {

    }
}
