/*
 * Shows a noise-control panel that switches a connected headset between off, noise cancelling and
 * passthrough, and lets the user adjust the gain of the active mode with a slider, keeping the
 * view in step with the device through the Lorvevel SDK. setDevice reads the device's current
 * settings and builds one settings object per mode. The button, switch, slider and undo handlers
 * then change those objects and send them to the device, some at once and some through a
 * main-thread handler that delays repeated sends and keeps only the last one. A global listener,
 * registered while the view is attached, picks up changes made on the headset itself and redraws
 * the UI. The busy flag is shared by the click handlers, the send callback and that listener, so a
 * change the user started is not redrawn over by device notifications until its send completes.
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
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelAncSettings
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetNoiseControlViewBinding
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class AncView4Lorvevel(
    context: Context, attrs: AttributeSet? = null
) : AncBase(context, attrs) {
    private lateinit var binding: WidgetNoiseControlViewBinding

    // 0：关闭模式   1：降噪模式   4：通透模式
    private var currentMode = 0

    /**
     * One settings object per mode (filter 0, 1 and 4). They stay null until the read in setDevice
     * succeeds, and each sending path skips its send while the matching object is null.
     */
    private var offSettings: LorvevelAncSettings? = null
    private var ancSettings: LorvevelAncSettings? = null
    private var passthruSettings: LorvevelAncSettings? = null
    /**
     * Created in onAttachedToWindow, so postDelayedSetting queues nothing before the view is
     * attached.
     */
    private var handler: WeakHandler? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.widget_noise_control_view, this, true)
        binding = WidgetNoiseControlViewBinding.bind(rootView)
    }

    /**
     * True from a user-started delayed send until sendAncSetting's callback answers; while true,
     * the global listener records the mode but skips the redraw.
     */
    private var busy = false

    private val globalListener = object : LorvevelDeviceListener {
        override fun onRead(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
        }

        override fun onChanged(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
            // Only a LinkedList whose first element is an LorvevelAncSettings is handled. Anything
            // else is ignored.
            val data = lorvevelBaseMsg?.msgContent as? LinkedList<*>
            if (lorvevelStatusCode == LorvevelStatusCode.STATUS_SUCCESS && data != null) {
                if (data.isNotEmpty() && data[0] is LorvevelAncSettings) {
                    val actualData = data[0] as LorvevelAncSettings
                    // The mode is recorded even while busy, so later "already in this mode" checks
                    // compare against what the device last reported.
                    currentMode = actualData.filter
                    if (busy) { // 判断是否是点击触发
                        LogUtils.v("当前不是敲击耳机触发的回调，拦截掉。")
                        return
                    }
                    // Launching in the view tree's lifecycle scope runs the redraw on the main
                    // thread; with no lifecycle owner found, the redraw is skipped.
                    this@AncView4Lorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        setUI4CurrentVoiceMode(currentMode)
                    }
                }
            }
        }
    }

    companion object {
        fun create(context: Context, device: DeviceInfo?): AncView4Lorvevel {
            // setDevice starts an asynchronous read, so the settings objects and the UI are filled
            // in later, when the device replies.
            return AncView4Lorvevel(context).apply { setDevice(device) }
        }
    }

    override fun getToggleButton(): SwitchMaterial = binding.enableSwitch
    override fun getExpandButton(): MaterialButton = binding.soundExpandButton
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getResetButton(): MaterialButton = binding.undoButton

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupLayout()
        handler = WeakHandler(this)
        // Paired with the unregister in onDetachedFromWindow, so changes made on the headset are
        // only shown while the view is attached.
        LorvevelSDK.getInst().lorvevelDeviceControl?.registerGlobalListener(globalListener)
        // The slider's 0..200 range maps to gains of -20..0 through the formulas in
        // onStopTrackingTouch and setUI4CurrentVoiceMode.
        binding.valueSeekBar.setRange(0f, 200f)

        binding.llButtonNoise.visibility = View.VISIBLE
        binding.llButtonBeAwareOn.visibility = View.VISIBLE
        // -----------------------------------------------------
        // 4：通透模式
        // 1：降噪模式
        // 0：都不是
        // ----------------------------------------------------
        ClickUtils.setDebouncedClickListener(binding.llButtonNoise, 200L) { onAncButtonClick(it) }
        ClickUtils.setDebouncedClickListener(binding.llButtonBeAwareOn, 200L) { onTransparentButtonClick(it) }
        // The listener is kept in a field so that setFunctionEnable can detach it and attach it
        // again.
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val progressBar: Int = binding.valueSeekBar.getLeftSeekBar().progress.roundToInt()
                LogUtils.v("onStopTrackingTouch progressBar:$progressBar")
                // The integer division runs before the subtraction, so gain moves in whole steps:
                // progress 157 gives 157 / 10 = 15, then 15 - 20 = -5.0. Progress 0 gives -20.0
                // and progress 200 gives 0.0.
                val newGain = (progressBar / 10 - 20).toDouble()
                LogUtils.v("onStopTrackingTouch newGain:$newGain")
                // busy is set only when a send will really be queued, because only
                // sendAncSetting's callback clears it again.
                if ((if (currentMode == 1) ancSettings else passthruSettings) != null) busy = true

                // 如果需要更新 settings 的 gain
                if (currentMode == 1) {
                    // Both the general gain and the ANC-specific gain are written on the shared
                    // object; setUI4CurrentVoiceMode reads ancGain back when placing the slider.
                    ancSettings?.let {
                        it.gain = newGain
                        it.ancGain = newGain
                        // Code 2 is kept apart from the buttons' code 1, so a slider send and a
                        // mode send do not cancel each other's pending message.
                        postDelayedSetting(2, it)
                    }
                } else {
                    // Every mode other than 1, including 0, lands here, though setFunctionEnable
                    // disables the slider in mode 0.
                    passthruSettings?.let {
                        it.gain = newGain
                        it.passthruGain = newGain
                        postDelayedSetting(2, it)
                    }
                }
            }
        })
        ClickUtils.setDebouncedClickListener(binding.undoButton, 200L) { onUndoClick(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LorvevelSDK.getInst().lorvevelDeviceControl?.unregisterGlobalListener(globalListener)
    }

    override fun setDevice(device: DeviceInfo?) {
        super.setDevice(device)
        // The reply comes through onRead; onChanged on this one-off listener only logs.
        LorvevelSDK.getInst().lorvevelDeviceControl.getAncSetting(object : LorvevelDeviceListener {
            override fun onChanged(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
                LogUtils.v("onChanged：code:$lorvevelStatusCode")
            }

            override fun onRead(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
                if (lorvevelStatusCode == LorvevelStatusCode.STATUS_SUCCESS) {
                    LogUtils.v("获取成功")
                    val ancStatusMsg = lorvevelBaseMsg as LorvevelAncStatusMsg
                    LogUtils.v("anc数据:" + Gson().toJson(ancStatusMsg))
                    val data = ancStatusMsg.getMsgContent() as LinkedList<*>
                    // Only the list's first element is used: its filter is the device's current
                    // mode, and its two gains seed the ANC and passthrough objects.
                    val first = data[0] as LorvevelAncSettings
                    currentMode = first.filter
                    // 关闭降噪的设置
                    offSettings = LorvevelAncSettings().apply {
                        filter = 0
                        ancGain = 0.0
                    }
                    // 降噪档位的设置
                    ancSettings = LorvevelAncSettings().apply {
                        filter = 1
                        ancGain = first.ancGain
                        gain = first.ancGain
                    }
                    // 通透模式档位设置
                    passthruSettings = LorvevelAncSettings().apply {
                        filter = 4
                        passthruGain = first.passthruGain
                        gain = first.passthruGain
                    }

                    this@AncView4Lorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        setUI4CurrentVoiceMode(currentMode)
                    }
                } else {
                    LogUtils.v("获取失败")
                }
            }
        })
    }

    /**
     * The switch sends at once, without the delay and without setting busy, so global-listener
     * redraws are not held back for it.
     */
    private fun onToggleChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            binding.expandableLayout.collapse()
            binding.valueSeekBar.isEnabled = false
        } else {
            binding.valueSeekBar.isEnabled = true
        }
        // 0-降噪关闭，1-降噪开启
        if (isChecked) {
            // Switching on always selects noise cancelling (1), whatever mode was active before
            // the switch was turned off.
            currentMode = 1
            setUI4CurrentVoiceMode(1)
            ancSettings?.let {
                LorvevelSDK.getInst().lorvevelDeviceControl.setAncSetting(it, false, null)
            }
        } else {
            currentMode = 0
            setUI4CurrentVoiceMode(0)
            offSettings?.let {
                LorvevelSDK.getInst().lorvevelDeviceControl.setAncSetting(it, false, null)
            }
        }
    }

    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onToggleChanged(buttonView, isChecked)
    }

    /**
     * A press in the current mode only logs. Before the settings have been read, the press returns
     * without touching the UI.
     */
    private fun onAncButtonClick(view: View) {
        if (currentMode == 1) {
            LogUtils.v("当前已经是降噪模式了")
        } else {
            val ancSettings = ancSettings ?: return
            selectAncMode()
            // Set before scheduling. It is cleared when the device answers the send, which goes
            // out about 600 ms later.
            busy = true
            currentMode = ancSettings.filter
            setUI4CurrentVoiceMode(currentMode)
            // Code 1 is shared with the passthrough button, so pressing both within 600 ms cancels
            // the first send and only the last mode goes out.
            postDelayedSetting(1, ancSettings)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.noise_cancelling_on, ancSettings.gain.toInt(), false, mDevice)
        }
    }

    private fun onTransparentButtonClick(view: View) {
        if (currentMode == 4) {
            LogUtils.v("当前已经是通透模式了")
        } else {
            val passthruSettings = passthruSettings ?: return
            selectTransparentMode()
            busy = true
            currentMode = passthruSettings.filter
            setUI4CurrentVoiceMode(currentMode)
            postDelayedSetting(1, passthruSettings)
            AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.be_aware, passthruSettings.gain.toInt(), false, mDevice)
        }
    }

    private fun onUndoClick(view: View) {
        if (currentMode == 1) {
            ancSettings?.let {
                it.filter = 1
                // A gain of 0.0 puts the slider at (0 + 20) * 10 = 200, the top of its range.
                it.gain = 0.0
                it.ancGain = 0.0
                setUI4CurrentVoiceMode(1)
                // Undo sends at once, without the delay and without busy.
                LorvevelSDK.getInst().lorvevelDeviceControl.setAncSetting(it, false, null)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.noise_cancelling_on, it.gain.toInt(), true, mDevice)
            }
        } else {
            // Every mode other than 1, including 0, resets the passthrough settings here.
            passthruSettings?.let {
                it.filter = 4
                it.gain = 0.0
                it.passthruGain = 0.0
                setUI4CurrentVoiceMode(4)
                LorvevelSDK.getInst().lorvevelDeviceControl.setAncSetting(it, false, null)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(context, R.string.be_aware, it.gain.toInt(), true, mDevice)
            }
        }
    }

    private fun setFunctionEnable(isEnable: Boolean) {
        // Without this detach, setting isChecked would call onToggleChanged, which sends a setting
        // to the device and calls setUI4CurrentVoiceMode again.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = isEnable
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
        setStyleByDeviceRealEnableStatus(isEnable)
        binding.valueSeekBar.isEnabled = isEnable
        if (isEnable) {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.valueSeekBar.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
            adjustResetButtonHeight()
        } else {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.valueSeekBar.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
            initResetButton()
        }
        // Buttons are only disabled here. Enabled states come from selectAncMode or
        // selectTransparentMode, which setUI4CurrentVoiceMode calls before this.
        if (!isEnable) {
            setButtonsDisabled()
        }
    }

    // 0：关闭模式   1：降噪模式   4：通透模式
    private fun setUI4CurrentVoiceMode(currentMode: Int) {
        // Mode values other than 0, 1 and 4 leave the UI unchanged.
        when (currentMode) {
            0 -> {
                setFunctionEnable(false)
                val aware = binding.beAwareText
                aware.text = ResourcesKt.getViewString(this, R.string.be_aware)
            }

            1 -> {
                selectAncMode()
                setFunctionEnable(true)
                val aware = binding.beAwareText
                aware.text = ResourcesKt.getViewString(this, R.string.be_aware)
                ancSettings?.let {
                    // This reverses the slider formula: an ancGain of -5.0 gives (-5 + 20) * 10 =
                    // 150.
                    binding.valueSeekBar.setProgress(((it.ancGain + 20) * 10).toFloat())
                }
            }

            4 -> {
                selectTransparentMode()
                setFunctionEnable(true)
                val aware = binding.beAwareText
                aware.text = ResourcesKt.getViewString(this, R.string.be_aware)
                passthruSettings?.let {
                    binding.valueSeekBar.setProgress(((it.passthruGain + 20) * 10).toFloat())
                }
            }
        }
    }

    /**
     * Success and failure both clear busy, so a failed send does not leave device updates held
     * back.
     */
    private fun sendAncSetting(ancSetting: LorvevelAncSettings) {
        LorvevelSDK.getInst().lorvevelDeviceControl.setAncSetting(ancSetting, false, object : LorvevelDeviceListener {
            override fun onRead(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
            }

            override fun onChanged(lorvevelStatusCode: LorvevelStatusCode?, lorvevelBaseMsg: LorvevelBaseMsg?) {
                if (lorvevelStatusCode == LorvevelStatusCode.STATUS_SUCCESS) {
                    LogUtils.v("onChanged切换成功")
                    busy = false
                } else {
                    busy = false
                    LogUtils.v("onChanged切换失败")
                }
            }
        })
    }
    /**
     * The weak reference lets a pending delayed message outlive the view without keeping it in
     * memory; messages that arrive after the view is collected are dropped.
     */
    class WeakHandler(view: AncView4Lorvevel) : Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(view)

        override fun handleMessage(msg: Message) {
            val ancView = viewRef.get() ?: return
            // Both codes send the same way. The code only decides which pending message
            // removeMessages cancels in postDelayedSetting.
            when (msg.what) {
                1 -> {
                    LogUtils.v("收到1执行指令：" + msg.obj)
                    ancView.sendAncSetting(msg.obj as LorvevelAncSettings)
                }

                2 -> {
                    LogUtils.v("收到2执行指令：" + msg.obj)
                    ancView.sendAncSetting(msg.obj as LorvevelAncSettings)
                }
            }
        }
    }

    private fun postDelayedSetting(what: Int, obj: LorvevelAncSettings) {
        // Pending messages with the same code are dropped first, so in a burst of calls within 600
        // ms only the last settings are sent.
        handler?.removeMessages(what)
        val message = Message().apply {
            this.what = what
            // obj is the live settings object, so any change made to it before the delay ends is
            // part of what gets sent.
            this.obj = obj
        }
        handler?.sendMessageDelayed(message, 600)
    }

    override fun getContainer(): LinearLayoutCompat = binding.root
    override fun getButtonAnc(): LinearLayoutCompat = binding.llButtonNoise
    override fun getButtonTransparent(): LinearLayoutCompat = binding.llButtonBeAwareOn
}
