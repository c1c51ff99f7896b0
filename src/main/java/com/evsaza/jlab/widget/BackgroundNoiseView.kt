/*
 * A collapsible widget that lets the user pick one of three background noise levels (0, 1, 2),
 * either by tapping one of three labelled items or by dragging a seek bar to 0, 50 or 100. Each
 * choice is sent to the headset as a three-byte custom RCSP command, and the widget is restyled to
 * match. The device must be stored through setDeviceInfo or Factory.create before the view is
 * attached, because onAttachedToWindow wires the listeners and then queries the current level; the
 * reply moves the bar and restyles the items. While attached, the view is registered on EventBus.
 * Expanding posts a CollapseEvent carrying this class name, and a CollapseEvent with any other
 * name collapses this view.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetBackgroundNoiseViewBinding
import com.evsaza.jlab.ui.HelpPopup
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view.ClickUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackgroundNoiseView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    /**
     * Inflating with attachToRoot true makes the layout's views children of this
     * LinearLayoutCompat, so the binding refers to views that are already in the hierarchy.
     */
    private val binding =
        WidgetBackgroundNoiseViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_background_noise_view, this, true)
        )

    /**
     * 设备
     */
    private var deviceInfo: DeviceInfo? = null

    /**
     * This only stores the device and does not query it. A device set after attachment is first
     * read on the next onAttachedToWindow, although later sends use it straight away.
     */
    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    /**
     * RcspCommandCallback实现类，处理设置环境降噪模式的回调
     */
    class SafeHearingCallback : RcspCommandCallback {
        /**
         * A failure is only logged; nothing is retried and no UI is changed here.
         */
        override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            LogUtils.e("setSafeHearingOnCMD error:${error.message}")
        }

        override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>?) {
            LogUtils.d(
                "setSafeHearingOnCMD onCommandResponse:" +
                        "${cmd?.status}"
            )
            // A missing reply and a nonzero status are both turned into one BaseError with a fixed
            // code and opcode, then routed through onErrCode, so both failures end in the same log
            // line. This callback never touches the UI, so the styling the caller already applied
            // stays whatever the device answers.
            if (null == cmd || cmd.status != 0) {
                val error = BaseError(
                    12296,
                    "Device response an bad status : ${cmd?.status}"
                )
                error.setOpCode(255)
                onErrCode(device, error)
                return
            }
            LogUtils.d("setSafeHearingOnCMD success")
        }
    }

    // 设置选中状态的UI
    private fun setCheckedUI(status: Int) {
        // All three items are reset to white first, so at most one ends up blue. A status outside
        // 0..2 leaves all three white and does not change the background, colour, thumb or alpha.
        binding.icvQuiet.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_white))
        binding.icvMedium.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_white))
        binding.icvLoud.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_white))
        when (status) {
            // Level 0 switches the control to its disabled look: a disabled background, a disabled
            // colour, a grey thumb and alpha 0.7 on the expand button.
            0 -> {
                binding.icvQuiet.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_white))
                binding.linear.setBackgroundResource((R.drawable.control_button_bg_allr8_disable))
                binding.mbExpand.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.disable_bg_color
                    )
                )
                binding.rsbValue.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
                binding.mbExpand.alpha = 0.7f
            }

            // Levels 1 and 2 restore the normal background, colour, thumb and full opacity; they
            // differ only in which item turns blue.
            1 -> {
                binding.icvMedium.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_blue))
                binding.linear.setBackgroundResource((R.drawable.control_button_bg_allr8_normal))
                binding.mbExpand.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.default_bg_color
                    )
                )
                binding.rsbValue.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
                binding.mbExpand.alpha = 1f
            }

            2 -> {
                binding.icvLoud.setDrawable(ContextCompat.getDrawable(context, R.drawable.line_vertical_blue))
                binding.linear.setBackgroundResource((R.drawable.control_button_bg_allr8_normal))
                binding.mbExpand.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.default_bg_color
                    )
                )
                binding.rsbValue.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
                binding.mbExpand.alpha = 1f
            }
        }
    }

    /**
     * Each item's label gets two lines, for example "Quiet" above "Background". This runs on every
     * attach, so the listeners are installed again each time the view is reattached.
     */
    private fun initListeners() {
        SpanUtils.with(binding.icvQuiet.textView).append("Quiet").append("\n")
            .append("Background").create()
        SpanUtils.with(binding.icvMedium.textView).append("Medium").append("\n")
            .append("Background").create()
        SpanUtils.with(binding.icvLoud.textView).append("Loud").append("\n").append("Background")
            .create()
        // Only expanding posts a CollapseEvent; collapsing posts nothing, so the other views are
        // left as they are.
        ClickUtils.setDebouncedClickListener(binding.mbExpand, 200L) {
            if (binding.expandableLayout.isExpanded) {
                binding.expandableLayout.collapse()
            } else {
                binding.expandableLayout.expand()
                EventBus.getDefault()
                    .post(CollapseEvent(BackgroundNoiseView::class.java.name, true))
            }
        }
        // The help icon fades with the expansion fraction and is GONE only at fraction 0, which
        // means fully collapsed.
        binding.expandableLayout.setOnExpansionUpdateListener { expansionFraction, state ->
            binding.ivHelp.alpha = expansionFraction
            binding.ivHelp.visibility = if (expansionFraction > 0) VISIBLE else GONE
        }
        binding.rsbValue.setOnRangeChangedListener(
            object : RangeChangeListener {
                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    if (view == null) return
                    val progressF = view.leftSeekBar.progress
                    LogUtils.d("onStopTrackingTouch,当前拖动进度:$progressF")
                    // Only the exact positions 0, 50 and 100 map to a level. For example,
                    // releasing at 50 sends the bytes 0x02, 0x01, 0x01 and applies the medium
                    // style. Any other stopped position, such as 37, sends nothing and leaves the
                    // UI as it is.
                    when (progressF) {
                        0f -> {
                            sendSafeHearing(deviceInfo, 0)
                            setCheckedUI(0)
                        }

                        50f -> {
                            sendSafeHearing(deviceInfo, 1)
                            setCheckedUI(1)
                        }

                        100f -> {
                            sendSafeHearing(deviceInfo, 2)
                            setCheckedUI(2)
                        }

                        else -> {}
                    }
                }
            }
        )
        // Each tap mirrors the slider: it sends the level, restyles the items and moves the bar to
        // the matching progress, so the bar and the items agree.
        ClickUtils.setDebouncedClickListener(binding.icvQuiet, 200L) {
            sendSafeHearing(deviceInfo, 0)
            setCheckedUI(0)
            binding.rsbValue.setProgress(0f)
        }
        ClickUtils.setDebouncedClickListener(binding.icvMedium, 200L) {
            sendSafeHearing(deviceInfo, 1)
            setCheckedUI(1)
            binding.rsbValue.setProgress(50f)
        }
        ClickUtils.setDebouncedClickListener(binding.icvLoud, 200L) {
            sendSafeHearing(deviceInfo, 2)
            setCheckedUI(2)
            binding.rsbValue.setProgress(100f)
        }
        ClickUtils.setDebouncedClickListener(binding.ivHelp, 200L) {
            HelpPopup.show(
                context, HelpPopup.Options().apply {
                    title = context.getString(R.string.help_title_4_clear_voice)
                    content = context.getString(R.string.help_content_4_clear_voice)
                }
            )
        }
    }

    // 发送设置环境降噪模式的命令给蓝牙设备, value = 0,1,2 (低中高)
    fun sendSafeHearing(deviceInfo: DeviceInfo?, value: Int) {
        // If there is no device info, or the EDR address does not resolve to a device, the method
        // returns without sending anything.
        deviceInfo ?: return
        val device = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress) ?: return
        // The level is the last payload byte. Values 0..2 fit in a byte unchanged.
        val command = CommandBuilder.buildCustomCmd(byteArrayOf(0x02, 0x01, value.toByte()))
        LogUtils.d("setSafeHearingOnCMD:$command")
        // A new callback is created for each send, and its result is only logged.
        RCSPController.getInstance().sendRcspCommand(device, command, SafeHearingCallback())
    }

    /**
     * The order is register, wire the listeners, then query. The query reply then updates views
     * whose listeners are already installed, and CollapseEvents are received from the start.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        initListeners()
        queryNoiseLevel(deviceInfo)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This balances the register call in onAttachedToWindow, so a detached view stops
        // receiving collapse events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandCollapseEvent(event: CollapseEvent) {
        // The comparison uses the class name, so every instance of this class shares it. Expanding
        // one instance therefore never collapses another instance of this class.
        if (event.viewName != BackgroundNoiseView::class.java.name) {
            binding.expandableLayout.collapse()
        }
    }

    // 获取当前环境降噪模式,并进行相应配置
    fun queryNoiseLevel(deviceInfo: DeviceInfo?) {
        deviceInfo ?: return
        val device = BluetoothUtil.getRemoteDevice(deviceInfo.edrAddress) ?: return
        // The query is a two-byte custom command; the level comes back in the reply payload.
        val softCmd = CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x02))
        RCSPController.getInstance().sendRcspCommand(
            device, softCmd,
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>?) {
                    LogUtils.d(
                        "getEncLevelCMD onCommandResponse:" +
                                "${cmd?.status}"
                    )
                    // Failures are handled the same way as in SafeHearingCallback: the error is
                    // converted and then only logged.
                    if (cmd == null || cmd.status != 0) {
                        val error = BaseError(
                            12296,
                            "Device response an bad status : ${cmd?.status}"
                        )
                        error.setOpCode(255)
                        onErrCode(device, error)
                        return
                    }
                    LogUtils.d("getEncLevelCMD success")
                    // The reply is cast to CustomCmd so that its raw response bytes can be read.
                    val data = (cmd as CustomCmd).response.data
                    val responseByteList = data.toList()
                    LogUtils.d("getEncLevelCMD:responseByteList:$responseByteList")
                    // Only a three-byte reply is used, and the level is read from index 2. For
                    // example, a reply ending in 1 applies the medium style and sets progress to
                    // 50. Replies of any other size are ignored. A level outside 0..2 whitens all
                    // three items and leaves the bar where it is.
                    if (responseByteList.size == 3) {
                        val currentValue = responseByteList[2]
                        setCheckedUI(currentValue.toInt())
                        when (currentValue.toInt()) {
                            0 -> {
                                binding.rsbValue.setProgress(0F)
                            }

                            1 -> {
                                binding.rsbValue.setProgress(50F)
                            }

                            2 -> {
                                binding.rsbValue.setProgress(100F)
                            }

                            else -> {}
                        }
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("getCurrentHearingOnLevelCMD error:${error.message}")
                }
            }
        )
    }

    /**
     * 用于创建实例对象
     */
    companion object Factory {
        /**
         * 创建实例对象的方法
         *
         * @param context 上下文对象
         * @param deviceInfo 设备信息
         */
        fun create(context: Context, deviceInfo: DeviceInfo): BackgroundNoiseView {
            // Attrs default to null. The device is stored before the caller attaches the view, so
            // the first attach can query it.
            return BackgroundNoiseView(context).apply {
                setDeviceInfo(deviceInfo)
            }
        }
    }
}
