/*
 * Shows a safe-hearing limit panel for one connected earbud device, offering three modes (maximum,
 * 95 dB and 85 dB) through three tap targets and a range seek bar whose stops 100, 50 and 0 map to
 * mode codes "00", "01" and "02". attachDevice registers the view as a host data listener and
 * sends a level query. The device's reply arrives in onHostPacketReceived, which moves the seek
 * bar and highlights an icon on the lifecycle scope. User choices go out through sendLevelCommand.
 * Listeners are wired in onAttachedToWindow, and the host listener is removed on detach.
 */
package com.evsaza.jlab.widget.safehearing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorvevel.liblinker.host.HostDataListener
import com.lorvevel.liblinker.host.TxScheduler
import com.lorvevel.libutils.Converter
import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSafeHearingOnViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.ui.HelpPopup
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Acts as both a BaseView section and a HostDataListener; level and checkedMode hold the last
 * accepted position, so the seek bar and icons can snap back when a change is refused.
 */
class SafeHearingLorvevel constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseView(context, attrs), HostDataListener {

    private val binding: WidgetSafeHearingOnViewBinding

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getExpandButton(): View = binding.expandButton
    override fun getResetButton(): MaterialButton? = null

    private var deviceInfo: DeviceInfo? = null
    /**
     * Seek-bar position of the last accepted mode, restored when a drag is refused.
     */
    private var level: Float = 100F

    // "00" = default (max), "01" = 95 dB, "02" = 85 dB
    private var checkedMode: String = "00"

    /**
     * Inflates with attachToRoot true, so root is this view itself and bind looks up its children
     * inside it.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_safe_hearing_on_view, this, true)
        binding = WidgetSafeHearingOnViewBinding.bind(root)
    }

    /**
     * Called from onAttachedToWindow, so it runs again and sets the listeners again on each
     * reattach.
     */
    private fun setupListeners() {
        binding.expandableLayout.setOnExpansionUpdateListener {
            expansionFraction, state ->
           updateHelpAlpha(expansionFraction, state)
        }

        binding.valueSeekBar.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(seekBar: RangeSeekBar?, isMove: Boolean) {
                if (seekBar == null) return
                // Only the left thumb is read. Its progress is compared exactly against 0, 50 and
                // 100, so a drop at any other value stores level but sends nothing and leaves the
                // highlighted icon unchanged.
                val level = seekBar.leftSeekBar.getProgress()
                LogUtils.v("onStopTrackingTouch,当前拖动进度:$level")

                // Commands go out only while LorvevelManager.otaUpgrading is true; otherwise a tip
                // is toasted and the thumb and icon snap back to the stored level and mode.
                if (!LorvevelManager.otaUpgrading){
                    ToastHelper.INSTANCE.showToast(ResourcesKt.getViewString(this@SafeHearingLorvevel, R.string.not_both_earbuds_tip), null)
                    setCheckedUI(checkedMode)
                    binding.valueSeekBar.setProgress(this@SafeHearingLorvevel.level)
                    return
                }

                this@SafeHearingLorvevel.level = level
                when {
                    level == 0F -> {
                        sendLevelCommand(deviceInfo, "02")
                        setCheckedUI("02")
                    }
                    level == 50F -> {
                        sendLevelCommand(deviceInfo, "01")
                        setCheckedUI("01")
                    }
                    level == 100F -> {
                        sendLevelCommand(deviceInfo, "00")
                        setCheckedUI("00")
                    }
                }

            }

        })

        // Each tap target repeats the same gate, then sends its mode code, highlights its icon and
        // moves the seek bar to the matching stop (85 dB is 0, 95 dB is 50, maximum is 100).
        // Clicks within 200 ms are debounced.
        ClickUtils.setDebouncedClickListener(binding.icon85, 200L) {
            if (!LorvevelManager.otaUpgrading){
                ToastHelper.INSTANCE.showToast(ResourcesKt.getViewString(this@SafeHearingLorvevel, R.string.not_both_earbuds_tip), null)
                return@setDebouncedClickListener
            }

            sendLevelCommand(deviceInfo, "02")
            setCheckedUI("02")
            binding.valueSeekBar.setProgress(0F)

            AnalyticsTracker.INSTANCE.captureSafeHearing(context, "85dB", deviceInfo)
        }

        ClickUtils.setDebouncedClickListener(binding.icon95, 200L) {
            if (!LorvevelManager.otaUpgrading){
                ToastHelper.INSTANCE.showToast(ResourcesKt.getViewString(this@SafeHearingLorvevel, R.string.not_both_earbuds_tip), null)
                return@setDebouncedClickListener
            }

            sendLevelCommand(deviceInfo, "01")
            setCheckedUI("01")
            binding.valueSeekBar.setProgress(50F)
            AnalyticsTracker.INSTANCE.captureSafeHearing(context, "95dB", deviceInfo)
        }
        ClickUtils.setDebouncedClickListener(binding.maxIcon, 200L) {
            if (!LorvevelManager.otaUpgrading){
                ToastHelper.INSTANCE.showToast(ResourcesKt.getViewString(this@SafeHearingLorvevel, R.string.not_both_earbuds_tip), null)
                return@setDebouncedClickListener
            }

            sendLevelCommand(deviceInfo, "00")
            setCheckedUI("00")
            binding.valueSeekBar.setProgress(100F)
            AnalyticsTracker.INSTANCE.captureSafeHearing(context, "Default", deviceInfo)
        }

        ClickUtils.setDebouncedClickListener(binding.helpIcon, 200L) {
            val options = HelpPopup.Options(
                context.getString(R.string.help_title_4_safe_hearing_on),
                context.getString(R.string.help_content_4_safe_hearing_on),
                0,
                "https://www.headphones.example/pages/safety",
                "",
            )
            HelpPopup.show(context, options)
            AnalyticsTracker.INSTANCE.captureSafeHearing(context, "Safe Hearing Help", deviceInfo)
        }
    }

    /**
     * The expansion fraction drives the help icon's alpha, and the icon is removed from layout
     * only when the panel is fully collapsed (fraction 0).
     */
    private fun updateHelpAlpha(fraction: Float, state: Int){
        binding.helpIcon.alpha = fraction
        binding.helpIcon.visibility = if (fraction > 0) View.VISIBLE else View.GONE
    }

    /**
     * Resets all three icons to the white line, then paints only the one for mode blue. An unknown
     * code leaves all three white but is still stored in checkedMode.
     */
    private fun setCheckedUI(mode: String){
        checkedMode = mode
        binding.icon85.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_white))
        binding.icon95.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_white))
        binding.maxIcon.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_white))
        when (mode){
            "02" -> {
                binding.icon85.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_blue))
            }
            "01" -> {
                binding.icon95.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_blue))
            }
            "00" -> {
                binding.maxIcon.setDrawable(ResourcesKt.getViewDrawable(this, R.drawable.line_vertical_blue))
            }
        }
    }

    companion object{
        /**
         * Builds the view without attributes and attaches the device at once, which also sends the
         * level query.
         */
        fun create(context: Context, device: DeviceInfo): SafeHearingLorvevel{
            val safeHearing = SafeHearingLorvevel(context)

            safeHearing.attachDevice(device)
            return safeHearing
        }
    }

    /**
     * deviceInfo must be non-null here because its address is read with !!. The listener is
     * registered before the query is sent so that the reply can reach this view.
     */
    fun attachDevice(deviceInfo: DeviceInfo?){
        this.deviceInfo = deviceInfo
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(deviceInfo!!.edrAddress)
            ?.addHostDataListener(this::class.java.name, this)

        queryHearingLevel(deviceInfo)
    }

    private fun queryHearingLevel(deviceInfo: DeviceInfo?){
        // Sends nothing when deviceInfo is null or the SDK has no connector, linker or host for
        // the address.
        deviceInfo?.let {
            // Asks the earbuds for the current safe-hearing level
            val command = "055A020011F0"
            LogUtils.v("getCurrentHearingOnLevelCMD:${deviceInfo.edrAddress},command:$command")
            LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(deviceInfo.edrAddress)?.send(Converter.hexStringToByteArray(command))
        }
    }

    /**
     * The mode code is appended as the last hex byte, so the fixed prefix plus "01" selects 95 dB.
     * A null device or a missing host sends nothing.
     */
    private fun sendLevelCommand(deviceInfo: DeviceInfo?, level: String){
        deviceInfo?.let {
            val command = "055A030012F0"
            LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(deviceInfo.edrAddress)?.send(Converter.hexStringToByteArray(command + level))
        }
    }

    /**
     * Packets are turned into a hex string and matched with contains, so a prefix may appear
     * anywhere in the packet. The byte right after the query-reply prefix picks the UI state; for
     * example, a packet containing ...F002 moves the bar to 0 and highlights 85 dB.
     */
    override fun onHostPacketReceived(data: ByteArray?): Boolean {
        val str = Converter.byte2HexStr(data)
        if (str.contains("055B030011F0")){
            LogUtils.v("收到听力等级:$str")
            // UI changes run on the view tree's lifecycleScope, whose main dispatcher keeps them
            // on the UI thread. If the view has no lifecycle owner yet, the reply is dropped.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                when {
                    str.contains("055B030011F000") -> {
                        setCheckedUI("00")
                        binding.valueSeekBar.setProgress(100F)
                        checkedMode = "00"
                        level = 100F
                    }
                    str.contains("055B030011F002") -> {
                        setCheckedUI("02")
                        binding.valueSeekBar.setProgress(0F)
                        checkedMode = "02"
                        level = 0F
                    }
                    str.contains("055B030011F001") -> {
                        setCheckedUI("01")
                        binding.valueSeekBar.setProgress(50F)
                        checkedMode = "01"
                        level = 50F
                    }
                }
            }
        }

        // Replies to a set command are only logged, because the UI was already updated when the
        // command was sent.
        if (str.contains("055B030012F0")){
            LogUtils.v("设置听力等级是否成功:$str")
        }

        // Returns false for every packet, including those handled above.
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the listener by the same class-name key used in attachDevice. The address is
        // read with a safe call, so a view that never had a device passes null to getHost.
        LorvevelSDK.getInst().lorvevelDeviceConnector?.lorvevelLinker?.getHost(deviceInfo?.edrAddress)
            ?.removeHostDataListener(this::class.java.name)
    }

    /**
     * Send timeouts are ignored, so an unanswered query leaves level and checkedMode at their
     * initial values.
     */
    override fun onHostScheduleTimeout(data: TxScheduler.ITxScheduledData?) {

    }
}
