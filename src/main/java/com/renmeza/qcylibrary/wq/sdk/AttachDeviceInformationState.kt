/*
 * Starts an upgrade run: init clears isDual, stamps countRunTime and thisStepStartTime, sets
 * upgradeStatus to 1 and requests device information. The parsed reply fills the shared static
 * flags, switchDeviceLog and messages, and checks battery levels. nextState then moves on to
 * OffsetOTAState. When a check fails, upgradeStatus becomes -2 and a prompt goes out with code
 * 100013, so nextState returns early; resume() calls nextState again.
 */
package com.renmeza.qcylibrary.wq.sdk

import android.util.Log

import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.renmeza.qcylibrary.wq.sdk.utils.ProtocolUtil

class AttachDeviceInformationState : UpgradeOTAState() {

    private val TAG: String = AttachDeviceInformationState::class.java.simpleName

    override fun init(upgradeContext: UpgradeContext) {
        super.init(upgradeContext)


        UpgradeOTAState.isDual = false //取消双清成功标志位
        UpgradeOTAState.countRunTime =
            System.currentTimeMillis() //开始计时
        // Sharing the run start stamp makes this first step's timing count from the start of the
        // run.
        thisStepStartTime = UpgradeOTAState.countRunTime
        UpgradeOTAState.upgradeStatus = 1 // 升级开始
        sendData(context.attachDeviceInformation())
    }

    override fun nextState() {
        super.nextState()
        if (UpgradeOTAState.upgradeStatus == -2) {
            return
        } else if (UpgradeOTAState.upgradeStatus == -1) {
            context.updateUI?.updateUI(-100001)
            return
        }

        UpgradeOTAState.upgradePartTimeStr.add("完成读取固件信息耗时 ${(System.currentTimeMillis() - thisStepStartTime) / 1000f}")
        context.updateUI?.updateUI(100016, UpgradeOTAState.upgradePartTimeStr)

        context.otaState = OffsetOTAState()
        context.otaState!!.init(context)

    }

    override fun receiveDeblockingResponse(response: ByteArray) {
        Log.d(TAG, "$TAG ${ProtocolUtil.insertSpace(ByteUtil.bytesToHexString(response, false))}")

        var result = context.tranDeviceInformationResponse(response)
        if (result == null) {
            context.updateUI?.updateUI(200000, "$TAG 命令异常")
        } else {
            // Reply layout as read here: [0] version strings, [1] capacities, [2] branch
            // readiness, [3] lowCapacity flag, [4] dual flag.
            UpgradeOTAState.isDoubleDeviceBranchReady = result[2] as Boolean
            val lowCapacity = result[3] as Boolean
            UpgradeOTAState.isDual = result[4] as Boolean
            val capacitys = result[1] as Array<Int?>

            // Null capacities count as 0. With both branches ready, both must be at least 50, so
            // 80 and 45 fails; otherwise only the first value is checked.
            val isAllCapacitySafe =
                if (UpgradeOTAState.isDoubleDeviceBranchReady) (capacitys[0] ?: 0) >= 50 && (capacitys[1] ?: 0) >= 50 else (capacitys[0] ?: 0) >= 50

            if (!UpgradeOTAState.isDual) { // 一次固件升级,打印升级的是哪个耳机的固件版本
                if (UpgradeOTAState.isDoubleDeviceBranchReady) {
                    // lowCapacity true records Left as the side upgraded first, and false records
                    // Right.
                    UpgradeOTAState.switchDeviceLog[0] = if (lowCapacity) "Left" else "Right"
                    UpgradeOTAState.messages[0] =
                        "第一次升级的是" + UpgradeOTAState.switchDeviceLog[0]
                }
            } else { // 一次固件升级完成，进入双清状态
                if (UpgradeOTAState.isDoubleDeviceBranchReady) {
                    UpgradeOTAState.messages[0] = "目前正在TWS同步升级过程中"
                }
            }
            val deviceInformation = result[0]  as Array<String> // 0 是主版本，1 是副版本
            UpgradeOTAState.messages[2] = "主版本：" + deviceInformation[0] + " 副版本：" + deviceInformation[1]

            // A broken branch link or low battery sets status -2 and builds one combined prompt.
            // The nextState call below then returns without advancing.
            if (!UpgradeOTAState.isDoubleDeviceBranchReady || !isAllCapacitySafe) {
                UpgradeOTAState.upgradeStatus = -2
                var tip = ""
                if (!UpgradeOTAState.isDoubleDeviceBranchReady) {
                    tip = "TWS设备主附耳连接断开了，如果继续升级以后可能在使用中造成未知问题，还需要继续进行OTA升级吗？\n"
                }
                if (!isAllCapacitySafe) {
                    tip += "目前的电量低于50%可能升级失败，继续OTA升级吗？"
                }
                context.updateUI?.updateUI(100013, tip)
            }
            nextState()
        }


    }

    override fun handlerProgress() {
    }



    override fun resume() {
        super.resume()
        nextState()
    }


}
