package com.evsaza.jlab.widget.lighting

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.evsaza.jlab.widget.GradientCircleView
import com.realsil.sdk.bbpro.fc.b
import com.realsil.sdk.bbpro.i4.g
import com.realsil.sdk.bbpro.if_.k

class LightingView {

    suspend fun loadRgbModeData(circleView: GradientCircleView): RGBModeData = loadLightDataForMode(circleView.code)

    /**
     * Each entry needs at least one color, since brightness comes from colors[0] and an empty list
     * throws. Entries without a matching circle view are still stored and get their brightness
     * set.
     */
    suspend fun applyAllModeData(tempDataList: MutableList<RGBModeData>, gradientCircleViews: List<GradientCircleView>) {
        modeDataList.clear()
        modeDataList.addAll(tempDataList.toList())
        modeDataList.forEach {
            gradientCircleViews.firstOrNull { v -> v.code == it.mode }?.setColorList(it.colors)
            updateBrightValue(it.mode, it.colors[0].value)
        }
        refreshCurrentMode()
    }

    private class SetRgbDataCallback : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
            // Responses that fail this check are ignored without logging.
            if (b.d(b.a, cmd, 0x19, 0, 4, null)) {
                val responseByteList = k.e((cmd as CustomCmd).response.data)
                val responsePlainString = g.a(cmd.response.data)
                LogUtils.v("setRGBDataCMD success:responseByteList:$responseByteList,$responsePlainString")
            }
        }

        override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            LogUtils.v("setRGBDataCMD error:${error.message}")
        }
    }
}
