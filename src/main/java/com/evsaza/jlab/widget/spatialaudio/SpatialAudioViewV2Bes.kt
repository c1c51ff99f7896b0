/*
 * Renders an expandable spatial-audio panel for one device and keeps it in step with BesManager.
 * On attach, it registers mBesCallback and asks for the language and the spatial-audio status. The
 * language reply triggers device-info and ANC requests. A version reply decides whether head
 * tracking is supported, which enables the expand button and binds the mode buttons. The master
 * switch updates the UI at once and writes to the device after a 200 ms debounce. setDevice must
 * run before the view is attached, because every request reads mDevice.
 */
package com.evsaza.jlab.widget.spatialaudio

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.zennelia.base.common.clickWithDebounce
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSpatialAutioViewV2Binding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.widget.BaseView
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Created through Factory.create or directly; in the second case the caller must call setDevice
 * before attaching.
 */
class SpatialAudioViewV2Bes @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView(context, attrs) {

    private var binding: WidgetSpatialAutioViewV2Binding
    /**
     * Set only through setDevice; reading it earlier throws because it is lateinit.
     */
    private lateinit var mDevice: DeviceInfo

    /**
     * Mirrors the master switch, whether the user or the device set it; isSpatialAudioOff and the
     * head-tracking button styling read it.
     */
    private var spatialAudioEnabled = false
    private var headTrackingEnabled = false
    private var headTrackingPop: SpatialHeadTrackingPop? = null
    /**
     * Stays "EN" unless a language report of 1 switches it to "EU"; checkHeadTrackingSupported
     * reads it.
     */
    private var language = "EN"
    /**
     * Becomes true only once a version passes the support check, so unsupported versions are
     * re-evaluated on later reports and button clicks are bound at most once.
     */
    private var versionQueried = false
    private var version = ""
    /**
     * Latches after the first matching language report, so later reports neither change the
     * language nor repeat the device-info and ANC requests.
     */
    private var languageUpdating = false
    /**
     * Holds the pending debounced spatial-audio write so a newer toggle or detach can cancel it.
     */
    private var job: Job? = null

    override fun getExpandButton(): View = binding.titleButton
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getResetButton(): MaterialButton? = null

    /**
     * Cancelling the previous job means only the last toggle within 200 ms reaches the device; for
     * example, toggling on then off quickly sends only false.
     */
    private val mOnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        job?.cancel()
        // If no lifecycle owner is found, nothing is sent but the UI below still changes.
        job = this@SpatialAudioViewV2Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(200)
            BesManager.setSpatialAudioStatus(mDevice.edrAddress, isChecked)
        }

        // The UI is updated immediately, without waiting for the device to confirm.
        setSpatialAudioEnabled(isChecked)
        setHeadTrackingButtonUIs(isChecked)
    }

    /**
     * Only this view's device is handled where BluetoothAddressMatcher.isSameAddress is checked.
     * Responses that change state re-query it so the UI follows what the device reports.
     */
    private val mBesCallback = object : BesCallback {

        override fun onSpatialAudioChanged(mac: String, isOn: Boolean) {
            if (BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, mac) == false) return
            setSpatialAudioEnabled(isOn)
        }

        // Only stores the flag and restyles the buttons; the master switch state comes from
        // spatialAudioEnabled.
        override fun onHeadTrackingStatusChanged(mac: String, isOn: Boolean) {  // 获取陀螺仪状态
            if (BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, mac) == false) return
            LogUtils.e("当前头部追踪功能是否开启:$isOn,空间音频总开关是否开启:$spatialAudioEnabled")
            headTrackingEnabled = isOn
            setHeadTrackingButtonUIs(spatialAudioEnabled)
        }

        // A successful calibration advances the pop-up to step 3; a failure closes it.
        override fun onGyroscopeCalibrationRes(mac: String, success: Boolean) { // 设置陀螺仪
            LogUtils.d("setGyroscopeCalibrationRes success:$success")
            if (success) {
                headTrackingPop?.showStep(3)
            } else {
                headTrackingPop?.dismiss()
            }
        }

        override fun onVersionReceived(mac: String?, version: String) {
            if (BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, mac) == false) return

            // Once support has been confirmed, later version reports are ignored.
            if (versionQueried) return

            this@SpatialAudioViewV2Bes.version = version

            if (checkHeadTrackingSupported(version)) {
                bindButtonClicks()
                versionQueried = true
                // The expand button is enabled only on a supported version and disabled otherwise,
                // so unsupported devices cannot open the panel.
                expandButton.isEnabled = true
                BesManager.getHeadTrackingStatus(mDevice.edrAddress)
            } else {
                expandButton.isEnabled = false
            }

        }

        override fun onBatteryReceived(mac: String, language: Int) {
            if (languageUpdating) return
            if (BluetoothAddressMatcher.isSameAddress(mDevice.edrAddress, mac) == false) return

            LogUtils.e("得到语言:$language")

            // Values other than 0 and 1 keep the previous language.
            when (language) {
                0 -> {
                    this@SpatialAudioViewV2Bes.language = "EN"
                    LogUtils.d("美版")
                }

                1 -> {
                    this@SpatialAudioViewV2Bes.language = "EU"
                    LogUtils.d("欧版")
                }
            }

            LogUtils.d("得到语言后再获取固件版本和anc数据")
            // The language is recorded before device info is requested, and
            // checkHeadTrackingSupported depends on it; a 20 ms gap separates the two commands.
            this@SpatialAudioViewV2Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                BesManager.sendDeviceInfoCommand(mDevice)
                delay(20)
                BesManager.getAncData(mDevice.edrAddress)
            }

            languageUpdating = true
        }

        override fun onSetHeadTrackingStatusRes(mac: String, success: Boolean) {
            LogUtils.d("onSetHeadTrackingStatusRes success:$success, then getHeadTrackingStatus again")
            // Re-queries whether or not the write succeeded, so headTrackingEnabled and the
            // buttons follow the device's actual state.
            BesManager.getHeadTrackingStatus(mDevice.edrAddress)
        }
    }

    fun setDevice(device: DeviceInfo) {
        this.mDevice = device
    }

    /**
     * Detaches the listener around setChecked so a device-driven update does not echo back as a
     * new write.
     */
    fun setSpatialAudioEnabled(enabled: Boolean) {
        spatialAudioEnabled = enabled
        binding.enableSwitch.setOnCheckedChangeListener(null)
        binding.enableSwitch.setChecked(enabled)
        binding.enableSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener)
        setStyleByDeviceRealEnableStatus(enabled)
    }

    fun checkHeadTrackingSupported(version: String): Boolean {
        // A report of 1 in onBatteryReceived sets "EU", so the version digits are never checked
        // for such devices.
        if (language == "EU") {
            LogUtils.d("欧版：支持头部追踪")
            return true
        }
        // The EU language skips this check; otherwise the version's digits must be at least 1040.
        val versionNumber: Int = NumberExtractor.INSTANCE.parseInt(version)
        // Example: digits parsing to 1039 return false, and 1040 or more return true.
        if (versionNumber >= 1040) {
            LogUtils.d("支持头部追踪")
            return true
        }
        LogUtils.d("这个版本不支持头部追踪功能。Need 1.0.40 above")
        return false

    }

    /**
     * Each button does nothing while the master switch is off; requests only go to the device, and
     * the UI changes when the callbacks report back.
     */
    fun bindButtonClicks() {
        // 标准模式：关闭头部追踪
        binding.standardButton.clickWithDebounce {
            if (isSpatialAudioOff()) return@clickWithDebounce

            BesManager.setHeadTrackingStatus(mDevice.edrAddress, false)
        }
        binding.wheadTrackingButton.clickWithDebounce {
            if (isSpatialAudioOff()) return@clickWithDebounce

            // Avoids sending a redundant enable when the last reported head-tracking status is
            // already on.
            if (headTrackingEnabled) {
                LogUtils.d("当前头部追踪已经打开，不需要再次打开")
                return@clickWithDebounce
            }

            BesManager.setHeadTrackingStatus(mDevice.edrAddress, true)
        }
        binding.recalibrateTrackingButton.clickWithDebounce {
            if (isSpatialAudioOff()) return@clickWithDebounce

            // The pop-up's first callback starts gyroscope calibration; onGyroscopeCalibrationRes
            // then moves it on or dismisses it, and its finish callback turns head tracking on.
            headTrackingPop = SpatialHeadTrackingPop.create19(
                context = context,
                // 1.进入陀螺仪校准模式
                onStartCallback = {
                    LogUtils.d("开启陀螺仪校准")
                    BesManager.setGyroscopeCalibration(mDevice.edrAddress, true)
                },
                // 2.开启头部追踪
                onFinishCallback = {
                    LogUtils.d("开启空间音频")
                    BesManager.setHeadTrackingStatus(mDevice.edrAddress, true)
                }
            )
        }
    }

    fun isSpatialAudioOff(): Boolean {
        if (!spatialAudioEnabled) {
            LogUtils.d("空间音频总开关没有开启")
            return true
        }
        return false
    }

    private fun bindCheckedListener() {
        binding.enableSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener)
    }

    /**
     * Dims the button to 0.38 alpha with the default background tint and no stroke.
     */
    private fun setButtonDisable(button: MaterialButton) {
        val disableColor = ContextCompat.getColor(context, R.color.default_bg_color)
        button.strokeWidth = 0
        button.alpha = 0.38f
        button.backgroundTintList = ColorStateList.valueOf(disableColor)
    }

    /**
     * Same shape as setButtonDisable, but with 0.7 alpha and the disable_bg_color tint.
     */
    private fun setButtonNormal(button: MaterialButton) {
        val disableColor =
            ContextCompat.getColor(context, R.color.disable_bg_color)
        button.strokeWidth = 0
        button.alpha = 0.7f
        button.backgroundTintList = ColorStateList.valueOf(disableColor)
    }

    /**
     * Switch on with head tracking on dims the standard button; switch on with head tracking off
     * dims the other two; switch off shows all three at 0.7.
     */
    private fun setHeadTrackingButtonUIs(isChecked: Boolean) {
        if (isChecked) {
            if (headTrackingEnabled) {
                setButtonDisable(binding.standardButton)
                setButtonNormal(binding.wheadTrackingButton)
                setButtonNormal(binding.recalibrateTrackingButton)
            } else {
                setButtonNormal(binding.standardButton)
                setButtonDisable(binding.wheadTrackingButton)
                setButtonDisable(binding.recalibrateTrackingButton)
            }
        } else {
            setButtonNormal(binding.standardButton)
            setButtonNormal(binding.wheadTrackingButton)
            setButtonNormal(binding.recalibrateTrackingButton)

        }
    }

    /**
     * The title goes to full alpha with the normal background when on, and 0.8 alpha with the
     * disabled background when off.
     */
    private fun setStyleByDeviceRealEnableStatus(deviceEnabled: Boolean) {
        if (deviceEnabled) {
            binding.titleButton.alpha = 1f
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        } else {
            binding.titleButton.alpha = 0.8f
            binding.container.setBackgroundResource(R.drawable.control_button_bg_allr8_disable)
        }
    }

    companion object Factory {
        fun create(context: Context, device: DeviceInfo): SpatialAudioViewV2Bes {
            return SpatialAudioViewV2Bes(context).apply {
                setDevice(device)
            }
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates straight into this view with attachToRoot set, then binds the resulting
        // hierarchy.
        val view = inflater.inflate(R.layout.widget_spatial_autio_view_v2, this, true)
        binding = WidgetSpatialAutioViewV2Binding.bind(view)
        // The panel starts in the off style until the device reports its status.
        setStyleByDeviceRealEnableStatus(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        bindCheckedListener()

        // The callback is registered before the requests below so their replies are not missed.
        BesManager.registerCallback(mBesCallback)

        this@SpatialAudioViewV2Bes.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            BesManager.getLanguage(mDevice.edrAddress)
            BesManager.requestSpatialAudioStatus(mDevice.edrAddress)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any debounced write that has not yet been sent, so it never fires after detach.
        job?.cancel()
        BesManager.unregisterCallback(mBesCallback)
    }


}
