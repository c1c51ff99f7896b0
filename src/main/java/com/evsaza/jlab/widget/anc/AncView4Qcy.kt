/*
 * Shows a noise-control panel for a headset managed through QcyManager and keeps it in step with
 * the device in both directions. Device reports reach qcyCallback, which stores the mode and both
 * levels and redraws the panel unless a user action is still awaiting its echo. User actions (the
 * two mode buttons, the seek bar and the switch) update local state and the UI first, then send a
 * setting either at once or through ViewHandler after a 500 ms delay. The handler and the device
 * callback exist only while the view is attached, and setupLayout wires the listeners on each
 * attach.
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
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import cn.zennelia.base.common.click
import net.cachapa.expandablelayout.ExpandableLayout
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Mode 1 is shown with ancData, mode 3 with transparentData, and mode 2 disables the controls; the
 * switch sends mode 2 with a 0 flag where other sends use 1.
 */
class AncView4Qcy(context: Context, attrs: AttributeSet? = null) : AncBase(context, attrs) {
    private var handler: ViewHandler? = null
    /**
     * Starts at 2, so the panel is treated as off until the first device report or user action
     * changes it.
     */
    private var mode: Int = 2
    /**
     * The level for mode 1; its mode field is never changed, so clicks can copy it into mode.
     */
    private var ancData: AncData = AncData(1, 0)
    private var transparentData: AncData = AncData(3, 0)
    @Keep
    data class AncData(var mode: Int, var value: Int)

    /**
     * 记录操作是否是点击“降噪”“通透”两个按钮引起
     */
    private var fromUser: Boolean = false

    /**
     * Inflation attaches the layout to this view, so binding.root is the child that getContainer
     * returns.
     */
    private val binding: WidgetNoiseControlViewBinding = WidgetNoiseControlViewBinding.bind(
        LayoutInflater.from(getContext())
            .inflate(R.layout.widget_noise_control_view, this, true)
    )

    /**
     * Registered on attach and removed on detach, so reports arriving while detached are not seen.
     */
    private val qcyCallback = object : HeadsetListenerAdapter() {
        override fun onANCSenceValueChange(address: String?, mode: Int, scene: Int, noiseValue: Int, subValue: Int, ancValue: Int, transparentValue: Int) {
            super.onANCSenceValueChange(address, mode, scene, noiseValue, subValue, ancValue, transparentValue)
            LogUtils.d("onAncChange---:mac:$address,mode:$mode,ancValue:$ancValue,transparentValue:$transparentValue")
            // Both levels are replaced with fresh objects, so a message still queued keeps the
            // object it was posted with.
            ancData = AncData(1, ancValue)
            transparentData = AncData(3, transparentValue)
            this@AncView4Qcy.mode = mode
            // A mode outside 1–3 is stored but leaves the UI unchanged; for the three known modes
            // a pending fromUser suppresses the redraw.
            when (mode) {
                1 -> {
                    if (fromUser) {
                        LogUtils.v("\u5f53\u524d\u4e0d\u662f\u6572\u51fb\u8033\u673a\u89e6\u53d1\u7684\u56de\u8c03")
                    } else {
                        setUI4CurrentVoiceMode(mode)
                    }
                }
                2 -> {
                    if (fromUser) {
                        LogUtils.v("\u5f53\u524d\u4e0d\u662f\u6572\u51fb\u8033\u673a\u89e6\u53d1\u7684\u56de\u8c03\uff0c\u62e6\u622a\u6389\u3002")
                    } else {
                        setUI4CurrentVoiceMode(mode)
                    }
                }
                3 -> {
                    if (fromUser) {
                        LogUtils.v("\u5f53\u524d\u4e0d\u662f\u6572\u51fb\u8033\u673a\u89e6\u53d1\u7684\u56de\u8c03")
                    } else {
                        setUI4CurrentVoiceMode(mode)
                    }
                }
            }
            // Only one report is skipped per user action: if a button click sets fromUser, the
            // next report clears it and later ones redraw.
            fromUser = false
        }
    }


    private fun setFunctionEnable(enable: Boolean) {
        // The listener is detached while isChecked is set, so a programmatic change never runs
        // checkedListener and never sends a command.
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.isChecked = enable
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
        setStyleByDeviceRealEnableStatus(enable)
        binding.valueSeekBar.isEnabled = enable
        if (enable) {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.valueSeekBar.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
            adjustResetButtonHeight()
        } else {
            binding.valueSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.valueSeekBar.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
            initResetButton()
        }
        if (!enable) {
            setButtonsDisabled()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupLayout()

        // Until this runs, postMessage drops its message because handler is null.
        handler = ViewHandler(this)
        QcyManager.addCallback(qcyCallback)
        // Asks the device for its current settings so that qcyCallback can fill in the initial
        // state.
        QcyManager.getHeadsetClient().requestSettingData(mDevice?.bleAddress, 0x17)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the callback is removed; queued messages stay, and ViewHandler's weak reference
        // lets them be dropped once the view is collected.
        QcyManager.removeCallback(qcyCallback)
    }

    override fun setupLayout() {
        super.setupLayout()
        // Seek bar progress maps straight to the 0–100 level that is sent to the device.
        binding.valueSeekBar.setRange(
            0F, 100F
        )

        // 设置降噪按钮可见
        binding.llButtonNoise.visibility = View.VISIBLE
        binding.llButtonBeAwareOn.visibility = View.VISIBLE
        // A click while already in mode 1 only logs; otherwise the UI switches first and the send
        // follows after the delay.
        binding.llButtonNoise.click {
            if (mode == 1) {
                LogUtils.v("\u5f53\u524d\u5df2\u7ecf\u662f\u964d\u566a\u6a21\u5f0f\u4e86")
            } else {
                if (ancData == null) {
                    ancData = AncData(1, 0)
                }
                selectAncMode()
                // Set before the send so the device's echo of this change does not redraw over the
                // UI already updated here.
                fromUser = true
                mode = ancData.mode
                setUI4CurrentVoiceMode(mode)
                postMessage(1, ancData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    getContext(),
                    R.string.noise_cancelling_on,
                    ancData.value,
                    false, mDevice
                )
            }
        }
        // Mirrors the noise button for mode 3, using transparentData.
        binding.llButtonBeAwareOn.click {
            if (mode == 3) {
                LogUtils.v("\u5f53\u524d\u5df2\u7ecf\u662f\u901a\u900f\u6a21\u5f0f\u4e86")
            } else {
                if (transparentData == null) {
                    transparentData = AncData(3, 0)
                }
                selectTransparentMode()
                fromUser = true
                mode = transparentData.mode
                setUI4CurrentVoiceMode(mode)
                postMessage(1, transparentData)
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    getContext(),
                    R.string.be_aware,
                    transparentData.value,
                    false, mDevice
                )
            }
        }
        binding.enableSwitch.setOnCheckedChangeListener(checkedListener)
        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(
                rangeSeekBar: RangeSeekBar,
                fromUser: Boolean
            ) {
                // The float progress is rounded, so 42.6 is stored as 43.
                var progressBar = binding.valueSeekBar.getLeftSeekBar().getProgress().roundToInt()
                LogUtils.v("onStopTrackingTouch progressBar:$progressBar")
                // Makes the next device report skip its redraw, so the thumb does not jump while
                // the echo arrives.
                this@AncView4Qcy.fromUser = true
                // Any mode other than 1 writes transparentData; the seek bar is disabled in mode
                // 2.
                if (mode == 1) {
                    ancData.value = progressBar
                    postMessage(2, ancData)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                        getContext(),
                        R.string.noise_cancelling_on,
                        ancData.value,
                        false, mDevice
                    )
                } else {
                    transparentData.value = progressBar
                    postMessage(2, transparentData)
                    AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                        getContext(),
                        R.string.be_aware,
                        transparentData.value,
                        false, mDevice
                    )
                }
            }

        })
        // Resets the current mode's level to 100 and sends it without the delay; in mode 2 nothing
        // happens.
        binding.undoButton.click {
            // Cancels a pending slider send so that it cannot arrive after the reset and overwrite
            // the 100.
            handler?.removeMessages(2)
            if (mode == 1) {
                // A new object replaces ancData, so a queued message 1 still holds the old value.
                ancData = AncData(1, 100)
                setUI4CurrentVoiceMode(mode)
                QcyManager.getHeadsetClient().setANCSetting(
                    mDevice?.bleAddress,
                    ancData.mode,
                    1, ancData.value
                )
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    getContext(),
                    R.string.noise_cancelling_on,
                    ancData.value,
                    true, mDevice
                )
            } else if (mode == 3) {
                transparentData = AncData(3, 100)
                setUI4CurrentVoiceMode(mode)
                QcyManager.getHeadsetClient().setANCSetting(
                    mDevice?.bleAddress,
                    transparentData.mode,
                    1, transparentData.value
                )
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(
                    getContext(),
                    R.string.be_aware,
                    transparentData.value,
                    true, mDevice
                )
            } else {
                LogUtils.v("do nothing")
            }
        }
    }

    override fun getContainer(): LinearLayoutCompat = binding.root

    override fun getToggleButton(): SwitchMaterial = binding.enableSwitch

    override fun getExpandButton(): MaterialButton = binding.soundExpandButton

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getButtonAnc(): LinearLayoutCompat = binding.llButtonNoise
    override fun getButtonTransparent(): LinearLayoutCompat = binding.llButtonBeAwareOn

    override fun getResetButton(): MaterialButton = binding.undoButton

    /**
     * Turning the switch on always selects mode 1 with the stored level; turning it off collapses
     * the panel, disables the slider and sends mode 2.
     */
    private val checkedListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                binding.expandableLayout.collapse()
                binding.valueSeekBar.setEnabled(false)
            } else {
                binding.valueSeekBar.setEnabled(true)
            }
            if (isChecked) {
                mode = 1
                setUI4CurrentVoiceMode(mode)
                QcyManager.getHeadsetClient().setANCSetting(
                    mDevice?.bleAddress, mode, 1, ancData.value
                )
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(getContext(), R.string.noise_cancelling_on, ancData.value, false, mDevice)
            } else {
                mode = 2
                // Drops a queued button send so that a delayed mode change cannot reach the device
                // after it has been turned off.
                handler?.removeMessages(1)
                setUI4CurrentVoiceMode(mode)
                // The third argument is 0 here and 1 in every other send.
                QcyManager.getHeadsetClient().setANCSetting(
                    mDevice?.bleAddress, mode, 0, ancData.value
                )
                AnalyticsTracker.INSTANCE.captureNoiseControlV1(getContext(), R.string.noise_cancelling_off, ancData.value, false, mDevice)
            }
        }

    companion object {
        /**
         * Sets the device before the view is attached, so the requestSettingData call in
         * onAttachedToWindow gets mDevice's address.
         */
        fun create(context: Context, mDevice: DeviceInfo?): AncView4Qcy {
            return AncView4Qcy(context).apply {
                setDevice(mDevice)
            }
        }
    }

    /**
     * Redraws the panel from the stored levels; for example, mode 3 with transparentData 60
     * selects the transparent button, enables the controls and moves the thumb to 60.
     */
    private fun setUI4CurrentVoiceMode(mode: Int) {
        LogUtils.v("setUI4CurrentVoiceMode:$mode")
        when (mode) {
            1 -> {
                selectAncMode()
                setFunctionEnable(true)
                binding.beAwareText.setText(context.getString(R.string.be_aware))
                // The thumb is set from ancData, not from the slider, so it shows the last value
                // reported or chosen.
                binding.valueSeekBar.setProgress(ancData.value)
            }
            2 -> {
                setFunctionEnable(false)
                binding.beAwareText.setText(context.getString(R.string.be_aware))
            }
            3 -> {
                selectTransparentMode()
                setFunctionEnable(true)
                binding.beAwareText.setText(context.getString(R.string.be_aware))
                binding.valueSeekBar.setProgress(transparentData.value)
            }
        }
    }

    /**
     * Always sends 1 as the third argument, whatever data.mode holds.
     */
    fun sendAncSetting(data: AncData) {
        QcyManager.getHeadsetClient().setANCSetting(mDevice?.bleAddress, data.mode,
            1, data.value)
    }

    /**
     * Sends the setting after 500 ms; a newer message with the same [what] replaces a pending one.
     */
    fun postMessage(what: Int, obj: AncData?) {
        // With a null handler, that is before the first attach, the call does nothing and no
        // setting is sent.
        handler?.let {
            // Debounces each message type: drag releases at 40 and then at 70 within 500 ms cancel
            // the first message, so only 70 is sent.
            it.removeMessages(what)
            val message = Message()
            message.what = what
            message.obj = obj
            it.sendMessageDelayed(message, 500L)
        }
    }


    /**
     * Runs on the main looper, so queued sends are delivered on the UI thread in the order they
     * were posted.
     */
    class ViewHandler(view: AncView4Qcy) :
        Handler(Looper.getMainLooper()) {

        private val viewRef = WeakReference(view)
        override fun handleMessage(msg: Message) {
            // If the view has been collected, the message is dropped without being sent.
            viewRef.get()?.let {
                when (msg.what) {
                    1 -> {
                        LogUtils.v("\u6536\u52301\u6267\u884c\u6307\u4ee4\uff1a" + msg.obj)
                        // Types 1 and 2 send the same way; the separate types only let button
                        // sends and slider sends be cancelled on their own.
                        it.sendAncSetting(msg.obj as AncData)
                    }
                    2 -> {
                        LogUtils.v("\u6536\u52302\u6267\u884c\u6307\u4ee4\uff1a" + msg.obj)
                        it.sendAncSetting(msg.obj as AncData)
                    }
                }
            }
        }
    }

}
