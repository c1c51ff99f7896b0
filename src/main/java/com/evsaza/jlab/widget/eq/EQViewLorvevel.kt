/*
 * Shows and edits the headset equalizer through the Lorvevel SDK. Each time the view is attached
 * it creates the save handler, registers for host packets and queries every EQ setting. If that
 * query is still pending after 500 ms, a loading animation starts. When the reply arrives, the
 * active category and the custom (104) curve are stored and the UI is drawn. Picking a preset
 * calls switchEqMode, which rolls the UI back if the device rejects it. Dragging a custom band
 * writes the curve at once without saving and queues a 3-second debounced save; detach or loss of
 * focus while on 104 flushes that save right away.
 */
package com.evsaza.jlab.widget.eq

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorvevel.liblinker.host.HostDataListener
import com.lorvevel.liblinker.host.TxScheduler
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelEQPayload
import com.lorvevel.sdk.api.message.LorvevelEQSettings
import com.lorvevel.sdk.api.utils.LorvevelEQBandType
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetEqViewV2Binding
import com.evsaza.jlab.platform.lorvevel.LorvevelEQUtils
import com.evsaza.jlab.utils.DotAnimType
import com.evsaza.jlab.widget.FreqTextView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.evsaza.jlab.widget.rangeseekbar.VerticalRangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DotAnimator
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * Lorvevel 平台 EQ 调节视图。
 *
 * - 支持「自定义」EQ 模式（categoryId=104）
 * - 编辑自定义 EQ 后通过 Handler 防抖（3 秒）保存到耳机
 * - 耳机侧手动触控切换 EQ 时同步界面
 *
 * 依赖：
 * - [LorvevelSDK]         —— 读写 EQ 参数（[LorvevelEQSettings]）
 * - [SaveHandler]       —— 防抖保存
 * - [LorvevelEQUtils]     —— EQ 数据转换（设备格式 ↔ UI 增益数组）
 */
class EQViewLorvevel(context: Context, attrs: AttributeSet? = null) : BaseEQViewV2(context, attrs), HostDataListener {

    companion object {
        /**
         * Fallback custom curve: ten bands from 30 Hz to 16000 Hz, each with gain 0 and q 2,
         * category and index 104. It is parsed with Gson when the device returns no 104 entry or
         * one with fewer than 10 bands.
         */
        private const val DEFAULT_CUSTOM_EQ_JSON = """{"categoryId":104,"eqPayload":{"allSampleRates":[44100,48000],"bandCount":10.0,"calibration":0.0,"iirParams":[{"bandType":2,"frequency":30.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":60.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":125.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":250.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":500.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":1000.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":2000.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":4000.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":8000.0,"gainValue":0.0,"qValue":2.0},{"bandType":2,"frequency":16000.0,"gainValue":0.0,"qValue":2.0}],"index":104,"leftGain":0.0,"rightGain":0.0,"sampleRate":44100},"status":0}"""

        // 创建视图并绑定设备
        fun create(context: Context, deviceInfo: DeviceInfo): EQViewLorvevel {
            // bindDevice runs right after construction, before the view can be attached;
            // onAttachedToWindow later dereferences mDeviceWrapper with !!.
            return EQViewLorvevel(context).apply {
                bindDevice(deviceInfo)
            }
        }
    }

    override fun getExpandButton(): MaterialButton {
        return binding.mbEqExpand
    }

    /**
     * Assigned in the init block. It is declared above that block, so the assignment runs in
     * declaration order after the other field initializers.
     */
    private val binding :WidgetEqViewV2Binding

    // 所有EQ数据
    private var allSettings: LinkedList<LorvevelEQSettings>? = null

    // 自定义EQ数据，cmdCode是104
    private var customSettings: LorvevelEQSettings? = null

    /**
     * Lazy, so the animator is only built the first time it is started or stopped. Its frames
     * overwrite the expand button's text, which is why onTitleChanged skips title updates while
     * querying is true.
     */
    private val dotAnimLazy: Lazy<DotAnimator> = lazy {
        DotAnimator(DotAnimType.COUNT, object : DotAnimator.TextListener {
            override fun onTextUpdate(text: CharSequence) {
                binding.mbEqExpand.text = text
            }
        })
    }

    private val dotAnimControl: DotAnimator
        get() = dotAnimLazy.value

    /**
     * Stays null until onAttachedToWindow, so scheduleSave and every removeMessages(1) call do
     * nothing before the first attach.
     */
    private var saveHandler: SaveHandler? = null

    // 是否正在查询，此时变成加载中
    private var querying = false

    /**
     * Holds the coroutine that starts the loading animation after 500 ms. The query callbacks
     * cancel it, so an answer that arrives within 500 ms never shows the animation.
     */
    private var queryJob : Job? = null

    // 当前使用的EQ模式
    private var currentEqMode = 1

    // 保存用的 Handler
    class SaveHandler(view: EQViewLorvevel) : Handler(Looper.getMainLooper()) {
        // 使用弱引用，防止内存泄漏
        private val viewRef = WeakReference(view)

        /**
         * If the view has already been collected, the message is dropped. Message code 1 is the
         * only one acted on, and obj is ignored. The write is done with doSave true, which is the
         * persisting step of the debounce.
         */
        override fun handleMessage(msg: Message) {
            val view = viewRef.get() ?: return

            if (msg.what == 1) {
                LogUtils.d("收到消息1，保存指令，准备保存........")
                view.writeEqToDevice(isResetAction = false, doSave = true)
            }
        }
    }

    /**
     * 耳机手动触控切换EQ后的回调-------------------------------------------------------------------------------------------
     *
     * 如果耳机手动触控，模式切换了，相应switchPanel要切其他布局，并且要更新Gain
     */
    override fun onHostPacketReceived(data: ByteArray?): Boolean {
        // 把byte数组转成十六进制字符串来判断
        val str = Converter.byte2HexStr(data)
        // The packet is compared as a hex string against fixed values; anything else falls through
        // unchanged. Each mode branch sets currentEqMode immediately and updates the tab and
        // sliders in a lifecycle coroutine. Without a lifecycle owner the mode still changes but
        // the UI does not.
        when (str) {
            "055B030019F0" -> {
                LogUtils.d("LDAC状态回调,$str")
            }
            "055D0600010900000001" -> {
                LogUtils.d("收到手动触控耳机：EQ1")
                // Cancels a queued debounced save so it cannot write the custom curve with doSave
                // after the device has moved to mode 1.
                saveHandler?.removeMessages(1)

                currentEqMode = 1
                this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    binding.eqSwitchBar.selectByCmdCode(currentEqMode)
                    // 更新波段
                    val gainArray =
                        LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(currentEqMode))?.gainArray
                    applyGainValues(gainArray)
                }
            }

            "055D0600010900000002" -> {
                LogUtils.d("收到手动触控耳机：EQ2")
                saveHandler?.removeMessages(1)

                currentEqMode = 2
                this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // 更新TAB
                    binding.eqSwitchBar.selectByCmdCode(currentEqMode)
                    // 更新波段
                    val gainArray =
                        LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(currentEqMode))?.gainArray
                    applyGainValues(gainArray)
                }
            }

            "055D0600010900000003" -> {
                LogUtils.d("收到手动触控耳机：EQ3")
                currentEqMode = 3
                this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // 更新TAB
                    binding.eqSwitchBar.selectByCmdCode(currentEqMode)

                    // 更新波段
                    val gainArray =
                        LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(currentEqMode))?.gainArray
                    applyGainValues(gainArray)

                    // 取消待执行的保存
                    saveHandler?.removeMessages(1)
                }
            }

            "055D0600010900000004" -> {
                LogUtils.d("收到手动触控耳机：EQ Custom")
                currentEqMode = 104
                this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    // 更新TAB
                    binding.eqSwitchBar.selectByCmdCode(currentEqMode)

                    // 更新波段
                    val gainArray =
                        LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(currentEqMode))?.gainArray
                    applyGainValues(gainArray)

                    // 取消待执行的保存
                    saveHandler?.removeMessages(1)
                }
            }
        }
        // Returns false for every packet, whether or not it matched.
        return false
    }

    override fun onHostScheduleTimeout(pack: TxScheduler.ITxScheduledData?) {
    }

    /**
     * Inflates into this view with attachToRoot true, so the returned view is this and the binding
     * is built on it.
     */
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.widget_eq_view_v2, this, true
        )
        binding = WidgetEqViewV2Binding.bind(view)
        currentEqMode = 1
    }

    /**
     * 重写setupViews
     */
    override fun setupViews() {
        // Runs on every attach. The button titles depend on the bound device's pid, so the device
        // must be bound first.
        super.setupViews()
        // 设置EQ按钮列表
        binding.eqSwitchBar.setButtons(buildEqButtons(mDeviceWrapper.pid))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh handler per attach. It must exist before the query and the listeners below can
        // cancel or schedule saves.
        saveHandler = SaveHandler(this)
        setupViews()
        // The listener is keyed by class name. onDetachedFromWindow removes it with the same key.
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDeviceWrapper!!.edrAddress)
            ?.addHostDataListener(EQViewLorvevel::class.java.name, this)
        // Re-queries the device on every attach, so returning to the screen reloads all settings.
        startQueryEQData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d("onDetachedFromWindow")
        // Zero delay still posts to the main looper, so the save runs after detach returns. It
        // succeeds as long as the weak reference still resolves.
        if (currentEqMode == 104) {
            scheduleSave(1, isDelay = false)
        }
        dotAnimControl.stop()
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker
            ?.getHost(mDeviceWrapper?.edrAddress)
            ?.removeHostDataListener(EQViewLorvevel::class.java.name)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        LogUtils.d("onWindowFocusChanged,hasWindowFocus:$hasWindowFocus")
        // Losing focus while on 104 replaces any pending 3-second save with an immediate one,
        // because scheduleSave removes what=1 first.
        if (!hasWindowFocus) {
            LogUtils.d("保存EQ到设备")
            if (currentEqMode == 104) {
                scheduleSave(1, isDelay = false)
            }
        }
    }


    /**
     * 组装EqPayload参数------------------------------------------------------------------------
     *
     * 重置时所有增益为0
     */
    fun buildEqPayloadParams(isResetAction: Boolean): LinkedList<LorvevelEQPayload.EQIDParam> {
        // Requires customSettings to be non-null; the !! throws otherwise. Frequencies are copied
        // from the custom curve, while band type and q are fixed. Example: a band at 250 Hz with
        // gain 4.0 yields gain 4.0, or 0 when isResetAction is true.
        val linkedList = LinkedList<LorvevelEQPayload.EQIDParam>()
        for (i in 0 until customSettings!!.eqPayload.iirParams.size) {
            val eqIDParams = LorvevelEQPayload.EQIDParam()
            val bandFrequency = customSettings!!.eqPayload.iirParams[i].frequency
            val bandGain = customSettings!!.eqPayload.iirParams[i].gainValue
            eqIDParams.bandType = LorvevelEQBandType.BAND_PASS.value
            eqIDParams.frequency = bandFrequency
            eqIDParams.gainValue = if (isResetAction) 0f else bandGain
            eqIDParams.qValue = 2f
            linkedList.add(eqIDParams)
        }
        return linkedList
    }


    /**
     * EQ按钮列表：EQ 1/2/3 和自定义(104)-------------------------------------------------------------------------------------------
     */
    fun buildEqButtons(pid: String): List<EQButtonParam> {
        // Four buttons: the presets 1, 2 and 3 plus custom 104, which passes different boolean
        // flags. Only the EQ 2 title varies, and it reads mDeviceWrapper.pid to pick its string.
        return listOf(
            EQButtonParam(
                "EQ 1",
                1,
                context.getString(R.string.eq_title_jlabsignature),
                false,
                true,
                true
            ),
            EQButtonParam(
                "EQ 2",
                2,
                context.getString(if (mDeviceWrapper.pid == "2036") R.string.eq_title_knowles_preferred else R.string.eq_title_balanced),
                false,
                true,
                true
            ),
            EQButtonParam(
                "EQ 3",
                3,
                context.getString(R.string.eq_title_bassboost),
                false,
                true,
                true
            ),
            EQButtonParam(
                context.getString(R.string.eq_title_custom),
                104,
                context.getString(R.string.eq_title_custom),
                true,
                true,
                false
            )
        )
    }

    /**
     * 模式切换时，刷新对应的增益
     */
    override fun onCmdCodeChanged(code: Int) {
        // Looks up the gains for the new code in allSettings. Before a successful query, the
        // lookup yields null and null is passed on.
        val gainArray =
            LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(code))?.gainArray
        applyGainValues(gainArray)
    }

    /**
     * 根据category Id 找到所有EQ里面的哪个对象--------------------------------------------------------------------------------
     */
    fun findSettingByCategory(category: Int): LorvevelEQSettings? {
        // Returns the first entry with a matching categoryId, or null when none matches or
        // allSettings is null.
        return allSettings?.find {
            it.categoryId == category
        }
    }

    /**
     * 保存，使用Handler防抖来优化-------------------------------------------------------------------------------------------
     */
    fun scheduleSave(what: Int, isDelay: Boolean? = true, obj: Boolean? = false) {
        // Debounce: any queued message with the same what is removed before the new one is posted.
        // Example: drags ending at 0 s, 1 s and 2 s leave a single save firing at 5 s. isDelay set
        // to false or null posts with a 0 ms delay.
        saveHandler?.removeMessages(what)
        val message = Message().apply {
            this.what = what
            this.obj = obj
        }
        // Handler自带的防抖动
        saveHandler?.sendMessageDelayed(message, if (isDelay == true) 3000L else 0L)

    }

    /**---------以下是默认实现的抽象方法---------------------------------------------------------------------*/

    override fun getMaxGain(): Float = 24f

    /**
     * Together with getSeekbarMaxValue, slider progress spans 0 to 24.
     */
    override fun getSeekbarMinValue(): Float = 0f

    override fun getSeekbarMaxValue(): Float {
        return 24f
    }

    override val rootContainer: LinearLayoutCompat
        get() = binding.llEqContent

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun getEQSwitchBar(): EQSwitchBar {
        return binding.eqSwitchBar
    }

    override fun getFreqTextViewList(): List<FreqTextView> {
        // Both lists follow the child order of clGainContainer, filtered by type.
        return binding.clGainContainer.children.filterIsInstance<FreqTextView>().toList()
    }

    override fun getSeekBarList(): List<VerticalRangeSeekBar> {
        return binding.clGainContainer.children.filterIsInstance<VerticalRangeSeekBar>().toList()
    }

    override fun getResetButton(): MaterialButton {
        return binding.mbUndo
    }

    /**
     * The change is tracked for analytics even when switchEqMode returns false because the mode
     * did not change.
     */
    override fun onEQSwitch(cmdCode: Int, localHint: String) {
        switchEqMode(cmdCode)
        AnalyticsTracker.INSTANCE.captureEQChange(
            context,
            localHint,
            mDeviceWrapper
        )
    }

    // 查询中展开按钮的文字由加载动画占用，不刷新
    override fun onTitleChanged(title: String) {
        // While querying, the animation owns the button text, so titles are dropped rather than
        // queued.
        if (!querying) {
            super.onTitleChanged(title)
        }
    }

    /**
     * Zeroes the in-memory curve and writes it without saving, after cancelling any pending save.
     * Because customSettings is mutated, a later save writes the zeros too.
     */
    override fun onResetRequested() {
        LogUtils.d("doResetCMD")
        customSettings?.eqPayload?.iirParams?.forEach {
            it.gainValue = 0f
        }
        saveHandler?.removeMessages(1)
        writeEqToDevice(isResetAction = true, doSave = false)
    }

    /**
     * 切换EQ模式，模式没有变化时返回false
     */
    fun switchEqMode(cmdCode: Int): Boolean {
        LogUtils.d("switchEQModeCMD:当前用户的EQ模式是:$currentEqMode,switch to --> $cmdCode")
        if (currentEqMode == cmdCode) {
            LogUtils.d("模式没有变化")
            return false
        }
        // Kept for rollback. currentEqMode is updated before the device answers, so the UI
        // reflects the choice at once.
        val previousMode = currentEqMode
        currentEqMode = cmdCode
        saveHandler?.removeMessages(1)
        // Selects the category with no payload and with the save flag false.
        LorvevelSDK.getInst().lorvevelEQControl.setEQSetting(
            cmdCode, null, false, object : LorvevelDeviceListener {
                override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                    if (status === LorvevelStatusCode.STATUS_SUCCESS) {
                        LogUtils.d("切换成功")
                    } else {
                        LogUtils.d("切换失败,msg:" + Gson().toJson(msg))
                        // Rolls back only if no later switch replaced cmdCode. Example: tap 2,
                        // then 3, then 2 fails; currentEqMode is 3, so nothing is reverted.
                        if (currentEqMode == cmdCode) {
                            currentEqMode = previousMode
                            this@EQViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                binding.eqSwitchBar.selectByCmdCode(previousMode)
                                applyGainValues(
                                    LorvevelEQUtils.instance.toGainsFreq(findSettingByCategory(previousMode))?.gainArray
                                )
                            }
                        }
                    }
                }

                override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                    LogUtils.d("onRead:$status")
                }
            }
        )
        return true
    }

    /**
     * 把自定义EQ写入耳机------------------------------------------------------------------------------------------------
     * doSave 为 true 时同时保存到耳机
     */
    fun writeEqToDevice(isResetAction: Boolean, doSave: Boolean) {
        // 没有音乐播放时不写入
        if (!checkMusicActive()) {
            // The check comes before any payload is built, so writes and debounced saves made
            // while nothing is playing are discarded.
            LogUtils.d("当前没有音乐播放中，拦截掉，不要保存。保存也没用，会提示保存失败的。")
            return
        }

        // Start time, used only to log how long a save took.
        val time = if (doSave) System.currentTimeMillis() else 0L

        val equalizerPayload = LorvevelEQPayload()
        // For pid 2036 the left gain is set to -9 and four sample rates are sent; other devices
        // send two rates.
        if (mDeviceWrapper?.pid == "2036") {
            // 2036 型号左增益为 -9dB，并支持更多采样率
            equalizerPayload.leftGain = -9f
            equalizerPayload.allSampleRates = intArrayOf(44100, 48000, 88200, 96000)
        } else {
            equalizerPayload.allSampleRates = intArrayOf(44100, 48000)
        }

        // Returns silently when no custom curve has been loaded, for example after a failed query.
        if (customSettings == null) return
        val iirParams = buildEqPayloadParams(isResetAction)
        equalizerPayload.bandCount = iirParams.size
        equalizerPayload.iirParams = iirParams
        // The payload index is fixed at 4, while the category passed to setEQSetting below is 104.
        equalizerPayload.index = 4
        if (doSave) {
            LogUtils.d("执行保存......")
        }
        val lorvevelDeviceListener: LorvevelDeviceListener = object : LorvevelDeviceListener {
            override fun onChanged(
                status: LorvevelStatusCode?,
                msg: LorvevelBaseMsg?
            ) {
                if (status === LorvevelStatusCode.STATUS_SUCCESS) {
                    if (doSave) {
                        LogUtils.d(
                            "保存Gain成功,耗时：" + (System.currentTimeMillis() - time)
                        )
                    } else {
                        LogUtils.d("onChanged设置成功");
                    }
                } else {
                    LogUtils.d("onChanged设置失败")
                }
            }

            override fun onRead(tatus: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                if (tatus === LorvevelStatusCode.STATUS_SUCCESS) {
                    LogUtils.d("custom设置成功")
                } else {
                    LogUtils.d("custom设置失败")
                }
            }
        }
        LorvevelSDK.getInst().lorvevelEQControl.setEQSetting(
            104, equalizerPayload, doSave, lorvevelDeviceListener
        )
    }

    override fun createRangeChangedListener(index: Int): RangeChangeListener {

        return object : RangeChangeListener {
            override fun onStopTrackingTouch(
                bar: RangeSeekBar?,
                thumbLeft: Boolean
            ) {
                // Gains are taken only when a drag ends, not while moving; bar!! throws if the bar
                // is null.
                LogUtils.d("onStopTrackingTouch:" + bar!!.id + "," + bar.leftSeekBar.progress)
                if (customSettings == null) {
                    return
                }
                // Progress is rounded to an Int, converted by progressToDeviceValue, then stored
                // as a Float in the band that matches this listener's index.
                customSettings!!.eqPayload.iirParams[index].gainValue =
                    progressToDeviceValue(bar.leftSeekBar.progress.roundToInt()).toFloat()
                // Writes immediately so the change is heard, then persists it through the 3-second
                // debounced save below.
                writeEqToDevice(
                    isResetAction = false,
                    doSave = false
                )

                // 执行写入保存
                scheduleSave(what = 1)
            }
        }
    }

    /**
     * 查询所有EQ数据：找出当前使用的EQ和自定义EQ(104)，然后刷新界面
     */
    private fun startQueryEQData() {
        // The delayed loading job is launched before the SDK call so that a fast reply can cancel
        // it.
        LogUtils.d("getAllEQSettings====================");

        // 开始查询时立即清空
        allSettings?.clear()

        // 延迟500ms后显示加载动画
        var job = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // querying turns true only once the 500 ms delay has passed, so quick replies never
            // suppress title updates.
            delay(500)
            querying = true

            if (!dotAnimControl.isRunning()) {
                LogUtils.d("开始Loading 动画")
                // Stops any previous animation before starting, so only one runs.
                dotAnimControl.stop()
                dotAnimControl.start(context, "${context.getString(R.string.equalizer)} ${context.getString(R.string.global_loading)}")
            }
        }
        // Null when there is no lifecycle owner; every later cancel uses safe calls.
        queryJob = job

        val time = System.currentTimeMillis()
        LorvevelSDK.getInst().lorvevelEQControl.getAllEQSettings(
            object : LorvevelDeviceListener {
                override fun onChanged(
                    status: LorvevelStatusCode,
                    msg: LorvevelBaseMsg
                ) {
                    LogUtils.d("onChange")
                }

                override fun onRead(
                    status: LorvevelStatusCode?,
                    msg: LorvevelBaseMsg?
                ) {
                    // A reply counts as success only with STATUS_SUCCESS and the PEQ_INFO message
                    // id. Any other reply takes the failure branch.
                    if (status == LorvevelStatusCode.STATUS_SUCCESS && msg?.msgID == LorvevelMessageID.PEQ_INFO) {
                        queryJob?.cancel()
                        val all = msg!!.msgContent as LinkedList<LorvevelEQSettings>
                        // The active mode becomes the first entry whose status is 1, or 1 when
                        // none has it. The custom curve becomes the first entry with category 104.
                        LogUtils.d("getAllEQSettings success:耗时:${System.currentTimeMillis() - time}");

                        LogUtils.d("getAllEQSettings:${Gson().toJson(all)}");

                        // 存储当前使用的id
                        currentEqMode = all.firstOrNull { it.status == 1 }?.categoryId ?: 1
                        LogUtils.d("当前使用的EQ是:${currentEqMode}")

                        // 这里拿自定义的EQ来设为默认展开的数据
                        customSettings =
                            all.firstOrNull { it.categoryId == 104 }
                        LogUtils.d("当前的自定义EQ数据是:${Gson().toJson(customSettings)}")

                        // 如果自定义的不存在，就用默认数据
                        val builder = LorvevelEQUtils.instance
                        // Replaced by the default curve when the 104 entry is missing, or when it
                        // has fewer than 10 bands, such as 8.
                        if (customSettings == null) {
                            customSettings = Gson().fromJson(
                                DEFAULT_CUSTOM_EQ_JSON,
                                LorvevelEQSettings::class.java
                            )
                            LogUtils.d("自定义EQ数据没有找到，赋值它默认的自定义数据，$DEFAULT_CUSTOM_EQ_JSON")
                        } else if (customSettings!!.eqPayload.iirParams.size < 10) {
                            // 有数据，但EQ可能损坏了
                            LogUtils.d("EQ数量少于10个，把它置为默认的EQ数据")
                            customSettings = Gson().fromJson(
                                DEFAULT_CUSTOM_EQ_JSON,
                                LorvevelEQSettings::class.java
                            )
                        }

                        // allSettings is replaced by a list built from the custom curve and the
                        // active mode. All later findSettingByCategory lookups read from this
                        // list.
                        allSettings = builder.buildEqList(customSettings!!,
                                currentEqMode)
                        // Frequency labels always come from the custom curve, whichever mode is
                        // active.
                        val gainFreq = builder.toGainsFreq(customSettings)
                        // Cleared before the UI coroutine runs, so title updates are accepted
                        // again.
                        querying = false

                        // 去UI线程
                        this@EQViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            // 取消loading
                            dotAnimControl.stop()

                            // 显示数据了
                            setFrequencyText(gainFreq?.freqArray)

                            // 根据cmdCode来取EQ
                            binding.eqSwitchBar.selectByCmdCode(currentEqMode)

                            // Shows the gains of the active mode, not those of the custom curve.
                            applyGainValues(
                                builder.toGainsFreq(findSettingByCategory(currentEqMode))?.gainArray
                            )
                        }
                    } else {
                        // If no earlier query succeeded, customSettings stays null, so slider
                        // edits and writeEqToDevice return early.
                        LogUtils.e("获取EQ失败")
                        queryJob?.cancel()
                        querying = false
                        this@EQViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            dotAnimControl.stop()
                            // Reselects the current tab, which is still the value from before the
                            // query.
                            binding.eqSwitchBar.selectByCmdCode(currentEqMode)
                        }
                    }
                }

            })
    }


}
