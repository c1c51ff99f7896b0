/*
 * A noise-control widget that keeps an on/off switch, a noise-cancelling button, a transparency
 * button and a five-step gain slider in step with a BES device through BesManager. On attach it
 * registers besListener and asks the device for its values. When onRangeReceived stores both
 * gains, it requests the current mode, and onPairValuesReceived then drives
 * setUI4CurrentVoiceMode. Modes are plain ints: 0 off, 1 noise cancelling, 2 transparency.
 * currentMode is shared by every handler to pick which AncData to read or change. The switch sends
 * at once, while button, slider and reset changes go through ViewHandler with a 500 ms delay that
 * keeps only the latest message of each type.
 */
package com.evsaza.jlab.widget.anc

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.Keep
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import cn.zennelia.base.common.click
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * 降噪/通透模式的控制
 */
class AncView4Bes(context: Context, attrs: AttributeSet? = null) :
    AncBase(context, attrs) {

    companion object {
        /**
         * Builds the view and stores the device, whose bleAddress every BesManager command in this
         * class is sent to.
         */
        fun create(context: Context, device: DeviceInfo?): AncView4Bes {
            val bt = AncView4Bes(context)
            bt.setDevice(device)
            return bt
        }
    }

    /**
     * gainLevel is a step from 0 to 4, matched to slider positions by levelToProgress. A queued
     * message holds this same instance, so a gain changed in place before the delay ends is the
     * gain that gets sent.
     */
    @Keep
    data class AncData(var mode: Int, var gainLevel: Int)

    /**
     * The layout is inflated straight into this view, so binding.root is the container returned by
     * getContainer.
     */
    private val binding: WidgetNoiseControlViewBinding =
        WidgetNoiseControlViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_noise_control_view, this, true),
        )

    override fun getContainer(): LinearLayoutCompat = binding.root

    override fun getToggleButton(): SwitchMaterial = binding.enableSwitch

    override fun getResetButton(): MaterialButton = binding.undoButton

    override fun getExpandButton(): MaterialButton = binding.soundExpandButton

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getButtonAnc(): LinearLayoutCompat = binding.llButtonNoise

    override fun getButtonTransparent(): LinearLayoutCompat = binding.llButtonBeAwareOn

    // 当前数据
    private var noiseData: AncData? = null

    // 当前数据
    private var transparentData: AncData? = null

    // 当前模式
    private var currentMode = 0

    // 真正手动触发调节
    private var manualAdjust = false

    // 定时下发Handler
    private var handler: ViewHandler? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupLayout()
        // The handler only exists after attach, so scheduleAncMessage does nothing before then
        // because every call on it is null-safe.
        handler = ViewHandler(this)

        // The callback is registered before the request goes out so the device's reply is not
        // missed.
        BesManager.registerCallback(besListener)
        // 获取当前值
        BesManager.sendCommandD1(mDevice?.bleAddress)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, device replies no longer update the detached view.
        BesManager.unregisterCallback(besListener)
    }

    override fun setupLayout() {
        super.setupLayout()

        // A range of 0 to 80 with 4 steps gives five positions, 0, 20, 40, 60 and 80, the same
        // values levelToProgress produces.
        binding.valueSeekBar.setRange(0f, 80f)
        binding.valueSeekBar.setSteps(4)
        binding.valueSeekBar.stepsWidth = 10f
        binding.valueSeekBar.stepsHeight = 10f
        binding.valueSeekBar.stepsColor = ResourcesKt.getViewColor(this, R.color.transparent)
        binding.valueSeekBar.stepsAutoBonding = true

        // buttons
        binding.llButtonNoise.visibility = View.VISIBLE
        binding.llButtonBeAwareOn.visibility = View.VISIBLE

        binding.llButtonNoise.click { onNoiseClicked(it) }
        binding.llButtonBeAwareOn.click { onTransparentClicked(it) }

        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(bar: RangeSeekBar, fromUser: Boolean) {
                val progressBar = binding.valueSeekBar.leftSeekBar.progress.roundToInt()
                LogUtils.v("onStopTrackingTouch progressBar:$progressBar")

                manualAdjust = true
                // Integer division maps the snapped progress back to a level: 60 gives 3, 80 gives
                // 4.
                var level = progressBar / 20
                LogUtils.v("level:$level")

                // Any mode other than 1 edits the transparency data.
                if (currentMode == 1) {
                    // 检查大小，再发送
                    if (noiseData?.gainLevel == level) {
                        LogUtils.v("Gain等级没有变化'")
                        return
                    }

                    noiseData?.gainLevel = level
                    // Type 2 is the gain message. Dragging again within 500 ms replaces it, so
                    // only the final level is sent.
                    scheduleAncMessage(2, noiseData!!)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                        context,
                        R.string.noise_cancelling_on,
                        noiseData!!.gainLevel,
                        false,
                        mDevice
                    )
                } else {
                    if (transparentData?.gainLevel == level) {
                        LogUtils.v("Gain等级没有变化'")
                        return
                    }

                    transparentData?.gainLevel = level
                    scheduleAncMessage(2, transparentData!!)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                        context,
                        R.string.be_aware,
                        transparentData!!.gainLevel,
                        false,
                        mDevice
                    )
                }
            }
        })
        binding.undoButton.click { onResetClicked(it) }
    }

    /**
     * Turning the switch on always selects noise cancelling (mode 1), even if transparency was
     * used last. It sends at once with the stored noise gain, or 0 when none is known.
     */
    private fun onNoiseSwitchChanged(button: CompoundButton, checked: Boolean) {
        if (!checked) {
            binding.expandableLayout.collapse()
            binding.valueSeekBar.isEnabled = false
        } else {
            binding.valueSeekBar.isEnabled = true
        }

        if (checked) {
            if (noiseData == null) {
                noiseData = AncData(1, 0)
            }
            currentMode = 1
            setUI4CurrentVoiceMode(1)
            BesManager.sendCommandX0(mDevice?.bleAddress, 1, noiseData?.gainLevel ?: 0)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                context,
                R.string.noise_cancelling_on,
                noiseData?.gainLevel ?: 0,
                false,
                mDevice
            )
        } else {
            // Pending mode and gain messages are dropped so a delayed send cannot switch the
            // device back on after it was turned off.
            handler?.removeMessages(1)
            handler?.removeMessages(2)
            currentMode = 0
            setUI4CurrentVoiceMode(0)
            BesManager.sendCommandX0(mDevice?.bleAddress, 0, noiseData?.gainLevel ?: 0)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                context,
                R.string.noise_cancelling_off,
                noiseData?.gainLevel ?: 0,
                false,
                mDevice
            )
        }
    }

    private fun setFunctionEnable(enable: Boolean) {
        // The listener is detached while the switch is set in code, so syncing the UI to the
        // device does not fire onNoiseSwitchChanged and send a command back.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = enable
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)

        setStyleByDeviceRealEnableStatus(enable)

        binding.valueSeekBar.isEnabled = enable

        if (enable) {
            binding.valueSeekBar.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.valueSeekBar.setProgressColor(
                ContextCompat.getColor(
                    context,
                    R.color.jlab_color_primary
                )
            )
            adjustResetButtonHeight()
        } else {
            binding.valueSeekBar.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.valueSeekBar.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
            initResetButton()
        }
        // Buttons are disabled only in the off state.
        if (!enable) setButtonsDisabled()
    }

    /**
     * 监听实时的模式更新回调
     */
    private val besListener: BesCallback = object : BesCallback {
        // The device reports its active mode and that mode's gain. Only the matching AncData is
        // replaced, and mode 0 leaves both untouched.
        override fun onPairValuesReceived(address: String?, ancMode: Int, gain: Int) {
            currentMode = ancMode
            LogUtils.v("当前AncMode是:$ancMode,gain:level:$gain,转换后:${levelToProgress(gain)}")

            if (ancMode == 1) {
                noiseData = AncData(mode = 1, gain)
            }
            if (ancMode == 2) {
                transparentData = AncData(mode = 2, gain)
            }
            setUI4CurrentVoiceMode(currentMode)
        }

        override fun onRangeReceived(address: String?, ancGain: Int, transparentGain: Int) {
            LogUtils.v("onAncDataResult,ancGain:$ancGain,transparentGain:$transparentGain")

            // Both gains are replaced together before the mode request, so the slider has a value
            // ready for whichever mode comes back.
            noiseData = AncData(1, ancGain)
            transparentData = AncData(2, transparentGain)

            LogUtils.v("得到所有Gain数据后，再开始获取当前所用的模式")
            BesManager.sendCommandE1(mDevice?.bleAddress)
        }
    }

    /**
     * 点击开关的状态
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        onNoiseSwitchChanged(button, isChecked)
    }

    private fun setUI4CurrentVoiceMode(mode: Int) {
        LogUtils.v("setUI4CurrentVoiceMode:$mode")
        // Mode values other than 0, 1 or 2 change nothing on screen.
        when (mode) {
            0 -> {
                setFunctionEnable(false)
                binding.beAwareText.text = ResourcesKt.getViewString(this, R.string.be_aware)
            }

            1 -> {
                selectAncMode()

                setFunctionEnable(true)
                binding.beAwareText.text = ResourcesKt.getViewString(this, R.string.be_aware)
                // With no data yet for the mode, the slider keeps its previous position.
                noiseData?.let {
                    binding.valueSeekBar.setProgress(levelToProgress(it.gainLevel))
                }
            }

            2 -> {
                selectTransparentMode()
                setFunctionEnable(true)
                binding.beAwareText.text = ResourcesKt.getViewString(this, R.string.be_aware)
                transparentData?.let {
                    binding.valueSeekBar.setProgress(levelToProgress(it.gainLevel))
                }
            }
        }
    }

    fun sendAncData(data: AncData) {
        BesManager.sendCommandX0(mDevice?.bleAddress, data.mode, data.gainLevel)
    }

    /**
     * 等级转换为进度：0->0, 1->20, 2->40, 3->60, 其余->80
     */
    fun levelToProgress(level: Int): Float {
        // Any level outside 0 to 3, including negatives or values above 4, shows as 80.
        return when (level) {
            0 -> 0f
            1 -> 20f
            2 -> 40f
            3 -> 60f
            else -> 80f
        }
    }

    /**
     * Removing pending messages of the same type first means only the last call within 500 ms is
     * sent. For example, two taps 200 ms apart send only the second. Types 1 and 2 are removed
     * separately, so a mode message and a gain message can both be pending.
     */
    fun scheduleAncMessage(msgWhat: Int, data: AncData) {
        handler?.removeMessages(msgWhat)
        val msg = Message()
        msg.what = msgWhat
        msg.obj = data
        handler?.sendMessageDelayed(msg, 500)
    }

    private fun onNoiseClicked(v: View) {
        // Tapping the active mode again sends nothing.
        if (currentMode == 1) {
            LogUtils.v("当前已经是降噪模式了")
        } else {
            // With no gain known yet, noise cancelling starts at level 0.
            if (noiseData == null) {
                noiseData = AncData(1, 0)
            }
            selectAncMode()
            manualAdjust = true
            // The mode comes from the data, which is 1 because this branch only ever stores mode-1
            // noise data.
            currentMode = noiseData!!.mode

            setUI4CurrentVoiceMode(currentMode)
            // The screen updates now, but the command goes out as a type 1 message 500 ms later.
            scheduleAncMessage(1, noiseData!!)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                context,
                R.string.noise_cancelling_on,
                noiseData!!.gainLevel,
                false,
                mDevice
            )
        }
    }

    private fun onTransparentClicked(v: View) {
        if (currentMode == 2) {
            LogUtils.v("当前已经是通透模式了")
        } else {

            // With no gain known yet, transparency starts at level 0.
            if (transparentData == null) {
                transparentData = AncData(2, 0)
            }
            selectTransparentMode()
            manualAdjust = true

            currentMode = transparentData!!.mode

            setUI4CurrentVoiceMode(currentMode)
            // Shares message type 1 with the noise button, so switching modes quickly sends only
            // the last choice.
            scheduleAncMessage(1, transparentData!!)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                context,
                R.string.be_aware,
                transparentData!!.gainLevel,
                false,
                mDevice
            )
        }
    }

    /**
     * Reset sets the active mode's gain to level 4, shown as 80 on the slider, and sends it as a
     * gain message. With the feature off it does nothing.
     */
    private fun onResetClicked(v: View) {
        // 当前模式是什么
        when (currentMode) {
            1 -> {
                noiseData = AncData(1, 4)
                setUI4CurrentVoiceMode(1)
                scheduleAncMessage(2, noiseData!!)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    context,
                    R.string.noise_cancelling_on,
                    noiseData!!.gainLevel,
                    true,
                    mDevice
                )
            }

            2 -> {
                transparentData = AncData(2, 4)
                setUI4CurrentVoiceMode(2)
                scheduleAncMessage(2, transparentData!!)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    context,
                    R.string.be_aware,
                    transparentData!!.gainLevel,
                    true,
                    mDevice
                )
            }

            else -> {
                LogUtils.v("do nothing")
            }
        }
    }

    /**
     * Runs on the main looper and holds the view weakly, so queued messages do not keep a detached
     * view alive. If the view has been collected, the message is dropped.
     */
    class ViewHandler(view: AncView4Bes) :
        Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(view)
        override fun handleMessage(msg: Message) {
            val view = viewRef.get()
            view?.let {
                // Both message types send the same way. The what value only keeps mode and gain
                // messages from replacing each other in scheduleAncMessage.
                when (msg.what) {
                    1 -> {
                        LogUtils.v("收到1执行指令：" + msg.obj)
                        view.sendAncData(msg.obj as AncData)
                    }

                    2 -> {
                        LogUtils.v("收到2执行指令：" + msg.obj)
                        view.sendAncData(msg.obj as AncData)
                    }
                }
            }
        }
    }
}
