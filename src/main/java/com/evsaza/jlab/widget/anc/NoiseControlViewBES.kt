/*
 * Runs a noise-control panel for one device, with four modes (0 off, 1 noise cancelling, 2
 * be-aware, 3 adaptive), each with an enable switch and a select button, plus a gain slider for
 * modes 1 and 2. On each attach it registers mCallback and sends command M. Each later reply sends
 * the next request: the language reply sends device info and F1, the range reply sends E1, and the
 * flags reply sends D1. User actions go the other way. Toggling a switch sends all enable flags at
 * once. A button tap or slider release queues an AncData record on ViewHandler, which sends it
 * after 300 ms unless a newer one replaces it.
 */
package com.evsaza.jlab.widget.anc

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.Keep
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetNoiseControlViewNewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.ui.HelpPopup
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import androidx.core.content.ContextCompat
import cn.zennelia.base.common.clickWithDebounce
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

class NoiseControlViewBES(context: Context,  attrs: AttributeSet? = null)
    : BaseView(context, attrs) {
    /**
     * Inflates with attachToRoot true, so the layout is already a child of this view when the
     * binding is created.
     */
    private val binding: WidgetNoiseControlViewNewBinding = WidgetNoiseControlViewNewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_noise_control_view_new, this, true))
    private lateinit var mDevice: DeviceInfo
    /**
     * Set both by device replies and by switchMode; the slider uses it to choose which record to
     * edit.
     */
    private var currentMode : Int = 0
    /**
     * The per-mode records stay null until onRangeReceived or onPairValuesReceived fills them;
     * while one is null, switchMode sends nothing for that mode and setGainUI leaves the slider as
     * it is.
     */
    private var ancOffData : AncData? = null //降噪关闭 =0
    private var noiseCancellingData : AncData? = null //噪音消除模式 =1
    private var beAwareData : AncData? = null //通透 =2
    private var adaptiveAncData : AncData? = null //自适应降噪 =3
    /**
     * A new handler is created on every attach; it is null before the first attach, so queued
     * sends are dropped until then.
     */
    var mHandler: ViewHandler? = null
    private var firmwareVersionHandled = false
    /**
     * Decides whether reportAncState includes an adaptive flag and whether the help icon can
     * appear.
     */
    private var isSupportAdaptiveNoiseCancelling = false
    private var isSetLanguage = false; private var language = "EN"

    /**
     * Registered on attach and unregistered on detach, so replies only reach a view that is on
     * screen.
     */
    val mCallback = object: BesCallback {
        override fun onVersionReceived(
            address: String?,
            version: String
        ) {
            // Replies for any other EDR address are ignored.
            if (BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress,address)) {
                // Only the first version reply after each attach is applied. Later replies cannot
                // toggle adaptive support or reset the range.
                if (firmwareVersionHandled) return
                firmwareVersionHandled = true
                LogUtils.e("onUpdateFirmwareVersion:$version")
                // For pid "1008" adaptive mode is always offered. The slider widens from 0–80 to
                // 0–180 (9 steps) only when the parsed version is at least 1504.
                if (mDevice.pid == "1008") {
                    isSupportAdaptiveNoiseCancelling = true
                    binding.adaptiveNoiseLayout.visibility = View.VISIBLE
                    if (NumberExtractor.INSTANCE.parseInt(version) >= 1504) {
                        initRange(180f)
                    }
                }
                // For pid "4009" the EU language enables adaptive mode whatever the version.
                // Otherwise the 1042 threshold decides, and the layout is hidden when it fails.
                // The language is known here because the version request is only sent after the
                // language reply. Other pids leave the flag and layout as they were.
                if (mDevice.pid == "4009") {
                    if (language =="EU") {
                        isSupportAdaptiveNoiseCancelling = true
                        binding.adaptiveNoiseLayout.visibility = View.VISIBLE
                    } else if (supportsAdaptiveNoiseCancelling(version)) {
                        isSupportAdaptiveNoiseCancelling = true
                        binding.adaptiveNoiseLayout.visibility = View.VISIBLE
                    } else {
                        isSupportAdaptiveNoiseCancelling = false
                        binding.adaptiveNoiseLayout.visibility = View.GONE
                    }
                }
            }
        }

        // This reply is read as a language code: 0 gives "EN", 1 gives "EU", and any other value
        // leaves the current language unchanged.
        override fun onBatteryReceived(
            address: String,
            data: Int
        ) {
            // Only the first language reply after each attach starts the device info and F1
            // requests. Later replies are ignored entirely.
            if (isSetLanguage) return
            if (!BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, address)) return
            LogUtils.e("得到语言:$data")
            when(data) {
                0 -> {
                    language = "EN"
                    LogUtils.d("美版")
                }
                1 -> {
                    language = "EU"
                    LogUtils.d("欧版")
                }
            }
            LogUtils.d("得到语言后再获取固件版本和anc数据")
            //拿到语言后再去拿固件版和anc数据
            this@NoiseControlViewBES.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.sendDeviceInfoCommand(mDevice)
                delay(20)
                BesManager.sendCommandF1(mDevice.edrAddress)
            }
            isSetLanguage = true
        }

        // This reply is not checked against the device address. Only modes 1 and 2 keep the
        // reported gain, and modes 0 and 3 store gain 0. Example: mode 2 with gain 3 stores
        // AncData(2, 3), highlights the be-aware button if its switch is on, and expands the
        // slider at progress 60.
        override fun onPairValuesReceived(
            address: String?,
            mode: Int,
            gainLevel: Int
        ) {
            this@NoiseControlViewBES.currentMode = mode
            LogUtils.d("得到当前Mode是:$mode" + ",gain:level:$gainLevel,转换后:${gainToProgress(gainLevel)}")
            //根据当前模式更新降噪数据
            if (mode == 1) {
                noiseCancellingData = AncData(1, gainLevel)
            }
            if (mode == 2) {
                beAwareData = AncData(2, gainLevel)
            }
            if (mode == 0) {
                ancOffData = AncData(0, 0)
            }
            if (mode == 3) {
                adaptiveAncData = AncData(3, 0)
            }
            updateButtonStates(mode)
            setGainUI(mode)
        }

        override fun onRangeReceived(
            address: String?,
            ancGain: Int,
            transparentGain: Int
        ) {
            LogUtils.d("得到所有模式的Gain,ancGain:$ancGain,transparentGain:$transparentGain")
            // All four records are replaced, which drops any gain the user changed locally.
            noiseCancellingData =
                AncData(1, ancGain)
            beAwareData = AncData(2, transparentGain)
            ancOffData = AncData(0, 0)
            adaptiveAncData =
                AncData(3, 0)

            LogUtils.d("得到所有Gain数据后，再开始获取当前所用的模式")
            BesManager.sendCommandE1(mDevice.edrAddress)
        }

        override fun onMultiFlagsReceived(
            address: String?,
            isOffEnable: Boolean,
            isBeAwareEnable: Boolean,
            isNoiseCancellingEnable: Boolean,
            adaptiveAnc: Boolean?
        ) {
            LogUtils.d("得到所有模式的开关状态" + ",OFF:${isOffEnable},beAware:${isBeAwareEnable},noise:${isNoiseCancellingEnable},adaptiveAnc:$adaptiveAnc")
            // Set silently so that switchListener does not run reportAncState and send these same
            // flags back. A null adaptiveAnc counts as off.
            setSwitchCheckedSilently(binding.offSwitch, isOffEnable)
            setSwitchCheckedSilently(binding.beAwareSwitch, isBeAwareEnable)
            setSwitchCheckedSilently(binding.noiseCancellingSwitch, isNoiseCancellingEnable)
            setSwitchCheckedSilently(binding.adaptiveAncSwitch, adaptiveAnc == true)
            BesManager.sendCommandD1(mDevice.edrAddress)
        }

    }

    fun setDevice(device: DeviceInfo) {
        // This must be called before the view is attached, because the callbacks and
        // onAttachedToWindow read the lateinit mDevice. create does this.
        this.mDevice = device
    }

    private fun sendAncData(ancModeData: AncData) {
        // Sends the record's mode code and gain level together in one X0 command, addressed by
        // bleAddress.
        BesManager.sendCommandX0(mDevice.bleAddress, ancModeData.mode, ancModeData.gainLevel)
    }


    // 更新按钮状态
    private fun updateButtonStates(mode: Int) {
        // Clears any earlier highlight first. The current mode is highlighted only if its switch
        // is on; if not, it shows as disabled even though it is current.
        resetButtonStates()
        when (mode) {
            0 -> if (binding.offSwitch.isChecked) setButtonChecked(binding.ancOffButton) else setButtonDisable(binding.ancOffButton)
            1 -> if (binding.noiseCancellingSwitch.isChecked) setButtonChecked(binding.noiseCancellingButton) else setButtonDisable(binding.noiseCancellingButton)
            2 -> if (binding.beAwareSwitch.isChecked) setButtonChecked(binding.beAwareButton) else setButtonDisable(binding.beAwareButton)
            3 -> if (binding.adaptiveAncSwitch.isChecked) setButtonChecked(binding.adaptiveAncButton) else setButtonDisable(binding.adaptiveAncButton)
        }
    }

    // 设置开关状态时不触发开关监听
    private fun setSwitchCheckedSilently(switch: SwitchMaterial, isChecked: Boolean) {
        // Detaching the listener keeps this programmatic change from running switchListener. The
        // shared listener is then attached again.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = isChecked
        switch.setOnCheckedChangeListener(switchListener)
    }

    // 将协议返回的Level值[0-9]转为[0-180]的progress
    private fun gainToProgress(codeConvertProgress: Int) : Float {
        // Each level is 20 slider units, so level 4 gives 80 and level 9 gives 180.
        // onStopTrackingTouch divides by 20 to go back.
        val x20F = codeConvertProgress * 20f
        LogUtils.d("codeConvertProgress:$codeConvertProgress,x20F之后:${x20F}")
        //直接展示progress的原始值
        return x20F
    }

    private fun reportAncState(){
        val beAwareEnable = binding.beAwareSwitch.isChecked
        val noiseCancellingEnable = binding.noiseCancellingSwitch.isChecked
        val offEnable = binding.offSwitch.isChecked

        // When adaptive mode is unsupported, null is passed in place of that switch's state.
        val enableAdaptiveNoiseCancelling = if (isSupportAdaptiveNoiseCancelling) { binding.adaptiveAncSwitch.isChecked} else null
        BesManager.sendMultiFlagCommand(
            mDevice.edrAddress, offEnable, beAwareEnable, noiseCancellingEnable, enableAdaptiveNoiseCancelling
        )
    }

    /**
     * Any id not matched falls back to mode 0.
     */
    private fun resolveModeFromButton(id: Int): Int {
        return when(id) {
            binding.ancOffButton.id -> 0
            binding.beAwareButton.id -> 2
            binding.noiseCancellingButton.id -> 1
            binding.adaptiveAncButton.id -> 3
            else -> 0
        }
    }

    private fun setupListeners() {
        binding.helpIcon.clickWithDebounce {
            val options = HelpPopup.Options(
                ResourcesKt.getViewString(this, R.string.noise_control_help_title),
                ResourcesKt.getViewString(this, R.string.noise_control_help_content),
                0,
                "",
                ResourcesKt.getViewString(this, R.string.confirm)
            )
            HelpPopup.show(context, options)
        }

        // 监听展开动画过程
        expandableLayout.setOnExpansionUpdateListener { fraction, state ->
            if (isSupportAdaptiveNoiseCancelling) binding.helpIcon.alpha = fraction
            // The help icon shows only when adaptive mode is supported and the panel is at least
            // partly open; its alpha follows the fraction, so it fades in.
            if (fraction > 0f && isSupportAdaptiveNoiseCancelling) {
                binding.helpIcon.visibility = VISIBLE
            }
            else {
                binding.helpIcon.visibility = GONE
            }
        }

        // 80 divided by 20 gives 4 steps, so the slider snaps to 0, 20, 40, 60 or 80.
        initRange(80f)
        binding.valueSeekBar.setStepsWidth(10F)
        binding.valueSeekBar.setStepsHeight(10F)
        binding.valueSeekBar.setStepsColor(ResourcesKt.getViewColor(this, R.color.transparent));
        binding.valueSeekBar.setStepsAutoBonding(true)

        // The LinkedHashMap keeps insertion order, so resetButtonStates always walks the modes in
        // this order.
        switchButtonMap[binding.offSwitch] = binding.ancOffButton
        switchButtonMap[binding.beAwareSwitch] = binding.beAwareButton
        switchButtonMap[binding.noiseCancellingSwitch] = binding.noiseCancellingButton
        switchButtonMap[binding.adaptiveAncSwitch] = binding.adaptiveAncButton

        for (entry in switchButtonMap) {
            val switch = entry.key
            val button = entry.value
            switch.setOnCheckedChangeListener(switchListener)
            button.clickWithDebounce {
                // Tapping the button of a disabled mode does nothing; only enabled modes can be
                // selected.
                if (switch.isChecked) {
                    resetButtonStates()
                    setButtonChecked(button) // 选中当前按钮
                    updateButtonStates(resolveModeFromButton(button.id))
                    switchMode(resolveModeFromButton(button.id))
                }
            }
        }

        // 滑块拖动监听
        binding.valueSeekBar.setOnRangeChangedListener(object: com.realsil.sdk.bbpro.listener.RangeChangeListener {
            // Runs only when the thumb is released. Example: progress 67.6 rounds to 68, and 68 /
            // 20 gives level 3 by integer division.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                val progressBar = binding.valueSeekBar.leftSeekBar.progress
                val ojb = progressBar.roundToInt()
                LogUtils.d("onStopTrackingTouch progressBar:$ojb")
                // 将滑块的 Progress 转为 Level 0-9
                val level = ojb / 20
                LogUtils.d("level:${level}")
                // Only modes 1 and 2 have a gain, so a release in any other mode is ignored. An
                // unchanged level returns early, so no duplicate command is queued. The record is
                // changed in place and queued with code 2. The !! needs the record to be filled
                // already.
                if (currentMode == 1) {
                    if (noiseCancellingData?.gainLevel == level) {
                        LogUtils.d("Gain等级没有变化'")
                        return
                    }
                    noiseCancellingData?.gainLevel = level
                    sendDelayedMessage(2, noiseCancellingData!!)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.noise_cancelling_on, binding.noiseCancellingSwitch.isChecked, noiseCancellingData?.gainLevel ?: 0, false, mDevice)
                }else if (currentMode == 2) {
                    if (beAwareData?.gainLevel == level) {
                        LogUtils.d("Gain等级没有变化'")
                        return
                    }
                    beAwareData?.gainLevel = level
                    sendDelayedMessage(2, beAwareData!!)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.be_aware, binding.beAwareSwitch.isChecked, beAwareData?.gainLevel ?: 0, false, mDevice)
                }
            }

        })
    }

    /**
     * Filled in setupListeners. It links each switch to its button for the listener and the reset
     * loop.
     */
    private val switchButtonMap = LinkedHashMap<SwitchMaterial, MaterialButton>()
    // Switch 开关监听
    private val switchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        switchButtonMap.keys.forEach {
            LogUtils.e("ids:${it.id}")
        }
        val currentSwitch = buttonView as SwitchMaterial
        LogUtils.d("当前控制的Switch：${currentSwitch.id},isCheck:${currentSwitch.isChecked}")

        //自适应降噪，是和噪音消除是不能同时打开
        if (currentSwitch.isChecked) {
           if (currentSwitch == binding.noiseCancellingSwitch) {
                setSwitchCheckedSilently(binding.adaptiveAncSwitch, false)
            }
            if (currentSwitch == binding.adaptiveAncSwitch) {
                setSwitchCheckedSilently(binding.noiseCancellingSwitch, false)
            }
        }

        // 更新对应的按钮
        val buttonToUpdate = switchButtonMap[currentSwitch]!!
        buttonToUpdate.let {
            LogUtils.d("更新目标按钮:${it.id}, name:${it.text}" + "，getModeByView:${resolveModeFromButton(it.id)},当前模式是:$currentMode")
            // An enabled switch highlights its button only if that button's mode is current;
            // otherwise the button shows as normal. A disabled switch greys its button.
            if (currentSwitch.isChecked) {
                if (resolveModeFromButton(it.id) == currentMode) {
                    setButtonChecked(it)
                }else {
                    setButtonNormal(it)
                }
            } else {
                setButtonDisable(switchButtonMap[currentSwitch]!!)
            }
        }

        // Sends every flag, including any switch that was cleared silently above.
        reportAncState()
    }

    private fun initRange(progress: Float) {
        // The step count is the range divided by 20, so 80 gives 4 and 180 gives 9; each step is
        // one gain level.
        val step = (progress / 20).toInt()
        LogUtils.d("initRange:maxProgress:$progress,steps:$step" )
        binding.valueSeekBar.setRange(0f, progress)
        binding.valueSeekBar.setSteps(step)
    }


    private fun supportsAdaptiveNoiseCancelling(version: String): Boolean {
        // Compares the number that NumberExtractor gets from the version string with 1042.
        if (NumberExtractor.INSTANCE.parseInt(version) >= 1042) {
            LogUtils.d("支持AdaptiveNoiseCancelling功能")
            return true
        }
        LogUtils.d("这个版本不支持AdaptiveNoiseCancelling功能。Need 1.0.42 above")
        return false
    }

    companion object {
        /**
         * Sets the device before the view can be attached, which the lateinit mDevice needs.
         */
        fun create(context: Context, device: DeviceInfo): NoiseControlViewBES {
            val view = NoiseControlViewBES(context)
            view.setDevice(device)
            return view
        }
    }
    /**
     * gainLevel is mutable because the slider edits the stored record in place; the queued message
     * holds the same object as the field.
     */
    @Keep
    data class AncData(var mode: Int, var gainLevel: Int)

    /**
     * Runs on the main looper. The weak reference keeps a pending message from holding the view,
     * and a collected view drops the message.
     */
    class ViewHandler(view: NoiseControlViewBES): Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            if (view == null) return
            // Both codes send in the same way. Separate codes give separate debounce queues, so a
            // gain change does not cancel a pending mode switch.
            when (msg.what) {
                1 -> {
                    LogUtils.d("收到1执行指令：" + msg.obj)
                    view.sendAncData(msg.obj as AncData)
                }
                2 -> {
                    LogUtils.d("收到2执行指令：" + msg.obj)
                    view.sendAncData(msg.obj as AncData)
                }
            }
        }
    }

    /**
     * Debounce: a pending message with the same code is removed and a new one is posted 300 ms
     * later, so quick repeats send only the last record. A null record is ignored.
     */
    private fun sendDelayedMessage(what: Int, data: AncData?) {
        if (data == null) return
        mHandler?.removeMessages(what)
        mHandler?.sendMessageDelayed((Message().apply {
            this.what = what
            this.obj = data
        }), 300)
    }

    /**
     * The mode and slider update at once, but the device command is delayed. If the mode's record
     * is still null, only the UI and the analytics event change.
     */
    fun switchMode(switchModeCMD: Int) {
        LogUtils.d("switchModeCMD:$switchModeCMD")
        currentMode = switchModeCMD

        setGainUI(switchModeCMD)

        when(switchModeCMD) {
            0 -> {
                //0=off
                sendDelayedMessage(1, ancOffData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.noise_cancelling_off, binding.offSwitch.isChecked, 0, false, mDevice)
            }
            1 -> {
                //1= 噪音消除
                sendDelayedMessage(1, noiseCancellingData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.noise_cancelling_on, binding.noiseCancellingSwitch.isChecked, noiseCancellingData?.gainLevel ?: 0, false, mDevice)
            }
            2 -> {
                //2= 通透
                sendDelayedMessage(1, beAwareData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.be_aware, binding.beAwareSwitch.isChecked, beAwareData?.gainLevel ?: 0, false, mDevice)
            }
            3 -> {
                // 3 = 自适应降噪
                sendDelayedMessage(1, adaptiveAncData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV2(context, R.string.adaptive_noise_cancelling, binding.adaptiveAncSwitch.isChecked, adaptiveAncData?.gainLevel ?: 0, false, mDevice)
            }
        }
    }
    /**
     * Registers the callback before sending M, so the first reply can be received.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BesManager.registerCallback(mCallback)
        mHandler = ViewHandler(this)
        // This runs on every attach. The map entries are overwritten with the same keys, and the
        // range returns to 0–80 until the version reply is applied again.
        setupListeners()
        firmwareVersionHandled = false
        isSetLanguage = false
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            BesManager.sendCommandM(mDevice.edrAddress)
        }
    }

    /**
     * Only unregisters the callback; the handler and any pending message are left as they are.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BesManager.unregisterCallback(mCallback)
    }

    /**
     * ANC 界面不需要重置按钮
     */
    override fun getResetButton(): MaterialButton? = null

    private fun setButtonChecked(button: MaterialButton) {
        // The selected style adds a 1 dp stroke and full opacity.
        button.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1)
        button.alpha = 1f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.default_bg_color))
    }

    private fun setButtonDisable(button: MaterialButton) {
        // The disabled style has no stroke and 0.38 alpha, on the same background as the selected
        // style.
        button.strokeWidth = 0
        button.alpha = 0.38f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.default_bg_color))
    }

    private fun setButtonNormal(button: MaterialButton) {
        // The enabled but unselected style has 0.7 alpha on the disable background colour.
        button.strokeWidth = 0
        button.alpha = 0.7f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.disable_bg_color))
    }

    private fun resetButtonStates() {
        // Each button is set from its own switch: normal if the switch is on, disabled if it is
        // off. No button is left highlighted.
        for ((switch, button) in switchButtonMap) {
            // 对于每个按钮，如果对应的Switch未开启，设置为禁用状态
            if (switch.isChecked) {
                setButtonNormal(button)
            }else {
                setButtonDisable(button)
            }
        }
    }

    private fun setGainUI(switchModeCMD: Int) {
        LogUtils.d("setGain:${switchModeCMD}")
        // Modes 0 and 3 have no gain, so the slider shrinks to height 0. Modes 1 and 2 grow it to
        // 30 dp and show the stored level, but only once that mode's record exists.
        when (switchModeCMD) {
            0 -> {
                ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, 0, null)
            }
            1 -> {
                noiseCancellingData?.let {
                    val height = resources.getDimensionPixelSize(R.dimen.dp_30)
                    ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, height, null)
                    binding.valueSeekBar.setProgress(gainToProgress(it.gainLevel))
                }
            }
            2 -> {
                beAwareData?.let {
                    val height = resources.getDimensionPixelSize(R.dimen.dp_30)
                    ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, height, null)
                    binding.valueSeekBar.setProgress(gainToProgress(it.gainLevel))
                }
            }
            3 -> {
                ViewAnimationsKt.startZoomAnim(binding.valueSeekBar, 0, null)
            }
        }
    }

    /**
     * Gives BaseView the binding's expandable layout; setupListeners attaches the expansion
     * listener to it.
     */
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): View = binding.expandButton
}
