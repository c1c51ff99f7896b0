/*
 * Sends the enter-update-mode command on init. A non-null parsed reply adds a timing line and
 * hands control to a new DoubleOsOTAState through context.otaState. A null parse is reported with
 * code 200000, and the state stays where it is.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class AskEnterUpgradeOTAState : UpgradeOTAState() {
    val TAG:String = AskEnterUpgradeOTAState::class.java.simpleName

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendData(context.attachEnterUpdateMode())
    }

    override fun nextState() {
        super.nextState()
        // Status -2 stops silently and -1 reports -100001. In either case no timing line is added
        // and no next state is set.
        if (UpgradeOTAState.upgradeStatus == -2) {
            return
        } else if (UpgradeOTAState.upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }
        UpgradeOTAState.upgradePartTimeStr.add("完成询问设备进入升级状态耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000f}")
        context.updateUI?.updateUI(100016, UpgradeOTAState.upgradePartTimeStr)

        context.otaState = DoubleOsOTAState()
        context.otaState!!.init(context)
    }

    override fun handlerProgress() {
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        var result = context.tranDeviceEnterUpdateModeResponse(response)
        if (result != null) {
            nextState()
        } else {
            context.updateUI?.updateUI(200000, "$TAG 命令异常")
        }
    }

}
