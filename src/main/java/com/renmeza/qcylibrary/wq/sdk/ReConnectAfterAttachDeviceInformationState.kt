/*
 * Checks the device state after reconnecting. It requests the device information, records which
 * side is now being upgraded, and continues to OffsetOTAState only when that side differs from the
 * side recorded the first time and the branch reports ready. If the side is the same or unknown,
 * it goes back to ChangeDeviceState with a higher retry count.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

/**
 * resentCommon counts how many times the switch has been retried; it defaults to 0.
 */
internal class ReConnectAfterAttachDeviceInformationState(private val resentCommon: Int = 0) :
    UpgradeOTAState() {

    val TAG: String = ReConnectAfterAttachDeviceInformationState::class.java.simpleName

    private fun rollBackState() {
        // 需要回退上一步状态
        if (resentCommon > 2) {
            context.updateUI?.updateUI(200000, "切换不成功,升级失败")
            return
        }
        // The new state is installed first and then initialized with the shared context.
        context.otaState = ChangeDeviceState((resentCommon + 1))
        context.otaState!!.init(context)
    }

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)
        sendData(context.attachDeviceInformation())
    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG " + ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false)))
        // 解析设备信息 状态
        val deviceInformationList = context.tranDeviceInformationResponse(response)
        if (deviceInformationList == null) {
            context.updateUI?.updateUI(200000, "$TAG 命令异常")
            return
        } else {
            // Elements 2 and 3 of the parsed list are cast to Boolean, so the cast throws if
            // either holds another type.
            isDoubleDeviceBranchReady = deviceInformationList[2] as Boolean

            val isLeft = deviceInformationList[3] as Boolean
            // Slot 1 holds the side seen after the switch, and slot 0 holds the side from the
            // first upgrade.
            switchDeviceLog[1] = if (isLeft) "Left" else "Right"
            messages[1] = "第二次升级的是" + switchDeviceLog[1]
            Log.e(
                TAG,
                " isDoubleDeviceBranchReady " + isDoubleDeviceBranchReady + " isLeft " + isLeft
            )
            Log.e(
                TAG,
                "第一次升级的数据 " + switchDeviceLog[0] + "  第二次升级的数据" + switchDeviceLog[1]
            )
            // 如果两次升级的设备是同一个或者未知
            if (switchDeviceLog[0] == switchDeviceLog[1] || switchDeviceLog[0] == null || switchDeviceLog[1] == null) {
                // 回退 回到切换设备状态
                rollBackState()
                return
            }

            // A branch that is not ready reports code 200000 and stays in this state without
            // retrying.
            if (!isDoubleDeviceBranchReady) {
                // 提示用户Tws 没有连接好
                context.updateUI?.updateUI(200000, "切换之后TWS，没有连接")
                return
            }

            nextState()
        }
    }

    /**
     * This step reports no progress.
     */
    override fun handlerProgress() {

    }


    /**
     * Status -2 stops silently and -1 reports -100001; otherwise the step time is logged and the
     * offset request follows.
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
            "完成重连之后设备状态判断耗时 " + (System.currentTimeMillis() - thisStepStartTime) / 1000.0f)
        context.updateUI?.updateUI(100016, arrayOf(upgradePartTimeStr))

        context.otaState = OffsetOTAState()
        context.otaState!!.init(context)

    }
}
