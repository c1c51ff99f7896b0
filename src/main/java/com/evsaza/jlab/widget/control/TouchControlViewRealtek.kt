/*
 * Shows and edits the touch-key mapping of a Realtek (realsil bbpro SDK) earbud pair, with a
 * column of click buttons for the left bud and one for the right bud, plus an enable switch and a
 * reset button. On attach it registers mVendorModelCallback, asks for the key map in a coroutine
 * stored in job, and asks for the lock state. The device answers through the callback: a key map
 * report cancels job, is cached in keyMmiSettings and is drawn by setKeyDataUI, while mask 38
 * drives the switch. Choosing a function in the popup changes the matching cached setting and
 * sends it to the device as four bytes. The SDK manager is looked up lazily from mDevice, so a
 * device must be bound before attach.
 */
package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBinding
import com.evsaza.jlab.platform.realtek.RealtekKeyManager
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager
import com.realsil.sdk.bbpro.PeripheralConnectionManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.keymapping.ResetKeyMmiMapReq
import com.realsil.sdk.bbpro.model.KeyMmiSettings
import com.realsil.sdk.bbpro.vendor.VendorModelCallback
import cn.zennelia.base.common.clickWithDebounce
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Each earbud is identified by bud (1 is left, 2 is right) and each gesture by clickType (1, 2, 3
 * or 5); these pairs tie the buttons, the analytics names and the SDK settings together.
 */
class TouchControlViewRealtek(context: Context, attrs: AttributeSet? = null) :
    ControlBase(context, attrs) {
    /**
     * inflate with attachToRoot true adds the layout under this view, and bind then wraps that
     * inflated root.
     */
    private val binding = WidgetTouchControlViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view, this, true)
    )

    /**
     * These overrides give ControlBase the views it needs for expanding, for the enable switch and
     * for reset.
     */
    override fun getRootContainer(): LinearLayoutCompat = binding.rootLayout
    override fun getExpandButton(): View = binding.mbEqExpand
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getSwitch(): SwitchMaterial = binding.mscEnable
    override fun getResetButton(): MaterialButton = binding.mbUndo
    override fun getButtonContainer(): ConstraintLayout = binding.clButtonContainer

    /**
     * Both lists are set only in initView, so updateDeviceInfo fails with an uninitialized
     * lateinit if it runs before the view is attached.
     */
    private lateinit var mLeftTabViews: List<View>
    private lateinit var mRightTabViews: List<View>

    companion object {
        // Binding the device before the view is attached means mDevice is already set when
        // onAttachedToWindow first reads beeProManager.
        fun create(context: Context, deviceInfo: DeviceInfo): TouchControlViewRealtek {
            return TouchControlViewRealtek(context).apply { bindDevice(deviceInfo) }
        }
    }

    override fun isExpandable(): Boolean = true

    /**
     * Holds the retry query coroutine; it is cancelled by the first key map report or on detach.
     */
    private var job: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // initView must run before updateDeviceInfo, because it fills the tab lists that
        // updateDeviceInfo loops over.
        initView()
        // The callback is registered before any query is sent, so a fast reply is still received.
        beeProManager.vendorClient.registerCallback(mVendorModelCallback)
        // If no lifecycle owner is found, job stays null and no key map query is sent.
        job = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            queryKeyDataCMD(mDevice)
            // The second query runs one second later only if no report has cancelled job in the
            // meantime.
            delay(1000)
            LogUtils.e("1秒后再次执行queryKeyDataCMD")
            queryKeyDataCMD(mDevice)
        }
        updateDeviceInfo(mDevice)
        // The answer comes back through onDeviceInfoChanged with mask 38.
        beeProManager.vendorClient.getLockButtonState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        beeProManager.vendorClient.unregisterCallback(mVendorModelCallback)
        job?.cancel()
    }

    /**
     * The deviceInfo argument is ignored and the cached list is drawn; before the first report
     * that list is null, so only refreshButtonState runs.
     */
    override fun setKeyData(deviceInfo: DeviceInfo) {
        setKeyDataUI(keyMmiSettings)
    }

    override fun onFunctionEnableChanged(enabled: Boolean) {
        // This flips the device state instead of setting it to enabled; the switch UI is updated
        // when the device reports mask 38.
        beeProManager.vendorClient.toggleLockButton()
    }

    /**
     * Last key map reported by the device, shared by the callback, setKeyData and the popup
     * handler; it is null until the first report arrives.
     */
    private var keyMmiSettings: List<KeyMmiSettings>? = null

    /**
     * Called on every attach, so the click listeners and tab lists are rebuilt each time the view
     * is re-attached.
     */
    override fun initView() {
        super.initView()
        bindTabClicks()
        bindResetButton()
        // The first entry in each list is the side label, so hiding a side hides its label along
        // with its four buttons.
        mLeftTabViews = listOf(
            binding.tvLeftControl, binding.tcvTab1Left, binding.tcvTab2Left,
            binding.tcvTab3Left, binding.tcvTabLongLeft,
        )
        mRightTabViews = listOf(
            binding.tvRightControl, binding.tcvTab1Right, binding.tcvTab2Right,
            binding.tcvTab3Right, binding.tcvTabLongRight,
        )
    }

    override fun bindDevice(deviceInfo: DeviceInfo) {
        super.bindDevice(deviceInfo)
    }

    /**
     * Only 1, 2, 3 and 5 get names; any other clickType, such as 4, gives an empty string.
     */
    private fun tabName(clickType: Int) = when (clickType) {
        1 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_1)
        2 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_2)
        3 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_3)
        5 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_long)
        else -> ""
    }

    private fun controlName(bud: Int) = when (bud) {
        1 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
        2 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
        else -> ""
    }

    /**
     * Each button passes its (clickType, bud) pair; for example, tcvTab2Right opens the popup with
     * clickType 2 and bud 2.
     */
    private fun bindTabClicks() {
        // Tab 1
        binding.tcvTab1Left.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(1, 1, v, v.currentKeyData)
        }
        binding.tcvTab1Right.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(1, 2, v, v.currentKeyData)
        }
        // Tab 2
        binding.tcvTab2Left.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(2, 1, v, v.currentKeyData)
        }
        binding.tcvTab2Right.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(2, 2, v, v.currentKeyData)
        }
        // Tab 3
        binding.tcvTab3Left.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(3, 1, v, v.currentKeyData)
        }
        binding.tcvTab3Right.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(3, 2, v, v.currentKeyData)
        }
        // Tab Long
        binding.tcvTabLongLeft.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(5, 1, v, v.currentKeyData)
        }
        binding.tcvTabLongRight.clickWithDebounce { view ->
            val v = view as TouchControlButton
            showKeySwitchPopup(5, 2, v, v.currentKeyData)
        }
    }

    private fun bindResetButton() {
        // The analytics event is sent whatever the reset result is.
        binding.mbUndo.clickWithDebounce({
            this@TouchControlViewRealtek.resetKeyMap()
            AnalyticsTracker.INSTANCE.captureResetTouchControls(context, mDevice)
        })
    }

    /**
     * deviceInfo is not used, and the keyMmiMap value is thrown away; the view gets the list only
     * from onKeyMapSettingsReported. Each call starts its own coroutine, so cancelling job does
     * not stop one that has already launched.
     */
    private fun queryKeyDataCMD(deviceInfo: DeviceInfo?) {
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            beeProManager.vendorClient.keyMmiMap
        }
    }

    private fun resetKeyMap() {
        // Only a result code of 0 redraws the buttons, and it uses RealtekKeyManager's settings,
        // so keyMmiSettings keeps its old values until the next report.
        val resetCMD = beeProManager.vendorClient.sendAppReq(ResetKeyMmiMapReq.Builder().build())
        LogUtils.v("resetCMD：$resetCMD")
        if (resetCMD.code == 0) {
            setKeyDataUI(RealtekKeyManager.instance.getMmiSettings())
        }
    }

    private var keySwitchPopup: RealtekKeySwitchPopup? = null

    private fun showKeySwitchPopup(
        clickType: Int,
        bud: Int,
        atView: TouchControlButton,
        functionData: FunctionData?,
        width: Int? = atView.width     // 允许外部自定义宽度
    ) {
        // Without a bound device, no popup is shown.
        if (mDevice == null) return
        keySwitchPopup = RealtekKeySwitchPopup.create(
            context,
            atView,
            width,
            null,
            functionData,
            onKeySelected = { newData ->
                atView.updateRealtekKey(bud, clickType, newData, mDevice)

                val keyMmiSettings = keyMmiSettings ?: return@create
                // 找到匹配的 setting
                val setting = keyMmiSettings.firstOrNull {
                    // The fields of KeyMmiSettings are bytes, so the Int arguments are converted
                    // before the comparison.
                    it.bud == bud.toByte() && it.clickType == clickType.toByte()
                } ?: return@create
                // 更新 mmiIndex
                keyMmiSettings[keyMmiSettings.indexOf(setting)].apply {
                    // toByte keeps only the low 8 bits; a functionCode of 200 would be stored as
                    // -56.
                    this.mmiIndex = newData.functionCode.toByte()
                    // The cached object is changed in place, so keyMmiSettings matches what was
                    // just sent to the device.
                    saveKeyMapping(this)

                    AnalyticsTracker.INSTANCE.captureTouchControls(
                        context,
                        tabName(clickType),
                        controlName(bud),
                        newData.nameStringId,
                        mDevice
                    )
                }
            }
        )
    }

    fun updateDeviceInfo(deviceInfo: DeviceInfo?) {
        // A null argument leaves mDevice and the visibility unchanged.
        if (deviceInfo == null) return

        mDevice = deviceInfo
        LogUtils.v("左耳电量:${deviceInfo.leftDeviceQuantity},右耳电量:${deviceInfo.rightDeviceQuantity}")
        LogUtils.v("是否双耳:${deviceInfo.leftDeviceQuantity > 0 && deviceInfo.rightDeviceQuantity > 0}")
        mLeftTabViews.forEach {
            // INVISIBLE keeps the space of a missing side, so the other column does not move; a
            // side counts as present when its quantity is above 0.
            it.visibility = if (deviceInfo.leftDeviceQuantity > 0) View.VISIBLE else View.INVISIBLE
        }
        mRightTabViews.forEach {
            it.visibility = if (deviceInfo.rightDeviceQuantity > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    fun saveKeyMapping(setting: KeyMmiSettings) {
        // Byte order is bud, scenario, clickType, mmiIndex; for example, a left double tap becomes
        // [1, scenario, 2, mmiIndex].
        val bytes = byteArrayOf(setting.bud, setting.scenario, setting.clickType, setting.mmiIndex)

        beeProManager.vendorClient.setKeyMmiMap(bytes)
        refreshButtonState()
    }

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    val mVendorModelCallback = object : VendorModelCallback() {
        override fun onDeviceInfoChanged(
            mask: Int, rtkDeviceInfo: com.realsil.sdk.bbpro.model.DeviceInfo
        ) {
            super.onDeviceInfoChanged(mask, rtkDeviceInfo)
            when (mask) {
                38 -> {
                    LogUtils.v("SET_LISTENING_MODE_STATE")
                    // A lockButtonStatus of 0 shows touch control as enabled, and any other value
                    // shows it as disabled.
                    val isEnable = rtkDeviceInfo.lockButtonStatus == 0
                    // lifecycleScope runs on the main dispatcher, so the switch is updated on the
                    // UI thread.
                    this@TouchControlViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        setTouchControlIsEnableUI(isEnable)
                    }
                }

                37 -> {
                    // Mask 37 is only logged, and other masks are ignored.
                    LogUtils.v("GET_LISTENING_MODE_CYCLE")
                }
            }
        }

        override fun onKeyMapSettingsReported(mmiSettingsList: MutableList<KeyMmiSettings>?) {
            super.onKeyMapSettingsReported(mmiSettingsList)
            LogUtils.v("onKeyMapSettingsReported：${Gson().toJson(mmiSettingsList)}")
            // This stops the delayed second query once a report has arrived.
            job?.cancel()
            // A null list is stored as well, which clears the cache.
            keyMmiSettings = mmiSettingsList
            this@TouchControlViewRealtek.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // mDevice!! throws if the report arrives while no device is bound.
                setKeyData(mDevice!!)
            }
        }

        override fun onRwsKeyMapSettingsReported(mmiSettingsList: MutableList<KeyMmiSettings>?) {
            super.onRwsKeyMapSettingsReported(mmiSettingsList)
            // RWS key map reports are only logged and do not change the cache.
            LogUtils.v("onRwsKeyMapSettingsReported：${Gson().toJson(mmiSettingsList)}")
        }

        override fun onOperationComplete(rspOp: Int, status: Byte) {
            super.onOperationComplete(rspOp, status)
            LogUtils.v("onOperationComplete:indicator:$rspOp,status:$status")
            // rspOp 56 is only logged; the reset result that the UI acts on comes from sendAppReq
            // in resetKeyMap.
            if (rspOp == 56) {
                LogUtils.v("重置按键是否成功:$status")
            }
        }
    }

    /**
     * The manager is resolved on first use and then cached, so later changes to mDevice through
     * updateDeviceInfo do not switch it; a null address is passed if mDevice is null, and !!
     * throws if no manager comes back.
     */
    private val beeProManager: PeripheralConnectionManager
        get() {
            if (peripheralManager == null) {
                peripheralManager = MultiPeripheralConnectionManager.getInstance(context)
                    .getPeripheralConnectionManager(mDevice?.edrAddress)
            }
            return peripheralManager!!
        }

    private var peripheralManager: PeripheralConnectionManager? = null

    /**
     * Each setting is routed by bud and then clickType to one button; for example, bud 2 with
     * clickType 3 updates tcvTab3Right with findFunction(mmiIndex, 2, 3). Any other pair is
     * skipped.
     */
    private fun setKeyDataUI(keyDataList: List<KeyMmiSettings>?) {
        keyDataList?.forEach {
            if (it.bud == 1.toByte()) {
                when (it.clickType) {
                    1.toByte() -> {
                        binding.tcvTab1Left.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    2.toByte() -> {
                        binding.tcvTab2Left.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    3.toByte() -> {
                        binding.tcvTab3Left.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    5.toByte() -> {
                        binding.tcvTabLongLeft.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }
                }
            } else if (it.bud == 2.toByte()) {
                when (it.clickType) {
                    1.toByte() -> {
                        binding.tcvTab1Right.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    2.toByte() -> {
                        binding.tcvTab2Right.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    3.toByte() -> {
                        binding.tcvTab3Right.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }

                    5.toByte() -> {
                        binding.tcvTabLongRight.updateRealtekKey(
                            it.bud.toInt(),
                            it.clickType.toInt(),
                            RealtekKeyManager.instance.findFunction(
                                it.mmiIndex.toInt(),
                                it.bud.toInt(),
                                it.clickType.toInt()
                            ),
                            mDevice
                        )
                    }
                }
            }
        }
        // This runs even when the list is null or empty.
        refreshButtonState()
    }

}
