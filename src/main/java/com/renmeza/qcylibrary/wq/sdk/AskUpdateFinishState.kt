/*
 * Asks the device for its firmware refresh status after data sending. When the parsed reply's
 * first element is 0, it picks the next state from shared static flags: ChangeDeviceState,
 * SyncDeviceState(0) or RestartState. Any other first element, or a null parse, is reported with
 * code 200000, using the reply's second element as text when present.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class AskUpdateFinishState : UpgradeOTAState() {

    val TAG:String = AskUpdateFinishState::class.java.simpleName

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendData(context.attachDeviceRefreshFirmwareStatus())
    }

    override fun nextState() {
        super.nextState()
        if (UpgradeOTAState.upgradeStatus == -2) {
            return
        } else if (UpgradeOTAState.upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }


        // Switches device only on a non-dual run where both branches were ready and slot 1 of
        // switchDeviceLog is still empty. For example, isDual false with slot 1 null leads to
        // ChangeDeviceState.
        if (UpgradeOTAState.isDoubleDeviceBranchReady && UpgradeOTAState.switchDeviceLog[1]==null && !UpgradeOTAState.isDual){
            context.otaState= ChangeDeviceState()
            context.otaState!!.init(context)
        }else{
            if (UpgradeOTAState.isDual){
                context.otaState=SyncDeviceState(0)
                context.otaState!!.init(context)
            }else{
                context.otaState= RestartState()
                context.otaState!!.init(context)
            }
        }

    }

    override fun handlerProgress() {
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")
        var result = context.tranDeviceRefreshFirmwareStatusResponse(response)
        if (result != null && result[0]==0){
            nextState()
            Log.d(TAG, "询问发送升级数据完成之后状态--状态正常")
        }else{
            context.updateUI?.updateUI(200000,result?.getOrNull(1)?.toString() ?: "升级完成之后设备状态未知")
        }

    }

}
