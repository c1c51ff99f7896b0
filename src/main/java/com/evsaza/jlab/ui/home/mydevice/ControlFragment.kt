/*
 * Device-control screen that first asks the device's platform manager for fresh device info and
 * then builds the feature cards once that info arrives. The platform code comes from the pid and
 * vid. initView registers this fragment with the matching manager, whose onDeviceInfo callback
 * calls loadCards, and onDestroyView releases the same manager. During a firmware update,
 * onOtaStatusChanged sets the app-wide flag and shows an overlay that swallows taps, and canGoBack
 * and onDisconnected read that flag to keep the screen open. A link loss outside an update pops
 * the screen off its parent's back stack.
 */
package com.evsaza.jlab.ui.home.mydevice

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseFragment
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.ControlActivityBinding
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.widget.anc.AncView4Lorvevel
import com.evsaza.jlab.widget.anc.AncView4Qcy
import cn.zennelia.base.common.click
import com.evsaza.jlab.databinding.WidgetRemoteViewBinding
import com.evsaza.jlab.platform.jieli.JieliManager
import com.evsaza.jlab.ui.remote.RemoteFragment
import com.evsaza.jlab.widget.BackgroundNoiseView
import com.evsaza.jlab.widget.BatterySaverView
import com.evsaza.jlab.widget.HearYourselfView
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsView
import com.evsaza.jlab.widget.anc.AncView4Jieli
import com.evsaza.jlab.widget.autosensors.AutoSensorsViewJL
import com.evsaza.jlab.widget.eq.EQHeadsetView
import com.evsaza.jlab.widget.labsync.LabSyncView
import com.evsaza.jlab.widget.lighting.LightingView
import com.evsaza.jlab.widget.sleep.SleepTimerJL
import com.evsaza.jlab.widget.soundmode.SoundModeView
import com.evsaza.jlab.widget.soundmode.SoundModeViewSpeakerJL
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewJL
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsJL
import com.evsaza.jlab.widget.anc.AncView4Realtek
import com.evsaza.jlab.widget.control.TouchControlView4QCY
import com.evsaza.jlab.widget.control.TouchControlViewLorvevel
import com.evsaza.jlab.widget.control.TouchControlViewRealtek
import com.evsaza.jlab.widget.eq.EQView4Qcy
import com.evsaza.jlab.widget.eq.EQViewLorvevel
import com.evsaza.jlab.widget.eq.EQViewRealtek
import com.evsaza.jlab.widget.light.LightViewLorvevel4JT1001
import com.evsaza.jlab.widget.light.LightViewRealtek
import com.evsaza.jlab.widget.safehearing.SafeHearingLorvevel
import com.evsaza.jlab.widget.soundmode.SoundModeViewLorvevel
import com.evsaza.jlab.widget.soundmode.SoundModeViewQCY
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.realsil.sdk.bbpro.control2.FunctionListBuilder
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.control2.PidTypeResolver
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.tb.OnDeviceInfoListener
import com.realsil.sdk.bbpro.view2.ViewSpacingKt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The device-control screen: a header and the feature cards of the device in use, chosen by its
 * platform and pid. Opened by HomeHostFragment over the device list, popped by MainActivity's back.
 */
class ControlFragment : BaseFragment<ControlActivityBinding>(), OtaStatusListener, OnDeviceInfoListener {

    /**
     * Set in readArguments and replaced by each non-null info from the platform, so cards built
     * later use the freshest copy.
     */
    lateinit var mDevice: DeviceInfo
    /** The OTA card of this device, kept so the screen can hand it device updates. */
    var firmwareUpdateView: View? = null
    /**
     * Guards loadCards so that repeated info callbacks build the cards only once per fragment
     * instance.
     */
    private var cardsLoaded = false

    companion object {
        private const val KEY_DEVICE = "device"

        /**
         * readArguments needs this argument: a fragment made without it throws on the !! in
         * onCreate.
         */
        fun newInstance(device: DeviceInfo) = ControlFragment().apply {
            arguments = bundleOf(KEY_DEVICE to device)
        }
    }

    override fun readArguments(arguments: Bundle?) {
        mDevice = arguments!!.getParcelable(KEY_DEVICE)!!
    }

    override fun initView() {
        // The empty listener makes the overlay consume clicks, so while it is shown during an
        // update no tap reaches the cards beneath it.
        binding.flInterceptClickWhenOta.setOnClickListener { }
        binding.flInterceptClickWhenOta.visibility = View.GONE
        binding.deviceHeaderView.bindDeviceInfo(mDevice)
        saveLastUseDevice(mDevice)
        // Each listed platform code registers this fragment as its listener and asks for info, and
        // the reply comes back through onDeviceInfo. Any other code calls loadCards at once,
        // without a query.
        when (platform()) {
            2 -> LorvevelManager.queryDeviceInfo(mDevice, this)
            1 -> JieliManager.run {
                init(2, requireContext())
                setDeviceInfoListener(this@ControlFragment)
                queryDeviceInfo(this@ControlFragment.mDevice)
            }
            3 -> RealtekManager.run {
                registerControlListener(this@ControlFragment)
                registerDataCallback(mDevice, lifecycleScope, this@ControlFragment)
                fetchBudInfo(mDevice)
            }
            4 -> QcyManager.bindDevice(mDevice, this).queryDeviceInfo(mDevice.bleAddress ?: "")
            5 -> BesManager.setOnDeviceInfoListener(this).queryDeviceInfo(mDevice)
            7 -> BluetrumManager.setOnDeviceCompatCallback(this).queryDeviceInfo(mDevice)
            else -> loadCards(mDevice)
        }
    }

    /**
     * Resolved again on each call from the current pid and vid, so it follows mDevice after
     * onDeviceInfo replaces it.
     */
    private fun platform() = ModelTypeResolver.resolveDeviceType(mDevice.pid, mDevice.vid)

    /** Makes and adds the cards one by one, 50 ms apart: a card asks its device as it is made and hears the answer once added. */
    private suspend fun addCards(vararg cards: () -> View) = cards.forEach {
        // The lambdas defer construction, so each card is created only after its delay. For
        // example, six cards take about 300 ms to appear.
        delay(50)
        ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, it())
    }

    /** The one place that picks the cards of a device, by platform and pid. */
    private fun loadCards(info: DeviceInfo) {
        // Set before the coroutine starts, so a second call that arrives while cards are still
        // being added returns at once.
        if (cardsLoaded) return
        cardsLoaded = true
        lifecycleScope.launch {
            val ctx = requireContext()
            when (platform()) {
                2 -> {
                    addCards({ AncView4Lorvevel.create(ctx, info) }, { EQViewLorvevel.create(ctx, info) }, { SoundModeViewLorvevel.create(ctx, info) },
                        { TouchControlViewLorvevel.createForDevice(ctx, info) }, { LightViewLorvevel4JT1001.create2(ctx, info) }, { SafeHearingLorvevel.create(ctx, info) })
                    // The update card is added last, with no delay. It is kept in
                    // firmwareUpdateView and receives this fragment.
                    ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, com.evsaza.jlab.widget.ota.OtaViewLorvevel.create(ctx, info, this@ControlFragment).also { firmwareUpdateView = it })
                }
                // Unlike addCards, this branch builds every card up front and spaces out only
                // their adding. listOfNotNull drops the null entries for unsupported options, and
                // the spread array contributes either the remote button alone or three cards. For
                // the timer, pid 24 with a version that parses to 31 gets no interval timer, while
                // a version of 32 gets one.
                1 -> {
                    // Speakers (category 3) get the delay mode where SoundModeViewSpeakerJL allows it, then
                    // the remote (soundbar 68) or lighting, battery saver and lab sync; the others the headset cards.
                    val cards = if (PidTypeResolver.resolveCategory(info.pid, info.vid) == 3) listOfNotNull(
                        EQHeadsetView.create(ctx, info),
                        if (SoundModeViewSpeakerJL.isDelayModeSupported(info)) SoundModeViewSpeakerJL.create17(ctx, info) else null,
                        *(if (info.pid == "68") arrayOf<View>(WidgetRemoteViewBinding.inflate(layoutInflater).apply { remoteButton.click { RemoteFragment.start(ctx, info) } }.root)
                        else arrayOf<View>(LightingView.create(ctx, info), BatterySaverView.create(ctx, info), LabSyncView.companion.create(ctx, info))),
                        SleepTimerJL.create(ctx, info),
                        VoicePromptsJL(ctx, null).apply { setDeviceInfo(info) }
                    ) else listOfNotNull(
                        EQHeadsetView.create(ctx, info),
                        AncView4Jieli(ctx, null).apply { setDevice(info) },
                        // The models whose keys run the timer (FunctionListBuilder.TIMER_PIDS; pid 24 from firmware 32).
                        if (info.pid in FunctionListBuilder.TIMER_PIDS && (info.pid != "24" || NumberExtractor.INSTANCE.parseInt(info.versionName) >= 32))
                            IntervalTimerView.create(ctx, info) else null,
                        SoundModeView.create(ctx, info),
                        SpatialAudioViewJL.create(ctx, info),
                        HearYourselfView.FACTORY.create(ctx, info),
                        BackgroundNoiseView.create(ctx, info),
                        AutoSensorsViewJL.create(ctx, info),
                        VoicePromptsJL(ctx, null).apply { setDeviceInfo(info) },
                        BluetoothConnectionsView.companion.create(ctx, info)
                    )
                    // These cards already exist, so only their adding is spaced 50 ms apart.
                    for (card in cards) {
                        delay(50)
                        ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, card)
                    }
                    ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, com.evsaza.jlab.widget.ota.OtaViewJL.create(ctx, info, this@ControlFragment).also { firmwareUpdateView = it })
                }
                3 -> {
                    // Pids RTK30 and RTK00 get the ANC card ahead of the other three; other pids
                    // of this platform start with EQ.
                    if (info.pid == "RTK30" || info.pid == "RTK00") addCards({ AncView4Realtek.create(ctx, info) })
                    addCards({ EQViewRealtek.create(ctx, info) }, { TouchControlViewRealtek.create(ctx, info) }, { LightViewRealtek.create(ctx, info) })
                    ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, com.evsaza.jlab.widget.ota.OtaViewRealtek.create15(ctx, info, this@ControlFragment).also { firmwareUpdateView = it })
                }
                // Codes 5 and 7 hand the device and the container to other functions instead of
                // listing cards here.
                5 -> addDeviceViews(info.pid, binding.llViewContainer, info)
                4 -> {
                    addCards({ AncView4Qcy.create(ctx, info) }, { EQView4Qcy.create(ctx, info) }, { SoundModeViewQCY.create(ctx, info) }, { TouchControlView4QCY.create(ctx, info) })
                    ViewSpacingKt.addViewWithHeightSpace(binding.llViewContainer, com.evsaza.jlab.widget.ota.OtaView4Qcy.create12(ctx, info, this@ControlFragment).also { firmwareUpdateView = it })
                }
                7 -> loadCustomViews(info, binding.llViewContainer)
            }
        }
    }

    /** Back leaves this screen unless a firmware update runs. */
    fun canGoBack(): Boolean = !APP.isFirmwareUpdating()

    /**
     * Stores the flag app-wide before showing or hiding the overlay, so canGoBack and
     * onDisconnected see the update state as soon as it changes.
     */
    override fun onOtaStatusChanged(isOtaRunning: Boolean) {
        APP.setOtaInProgress(isOtaRunning)
        binding.flInterceptClickWhenOta.visibility = if (isOtaRunning) View.VISIBLE else View.GONE
    }

    /** First device info from the platform: the cards can be built, and the header shows its battery (Jieli's comes only here). */
    override fun onDeviceInfo(deviceInfo: DeviceInfo?) {
        LogUtils.d("ControlFragment device info:$deviceInfo")
        // A null info keeps the current device, and the cards and header use mDevice either way.
        deviceInfo?.let { mDevice = it }
        // Skipped when the fragment is detached, since building cards needs the context and the
        // binding.
        if (isAdded) loadCards(mDevice)
        onQuantityChanged(mDevice)
    }

    /** Battery and other updates of the device in use. */
    override fun onQuantityChanged(deviceInfo: DeviceInfo?) {
        // Bluetrum reports from its own thread: the header is drawn on the main one.
        if (isAdded) lifecycleScope.launch { binding.deviceHeaderView.refreshBattery(deviceInfo) }
    }

    /** The platform reports the link lost: back to the device list. */
    override fun onDisconnected() {
        // The isAdded check keeps parentFragmentManager from being touched after detachment.
        // During an update, a dropped link leaves the screen in place.
        if (isAdded && !APP.isFirmwareUpdating()) parentFragmentManager.popBackStack()
    }

    override fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {
        // Status 0 for the device's classic address counts as a disconnect; other devices and
        // statuses are ignored.
        if (status == 0 && device.address == mDevice.edrAddress) onDisconnected()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears what initView registered for the same platform code, found through the same
        // platform() lookup.
        when (platform()) {
            2 -> LorvevelManager.destroy4Control()
            3 -> {
                RealtekManager.destroy4Control()
                RealtekManager.clearControlListener()
            }
            5 -> BesManager.setOnDeviceInfoListener(null)
            7 -> BluetrumManager.setOnDeviceCompatCallback(null).destroyControl()
            1 -> JieliManager.destroy4Control()
        }
    }
}
