/*
 * An Android equalizer view for BES TWS headsets that keeps ten integer gains per EQ mode in a map
 * and keeps that map in step with the device through BesManager. Modes 0 to 2 start from rounded
 * LorvevelEQUtils presets and mode 3 starts flat. On attach the view registers besCallback and
 * requests gains. The reply overwrites the custom gains and then triggers a query for the current
 * mode, and the mode reply selects a switch-bar button. Slider releases, resets and debounced mode
 * switches update the map and send the whole list for that mode. The slider range comes from a
 * companion field that create sets.
 */
package com.evsaza.jlab.widget.eq

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesDataParser
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

class EQHeadsetView4BesTws(context: Context, attrs: AttributeSet? = null) :
    BaseEQViewV2(context, attrs) {
    /**
     * Holds the pending delayed send started by onEQSwitch, so a newer switch or a detach can
     * cancel it.
     */
    private var switchJob: Job? = null
    private val binding = WidgetEqViewV2Binding.bind( LayoutInflater.from(context).inflate(R.layout.widget_eq_view_v2, this, true))
    //存储模式与EQ数据的映射
    private val gainsByMode = mutableMapOf<Int, MutableList<Int>>()

    /**
     * Keys 0 to 3 are the cmdCodes given in buildEqButtons. Preset gains arrive as floats and are
     * rounded, so 2.6 is stored as 3.
     */
    init {
        gainsByMode[0] = LorvevelEQUtils.instance.getPresetGains(0)
            .map { it.roundToInt() }
            .toMutableList()
        gainsByMode[1] = LorvevelEQUtils.instance.getPresetGains(1)
            .map { it.roundToInt() }
            .toMutableList()
        gainsByMode[2] = LorvevelEQUtils.instance.getPresetGains(2)
            .map { it.roundToInt() }
            .toMutableList()
        // Holds one zero for each of the ten bands in setFrequencyText until onTwsGainReceived
        // replaces it with the device's custom gains.
        gainsByMode[3] = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    }
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Needs a bound device, as create provides; otherwise the mDeviceWrapper!! reads throw.
        super.setupViews()
        binding.eqSwitchBar.setButtons(buildEqButtons(mDeviceWrapper!!.pid));
        setFrequencyText(intArrayOf(32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000))
    }

    /**
     * 重置
     */
    private fun resetModeGains(cmdCode: Int){
        // Assigns a new zeroed list rather than clearing the old one, sends it to the device, and
        // then redraws the sliders from the same values.
        gainsByMode[cmdCode] = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        BesManager.sendGainCommand(mDeviceWrapper?.edrAddress,cmdCode, gainsByMode[cmdCode]!!)
        applyGainValues(gainsByMode[cmdCode]!!.map { it.toByte() }.toByteArray())
    }

    /**
     * 发送EQ值
     */
    private fun sendModeGains(mode:Int){
        // An unknown mode returns without sending anything.
        val gains = gainsByMode[mode] ?: return
        BesManager.sendGainCommand(mDeviceWrapper?.edrAddress,mode, gains)
    }

    fun buildEqButtons(pid: String): List<EQButtonParam> {
        // Pids 1003 and 1008 get the eq_title_knowles_preferred title for EQ 2, and every other
        // pid gets the balanced title. The pid is read from mDeviceWrapper.
        val balanceTitle = context.getString(
            if (mDeviceWrapper!!.pid != "1003" && mDeviceWrapper!!.pid != "1008") {
                R.string.eq_title_balanced
            } else {
                R.string.eq_title_knowles_preferred
            }
        )
        // The second argument of each button is the cmdCode that indexes gainsByMode. Only the
        // custom entry has the first flag true and the last flag false.
        return mutableListOf(
            EQButtonParam("EQ 1", 0, context.getString(R.string.eq_title_jlabsignature), false, true, true),
            EQButtonParam("EQ 2", 1, balanceTitle, false, true, true),
            EQButtonParam("EQ 3", 2, context.getString(R.string.eq_title_bassboost), false, true, true),
            EQButtonParam(
                context.getString(R.string.eq_title_custom),
                3,
                context.getString(R.string.eq_title_custom),
                true,
                true,
                false
            )
        )
    }

    override fun onCmdCodeChanged(cmdCode: Int) {
        LogUtils.v("onUpdateGainValue:cmdCode:${cmdCode}")
        // A cmdCode outside 0 to 3 has no map entry, so the !! throws.
        applyGainValues(gainsByMode[cmdCode]!!.map { it.toByte() }.toByteArray())
    }

    private val besCallback = object : BesCallback {
        override fun onEqDataReceived(address: String?, eqData: BesDataParser.BesEqData) {
            LogUtils.d("onEqDataChanged:mode:${eqData.eqMode},gain:${eqData.eqList}")
            // Only the mode is taken from the device here. The gains shown still come from
            // gainsByMode.
            binding.eqSwitchBar.selectByCmdCode(eqData.eqMode)
        }

        override fun onTwsGainReceived(edrAddress: String?, gainData: BesDataParser.BesTwsEQGainData) {
            LogUtils.d("onEQGainResult,gainData:${Gson().toJson(gainData)}")
            // Only the custom list is replaced, and the presets keep their local values.
            gainsByMode[3] = gainData.customGainList.toMutableList()
            LogUtils.v("得到所有Gain数据后再进行获取当前的EQ模式")
            // The mode is queried only after the custom gains are stored, so the selection that
            // follows finds current data.
            BesManager.queryCurrentEqMode(mDeviceWrapper?.edrAddress)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initViews()
        BesManager.registerCallback(besCallback)
        // Pids 4004 and 4009 use the V2 gain request, and all other pids use the original request.
        if(mDeviceWrapper!!.pid == "4004" || mDeviceWrapper!!.pid == "4009") {
            BesManager.requestEqGainsV2(mDeviceWrapper!!.edrAddress)
        }else {
            BesManager.requestEqGains(mDeviceWrapper!!.edrAddress)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the job stops a delayed send after detach, and unregistering stops callbacks
        // from changing this view's map.
        switchJob?.cancel()
        BesManager.unregisterCallback(besCallback)
        LogUtils.v("onDetachedFromWindow")
    }

    override val rootContainer: LinearLayoutCompat get() = binding.llEqContent

    override fun getSeekBarList(): List<VerticalRangeSeekBar> {
        return binding.clGainContainer.children
            .filterIsInstance<VerticalRangeSeekBar>()
            .toList()
    }

    /**
     * Sliders run from 0 to maxGain, for example 0 to 20 when pid 4009 was created last.
     */
    override fun getSeekbarMinValue(): Float = 0f

    override fun getSeekbarMaxValue(): Float = maxGain

    override fun getMaxGain(): Float = maxGain

    override fun getFreqTextViewList(): List<FreqTextView> {
        return binding.clGainContainer.children
            .filterIsInstance<FreqTextView>()
            .toList()
    }

    override fun getEQSwitchBar(): EQSwitchBar = binding.eqSwitchBar

    override fun getResetButton(): MaterialButton = binding.mbUndo

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getExpandableLayout(): ExpandableLayout  = binding.expandableLayout

    override fun onResetRequested() {
        // Resets whichever mode is selected, presets included, to flat.
        resetModeGains(getEQSwitchBar().getCurEQCode())
    }

         /**
         * 创建滑块变化监听器
         * 当滑块拖动停止时，更新当前模式的增益值并发送命令
         *
         * @param index 增益值在列表中的索引
         * @return 滑块变化监听器实例
         */
    override fun createRangeChangedListener(index: Int): RangeChangeListener {
        return object : RangeChangeListener {
            override fun onStopTrackingTouch(rangeSeekBar: RangeSeekBar?, isLeft: Boolean) {
                // Throws if the listener receives a null bar.
                rangeSeekBar!!
                LogUtils.v("onStopTrackingTouch:${rangeSeekBar.id},${rangeSeekBar.leftSeekBar.getProgress()}")
                val currentMode  = getEQSwitchBar().getCurEQCode()
                val oldGain = gainsByMode[currentMode]!![index]
                // The slider progress is rounded and then mapped to a device gain value by
                // progressToDeviceValue.
                val newGain = progressToDeviceValue(rangeSeekBar.leftSeekBar.getProgress().roundToInt())
                // 检查增益值是否发生变化
                if (isGainChanged(oldGain, newGain)) {
                    // 更新当前模式当前频率点的增益值
                    gainsByMode[currentMode]!![index] = newGain
                    // Sends all ten values for the mode, not only the band that changed.
                    BesManager.sendGainCommand(mDeviceWrapper?.edrAddress,currentMode, gainsByMode[currentMode]!!)
                }
            }
        }
    }
    //点击切换EQ模式
    override fun onEQSwitch(cmdCode: Int, eqName: String) {
        // Taps closer together than 200 ms cancel the earlier send, so only the last selection
        // reaches the device.
        switchJob?.cancel()//取消之前的job
        // Without a lifecycle owner no coroutine starts, switchJob becomes null, and nothing is
        // sent.
        switchJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            LogUtils.v("switchEQModeCMD====")
            //更新新模式的增益值
            sendModeGains(cmdCode)
            // Records the change only after the gains for the new mode have been sent.
            AnalyticsTracker.INSTANCE.captureEQChange(context, eqName, mDeviceWrapper)
        }
    }

    companion object{
        /**
         * Shared by every instance. The last create call sets the range for all views, so pid
         * 4009 gives 0..20 and any other pid gives 0..12.
         */
        private var maxGain: Float = 12f

        fun setMaxGain(maxGain: Float) {
            Companion.maxGain = maxGain
        }
        /**
         * Binds the device before returning, so that onAttachedToWindow can use mDeviceWrapper.
         * Because maxGain is set after construction, the new range also applies to views that
         * already exist.
         */
        fun create(context: Context, deviceWrapper: DeviceInfo): EQHeadsetView4BesTws {
            val eqHeadsetView = EQHeadsetView4BesTws(context)
            eqHeadsetView.bindDevice(deviceWrapper)
            if (deviceWrapper.pid=="4009"){
                setMaxGain(20F)
            }else{
                setMaxGain(12F)
            }
            return eqHeadsetView
        }
    }
}
