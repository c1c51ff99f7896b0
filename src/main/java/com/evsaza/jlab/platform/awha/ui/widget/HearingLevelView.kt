/*
 * Shows left and right hearing-aid volume sliders and a switch that links the two sides, and keeps
 * them in step with the device through send_HA_HA_command. On attach it registers a callback with
 * AwhaManagerV2 and takes the current device object. It then wires the views and reads the link
 * switch and both volume indexes, so the controls start from the device's values. Dragging a
 * slider mirrors it onto the other side while the switch is on, and releasing it sends both
 * levels; flipping the switch sends the new link state. Device calls run on Dispatchers.IO inside
 * the view tree's lifecycle scope and update views back on the main thread.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetHearingLevelViewBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.awha.sdk.bluetooth.HexFormatter
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cachapa.expandablelayout.ExpandableLayout
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import themeutil.updateSwitchColorByTheme
import kotlin.math.roundToInt

class HearingLevelView(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView(context, attrs) {

    private var deviceInfo: DeviceInfo? = null

    override fun getResetButton(): MaterialButton? = null

    private val binding = WidgetHearingLevelViewBinding.bind(
        LayoutInflater.from(context).inflate(com.jlab.app.R.layout.widget_hearing_level_view, this, true)
    )

    /**
     * Assigned only in onAttachedToWindow. Code that reads it outside a launched coroutine, such
     * as the IS_PHASE3 checks, throws UninitializedPropertyAccessException if it runs before the
     * view is attached.
     */
    private lateinit var _dev: DevObjHA

    fun setDevice(device: DeviceInfo?) {
        deviceInfo = device
    }

    private fun initViews() {
        updateSwitchColorByTheme(binding.scSyncLrEnable, context)
        binding.scSyncLrEnable.setOnCheckedChangeListener(syncSwitchListener)
        // The fraction runs from 0 (collapsed) to 1 (expanded) and fades the switch and its label
        // together. Only the switch is hidden at exactly 0, and it is made INVISIBLE rather than
        // GONE, so it keeps its layout space.
        binding.expandableLayout.setOnExpansionUpdateListener { fraction, state ->
            binding.scSyncLrEnable.setAlpha(fraction)
            binding.tvSyncLR.setAlpha(fraction)
            binding.scSyncLrEnable.setVisibility(if (fraction > 0.0f) View.VISIBLE else View.INVISIBLE)
        }
        initRangeSeekBars()
    }

    /**
     * Command byte 0x1D is shared with sendLevelCMD; bytes 4 and 5 of the reply are the left and
     * right indexes. For example, a reply of 1 and 3 puts the bars at 200 and 600.
     */
    private fun getDataCMD() {
        // Like the other commands this one runs off the main thread; a failure or a response
        // shorter than 6 bytes is caught and only logged.
        if (_dev.IS_PHASE3) {
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                try {
                    val result: ByteArray = withContext(Dispatchers.IO) {
                        _dev.send_HA_HA_command(
                            "GET_HA_VOLUME_INDEX",
                            false,
                            0x1D.toByte()
                        )
                    }
                    LogUtils.d("result:left:" + result[4] + ",right:" + result[5])
                    setVolumeProgress(result[4].toInt(), result[5].toInt())
                } catch (e: Exception) {
                    LogUtils.e(e.message)
                }
            }
        }
    }

    private fun getSyncLREnableCMD() {
        if (_dev.IS_PHASE3) {
            // The read is skipped while hearing tuning mode is on for either side or MP test mode
            // is on for the left side, and then the switch keeps its current state.
            if (!_dev.IS_HA_HEARINGTUNINGMODE_L_ON && !_dev.IS_HA_HEARINGTUNINGMODE_R_ON
                && !_dev.IS_HA_MPTESTMODE_L_ON
            ) {
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    runCatching {
                        withContext(Dispatchers.IO) {
                            _dev.send_HA_HA_command(
                                "GET_HA_LEVEL_SYNC_SWITCH",
                                false,
                                0x20.toByte()
                            )
                        }
                    }.onSuccess {
                        // Any byte other than 1 leaves the switch unchecked. A failed read has no
                        // onFailure branch, so it is dropped without a log.
                        setSyncSwitchChecked(it[4].toInt() == 1)
                    }
                }
            }
        }
    }

    /**
     * Uses the same command byte 0x20 as the read, with one payload byte: 1 to link the sides, 0
     * to unlink them. If no lifecycle owner is found, nothing is sent.
     */
    private fun setSyncLREnableCMD(enableSync: Boolean) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    LogUtils.d("setSyncLREnableCMD")
                    _dev.send_HA_HA_command(
                        "SET_HA_VOLUME_SYNC_SWITCH",
                        true,
                        0x20.toByte(),
                        (if (enableSync) 1 else 0).toByte()
                    )
                }
            }.onSuccess {
                LogUtils.d("setSyncLREnableCMD:" + HexFormatter.format(it))
            }.onFailure {
                LogUtils.e(it.message)
            }
        }
    }

    private val syncSwitchListener = object :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            setSyncLREnableCMD(isChecked)
        }
    }

    /**
     * The listener is removed while the state is set, so a value read from the device is not sent
     * straight back as a SET command.
     */
    fun setSyncSwitchChecked(checked: Boolean) {
        binding.scSyncLrEnable.setOnCheckedChangeListener(null)
        binding.scSyncLrEnable.isChecked = checked
        binding.scSyncLrEnable.setOnCheckedChangeListener(syncSwitchListener)
    }

    fun initRangeSeekBars() {
        // Range 0..600 at 200 units per level gives levels 0 to 3. The step marks are drawn in a
        // transparent colour, so they do not show.
        binding.rsbLeftValue.setRange(0f, 600f)
        binding.rsbLeftValue.steps = 3
        binding.rsbLeftValue.stepsWidth = 10f
        binding.rsbLeftValue.stepsHeight = 10f
        binding.rsbLeftValue.stepsColor = ContextCompat.getColor(context, com.jlab.app.R.color.transparent)
        binding.rsbLeftValue.setOnRangeChangedListener(leftRangeListener)

        binding.rsbRightValue.setRange(0f, 600f)
        binding.rsbRightValue.steps = 3
        binding.rsbRightValue.stepsWidth = 10f
        binding.rsbRightValue.stepsHeight = 10f
        binding.rsbRightValue.stepsColor = ContextCompat.getColor(context, com.jlab.app.R.color.transparent)
        binding.rsbRightValue.setOnRangeChangedListener(rightRangeListener)
    }

    /**
     * Both bars are read on every send, so one command always carries the current left and right
     * levels. The values are read in the launched block before switching to IO, while still on the
     * main thread.
     */
    fun sendLevelCMD() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // Each volume level spans 200 units on the seek bar
            val leftLevel = binding.rsbLeftValue.leftSeekBar.getProgress() / 200
            val rightLevel = binding.rsbRightValue.leftSeekBar.getProgress() / 200
            runCatching {
                withContext(Dispatchers.IO) {
                    LogUtils.d(
                        "send_command_volume_index,left:" + leftLevel.roundToInt()
                                + ",right:" + rightLevel.roundToInt()
                    )
                    // roundToInt snaps a value between steps to the nearest level; for example,
                    // 450/200 = 2.25 is sent as 2 and 500/200 = 2.5 as 3.
                    val values = byteArrayOf(
                        leftLevel.roundToInt().toByte(), rightLevel.roundToInt().toByte()
                    )
                    _dev.send_HA_HA_command(
                        "SET_HA_VOLUME_INDEX",
                        true, 0x1D.toByte(), *values
                    )
                }
            }.onSuccess {
                LogUtils.d("setLevelCMD success:" + it.contentToString())
            }.onFailure {
                LogUtils.e(it.message)
            }
        }
    }


    /**
     * True between start and stop of a touch drag on the left bar.
     */
    private var leftTracking = false

    private val leftRangeListener: RangeChangeListener = object : RangeChangeListener {
        override fun onStopTrackingTouch(
            view: RangeSeekBar?,
            isFromUser: Boolean
        ) {
            leftTracking = false
            // The value is the raw progress, not a level; the logged level uses integer division,
            // so 450 logs as 2.
            val leftLevel: Int = view!!.leftSeekBar.getProgress().roundToInt()
            LogUtils.d("left onStopTrackingTouch" + ",value:" + leftLevel + ",level:" + leftLevel / 200)
            LogUtils.d("为右边重新设置Listener")
            // The right bar is copied before sendLevelCMD runs, so the command reads the same
            // value for both sides. The right listener is then put back, since it was removed when
            // the drag began.
            if (binding.scSyncLrEnable.isChecked) {
                binding.rsbRightValue.setProgress(view.leftSeekBar.getProgress())
            }
            binding.rsbRightValue.setOnRangeChangedListener(rightRangeListener)
            sendLevelCMD()
        }

        override fun onRangeChanged(
            view: RangeSeekBar?,
            min: Float,
            max: Float,
            isFromUser: Boolean
        ) {
            super.onRangeChanged(view, min, max, isFromUser)
            // While linked, every left change is mirrored, whether or not a drag is in progress.
            // It is posted, so the right bar updates after this callback returns.
            if (binding.scSyncLrEnable.isChecked) {
                binding.rsbRightValue.post { binding.rsbRightValue.setProgress(min) }
            }
        }

        override fun onStartTrackingTouch(
            view: RangeSeekBar?,
            isFromUser: Boolean
        ) {
            super.onStartTrackingTouch(view, isFromUser)
            LogUtils.d("左边onStartTrackingTouch")
            leftTracking = true
            // The right listener is removed for the drag, so the mirrored updates on the right bar
            // do not reach rightRangeListener and echo back to the left.
            if (binding.scSyncLrEnable.isChecked) {
                LogUtils.d("移除右边的listener")
                binding.rsbRightValue.setOnRangeChangedListener(null)
            }
        }
    }

    private var rightTracking = false

    private val rightRangeListener: RangeChangeListener =
        object : RangeChangeListener {
            override fun onStopTrackingTouch(
                view: RangeSeekBar?,
                isFromUser: Boolean
            ) {
                rightTracking = false
                val rightLevel: Int = view!!.leftSeekBar.getProgress().roundToInt()
                LogUtils.d("right onStopTrackingTouch" + ",value:" + rightLevel + ",level:" + rightLevel / 200)
                LogUtils.d("为左边重新设置Listener")
                if (binding.scSyncLrEnable.isChecked) {
                    binding.rsbLeftValue.setProgress(view.leftSeekBar.getProgress())
                }
                binding.rsbLeftValue.setOnRangeChangedListener(leftRangeListener)
                sendLevelCMD()
            }

            override fun onRangeChanged(
                view: RangeSeekBar?,
                min: Float,
                max: Float,
                isFromUser: Boolean
            ) {
                super.onRangeChanged(view, min, max, isFromUser)
                // Unlike the left side, this mirrors only while a right drag is active.
                if (binding.scSyncLrEnable.isChecked) {
                    if (rightTracking) {
                        binding.rsbLeftValue.post { binding.rsbLeftValue.setProgress(min) }
                    }
                }
            }

            override fun onStartTrackingTouch(
                view: RangeSeekBar?,
                isFromUser: Boolean
            ) {
                super.onStartTrackingTouch(view, isFromUser)
                LogUtils.d("右边边onStartTrackingTouch")
                rightTracking = true
                if (binding.scSyncLrEnable.isChecked) {
                    LogUtils.d("移除左边的Listener")
                    binding.rsbLeftValue.setOnRangeChangedListener(null)
                }
            }
        }

    /**
     * Device indexes are scaled by 200 (index 2 gives 400). Both listeners are removed first, so
     * these programmatic moves neither mirror each other nor send a command.
     */
    fun setVolumeProgress(left: Int, right: Int) {
        binding.rsbLeftValue.setOnRangeChangedListener(null)
        binding.rsbRightValue.setOnRangeChangedListener(null)
        binding.rsbLeftValue.setProgress(left * 200.toFloat())
        binding.rsbRightValue.setProgress(right * 200.toFloat())
        binding.rsbLeftValue.setOnRangeChangedListener(leftRangeListener)
        binding.rsbRightValue.setOnRangeChangedListener(rightRangeListener)
    }

    override fun getExpandButton(): View = binding.llExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    /**
     * _dev must be set before initViews and the two reads, because the reads check its flags and
     * the listeners wired in initViews send through it. The reads are launched after the listeners
     * are wired, so their results use setVolumeProgress and setSyncSwitchChecked on fully set-up
     * views.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AwhaManagerV2.attachCallbackManager(managerListener)
        _dev = CommonDev.getCommonDev().geDev()

        initViews()
        getSyncLREnableCMD()
        getDataCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the same listener instance that onAttachedToWindow registered, so attach and
        // detach stay paired.
        AwhaManagerV2.removeCallback(managerListener)
    }

    /**
     * Has no overrides, so registering it gives this view no callbacks beyond the interface
     * defaults.
     */
    private val managerListener: AwhaCallback =
        object : AwhaCallback {

        }


    companion object {

        /**
         * Stores the device on the new view before it is attached.
         */
        fun create(context: Context, device: DeviceInfo): HearingLevelView {
            val hearingLevelView = HearingLevelView(context)
            hearingLevelView.setDevice(device)
            return hearingLevelView
        }
    }
}
