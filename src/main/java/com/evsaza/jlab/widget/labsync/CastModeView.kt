/*
 * Drives cast mode on a Jieli speaker over RCSP. The slider picks a channel, and the start button
 * (after a confirm popup) or the casting button sends custom command 27 with enable 1 or 0. The
 * reply's channel and enable bytes then update the slider, the buttons and the
 * OnCastModeEnableListener. The UI changes only from a valid reply, never from the request itself,
 * so a command that fails or is rejected leaves the card as it was. setVocalTractRSBEnableUI
 * switches between the idle and casting looks.
 */
package com.evsaza.jlab.widget.labsync

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.databinding.WidgetCastModeViewBinding
import com.realsil.sdk.bbpro.helper.ToastHelper
import net.cachapa.expandablelayout.ExpandableLayout
import kotlin.math.roundToInt

/**
 * Cast mode of a Jieli speaker: the user picks a channel on the slider and starts or stops casting
 * to nearby speakers with custom command 27 ([4, 27, 1 (cast), channel, enable]); the device's
 * echo decides the state shown. The two sync switches below belong to cast mode.
 */
class CastModeView(context: Context, attrs: AttributeSet?) : BaseCastingView(context, attrs) {

    /**
     * Told the casting state each time a valid reply arrives. Only one listener is held, and
     * setting a new one replaces the old.
     */
    interface OnCastModeEnableListener {
        fun onCastModeChanged(enable: Boolean)
    }

    val binding: WidgetCastModeViewBinding = WidgetCastModeViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_cast_mode_view, this, true)
    )
    val syncLightsView: SyncLightsView get() = binding.syncLightsView
    val syncVolumeView: SyncVolumeView get() = binding.syncVolumeView
    /**
     * Null until it is set; replies are still shown but notify no one.
     */
    private var listener: OnCastModeEnableListener? = null

    override val signalImageView: ImageView get() = binding.ivSignal

    override fun getExpandButton(): View = binding.mbExpand

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    /**
     * Returns null because the card has no reset button.
     */
    override fun getResetButton(): MaterialButton? = null

    fun setOnCastModeEnableListener(listener: OnCastModeEnableListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Three stops as in receive mode: left, stereo, right; stereo until the device reports.
        binding.rsbCastMode.setRange(0f, 2f)
        binding.rsbCastMode.tickMarkTextArray = arrayOf<CharSequence>(
            context.getString(R.string.left), context.getString(R.string.stereo), context.getString(R.string.right)
        )
        // Two steps over 0-2 put the stops at 0, 1 and 2, which match the three labels; the thumb
        // snaps to them on release when auto-bonding is on.
        binding.rsbCastMode.setSteps(2)
        binding.rsbCastMode.progress = 1f
        // Starting needs a confirmation, and only a confirmed popup sends enable 1; stopping below
        // sends enable 0 at once.
        binding.mbStartCasting.setOnClickListener {
            ConfirmPopup.create(
                context,
                ConfirmPopup.Options(
                    context.getString(R.string.start_casting_title), context.getString(R.string.start_casting_content),
                    context.getString(R.string.exit), context.getString(R.string.start)
                ).setActionStyle(1)
            ) { confirmed -> if (confirmed) enableCastMode(1) }
        }
        binding.mbCasting.setOnClickListener { enableCastMode(0) }
        // This view is visible only while not casting, and a tap on it answers with a hint toast.
        binding.v4ClickToast.setOnClickListener {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.please_start_casting_in_cast_mode_first), null)
        }
        // The card starts in the idle look until a reply says it is casting.
        setVocalTractRSBEnableUI(false)
    }

    /** Casting: the slider is locked, the casting button and signal animation show; else the start button. */
    fun setVocalTractRSBEnableUI(enable: Boolean) {
        binding.rsbCastMode.isEnabled = !enable
        binding.mbStartCasting.visibility = if (enable) GONE else VISIBLE
        binding.mbCasting.visibility = if (enable) VISIBLE else GONE
        binding.v4ClickToast.visibility = if (enable) GONE else VISIBLE
        if (enable) startAnim() else stopAnim()
    }

    /** Shows the channel (1 left, 2 right, 3 stereo) the device casts on; enable 1 means casting. */
    fun updateCastState(channel: Int, enable: Int) {
        // Any channel other than 1-3 leaves the slider where it is; for example, a reply with
        // channel 2 moves the thumb to the right stop.
        when (channel) {
            1 -> binding.rsbCastMode.progress = 0f
            2 -> binding.rsbCastMode.progress = 2f
            3 -> binding.rsbCastMode.progress = 1f
        }
    }

    private fun enableCastMode(enable: Int) {
        // If the address gives no device, nothing is sent and the UI stays as it is.
        val device = BluetoothUtil.getRemoteDevice(mDevice?.edrAddress) ?: return
        // The float stop is rounded first. Stop 1.0 gives 1, which is channel 3, so starting in
        // stereo sends [4, 27, 1, 3, 1].
        val channel = progressToChannel(binding.rsbCastMode.leftSeekBar.progress.roundToInt())
        val cmd = CommandBuilder.buildCustomCmd(byteArrayOf(4, 27, 1, channel.toByte(), enable.toByte()))
        RCSPController.getInstance().sendRcspCommand(device, cmd, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
                val data = (cmd as? CustomCmd)?.response?.data
                // A reply is ignored if its status is non-zero, it has no payload, its length is
                // not five, or byte 1 holds another command id. So only a reply to command 27
                // changes the card.
                if (cmd.status != 0 || data == null || data.size != 5 || data[1] != 27.toByte()) return
                // Byte 4 is the enable flag the device echoes; any value other than 1 counts as
                // not casting.
                val on = data[4] == 1.toByte()
                updateCastState(data[3].toInt(), data[4].toInt())
                setVocalTractRSBEnableUI(on)
                listener?.onCastModeChanged(on)
            }

            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                // Errors are only logged, and the card keeps its last state.
                LogUtils.v("enableCastMode error:${error.message}")
            }
        })
    }

    companion object {
        /** Slider stop to channel: 0 left (1), 1 stereo (3), 2 right (2). */
        fun progressToChannel(progress: Int): Int = when (progress) {
            // Progress 1 and any value outside 0-2 fall to the else branch, which gives stereo
            // (3).
            0 -> 1
            2 -> 2
            else -> 3
        }
    }
}
