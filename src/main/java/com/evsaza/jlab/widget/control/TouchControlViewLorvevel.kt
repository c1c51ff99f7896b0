/*
 * Shows an expandable card of eight touch-gesture buttons and keeps them in step with the earbuds'
 * gesture settings through the Lorvevel SDK device control. On attach it reads the master touch
 * switch and the gesture list. It caches that list in gestureSettings and, after a short delay on
 * the view-tree lifecycle scope, paints every button from it. Choosing a function in a button's
 * popup updates that button, patches the matching cached entry and writes the whole list back.
 * Undo rebuilds defaults, drops gestures for an absent earbud side and writes them. The `both`
 * flag, derived from the bound device's left and right quantities, decides whether popup picks are
 * accepted.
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
import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelGestureMsg
import com.lorvevel.sdk.api.message.LorvevelGestureSettings
import com.lorvevel.sdk.api.utils.LorvevelMessageID
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.gesture.GestureFunctions
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

// Gesture ids: odd = left earbud, even = right earbud
class TouchControlViewLorvevel constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ControlBase(context, attrs) {

    /**
     * Holds the most recently created popup so onDetachedFromWindow can dismiss it; each button
     * click overwrites it with a new one.
     */
    private var keySwitchPopup: LorvevelKeySwitchPopup? = null
    /**
     * Cache shared by the read, edit, reset and filter paths. Popup edits mutate its entries in
     * place and resend it whole. It stays null until the device answers, so an edit made before
     * then changes only the button.
     */
    private var gestureSettings: List<LorvevelGestureSettings>? = null
    /**
     * True only when left and right quantities are both above zero, e.g. left 1 and right 0 gives
     * false; set by bindDevice and updateIfBothEarbuds.
     */
    private var both = false

    private val binding = WidgetTouchControlViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view, this)
    )

    override fun getSwitch(): SwitchMaterial = binding.mscEnable
    override fun getExpandButton(): View = binding.mbEqExpand
    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout
    override fun getResetButton(): MaterialButton = binding.mbUndo
    override fun getButtonContainer(): ConstraintLayout = binding.clButtonContainer
    override fun getRootContainer(): LinearLayoutCompat = binding.rootLayout

    override fun isExpandable(): Boolean = true

    /**
     * initView wires the listeners before the two reads are sent; queryKeyDataCMD captures mDevice
     * as it is at attach time, so bind the device before attaching.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
        queryTouchStatus()
        queryKeyDataCMD(mDevice)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismisses only the last popup created; the cached settings and both flag are kept.
        keySwitchPopup?.dismiss()
    }

    override fun bindDevice(device: DeviceInfo) {
        super.bindDevice(device)
        // This only decides whether popup picks are accepted; it does not repaint the buttons.
        both = device.leftDeviceQuantity > 0 && device.rightDeviceQuantity > 0
    }

    // region 初始化

    override fun initView() {
        super.initView()
        setupClickListeners()
        setupUndoButton()
    }

    private fun setupClickListeners() {
        // Each button passes a fixed gesture id: 1/2 for tab 1, 3/4 for tab 2, 7/8 for tab 3 and
        // 5/6 for long press, odd for left and even for right. Clicks within 200 ms are debounced.
        ClickUtils.setDebouncedClickListener(binding.tcvTab1Left, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(1, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTab1Right, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(2, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTab2Left, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(3, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTab2Right, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(4, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTab3Left, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(7, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTab3Right, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(8, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTabLongLeft, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(5, atView, atView.currentKeyData)
        }
        ClickUtils.setDebouncedClickListener(binding.tcvTabLongRight, 200L) { view ->
            val atView = view as TouchControlButton
            showKeySwitchPopup(6, atView, atView.currentKeyData)
        }
    }

    private fun setupUndoButton() {
        // Resets first and then reports the reset to analytics with the bound device.
        ClickUtils.setDebouncedClickListener(binding.mbUndo, 200L) { _ ->
            resetGestureSettings()
            AnalyticsTracker.INSTANCE.captureResetTouchControls(context, mDevice)
        }
    }

    // endregion

    // region 快捷键popup

    private fun showKeySwitchPopup(
        gestureId: Int,
        atView: TouchControlButton,
        currentKey: FunctionData?,
        width: Int? = atView.width
    ) {
        // Without a bound device no popup opens, so the both flag and cache are never consulted.
        if (mDevice == null) {
            return
        }
        // width defaults to the button's width at call time; the callback receives the
        // FunctionData the user picked.
        keySwitchPopup = LorvevelKeySwitchPopup.create(context, atView, width, null, currentKey) { newData ->
            if (!both) {
                ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
                return@create
            }

            // The button is updated before the device write, and even when the cache is null and
            // nothing is sent.
            atView.updateFunctionKey(gestureId, newData, mDevice)

            // 更新数据
            gestureSettings?.let { gestureSettings ->
                val index = gestureSettings.indexOfFirst { it.gestureId == gestureId }
                // If the id has no entry, for example in a list that holds only one side, the list
                // is still sent unchanged while the button shows the new function.
                if (index != -1) {
                    gestureSettings[index].setActionId(newData.functionCode)
                }
                // The whole cached list is written, not just the edited entry.
                updateKeyCMD(gestureSettings)

                // Example: gesture 7 yields the tab_3 label and the left_control label for the
                // analytics event.
                val tabIndex = getTabLabel(gestureId)
                val gestureType = getControlLabel(gestureId)
                AnalyticsTracker.INSTANCE.captureTouchControls(
                    context,
                    tabIndex,
                    gestureType,
                    newData.nameStringId,
                    mDevice
                )
            }
        }
    }

    /**
     * Ids 5/6 map to the long-press tab and 7/8 to tab 3, so id order does not follow tab order;
     * ids outside 1 to 8 give an empty string.
     */
    private fun getTabLabel(gestureId: Int): String = when (gestureId) {
        1, 2 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_1)
        3, 4 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_2)
        5, 6 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_long)
        7, 8 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_3)
        else -> ""
    }

    /**
     * Odd ids give the left label and even ids the right label; any other id gives an empty
     * string.
     */
    private fun getControlLabel(gestureId: Int): String = when (gestureId) {
        1 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
        3 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
        7 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
        5 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
        2 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
        4 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
        8 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
        6 -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
        else -> ""
    }

    // endregion

    // region 数据设置

    fun queryTouchStatus() {
        LorvevelSDK.getInst().lorvevelDeviceControl.getTouchStatus(object : LorvevelDeviceListener {
            override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                if (status == LorvevelStatusCode.STATUS_SUCCESS) {
                    // Accepts only a TOUCH_STATUS message with Int content; 1 means enabled and
                    // any other integer means disabled.
                    if (msg != null && msg.msgID == LorvevelMessageID.TOUCH_STATUS && msg.msgContent is Int) {
                        val isEnable = msg.msgContent as Int == 1
                        LogUtils.v("Touch Control总开关是否开启:$isEnable")

                        // The UI change runs on the view-tree lifecycle owner's scope; if none is
                        // found the result is dropped without error.
                        this@TouchControlViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            setTouchControlIsEnableUI(isEnable)
                        }
                    }
                }
            }

            // Change notifications are only logged; the switch UI is updated from onRead alone.
            override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                LogUtils.v("getTouchStatus1 onChanged")
            }
        })
    }

    private fun queryKeyDataCMD(device: DeviceInfo?) {
        // The result comes back through onRead; a failed status leaves the cache and buttons as
        // they were.
        LorvevelSDK.getInst().lorvevelDeviceControl.getGestureStatus(
            255,
            object : LorvevelDeviceListener {
                override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                    if (status == LorvevelStatusCode.STATUS_SUCCESS) {
                        // A successful reply that is not a gesture message is ignored and the
                        // previous cache stays.
                        if (msg !is LorvevelGestureMsg) {
                            return
                        }
                        // Replaces the cache with the device's list; later popup edits mutate
                        // these same entries.
                        gestureSettings = msg.msgContent as MutableList<LorvevelGestureSettings>
                        LogUtils.v("得到按键数据:${Gson().toJson(gestureSettings)}")

                        this@TouchControlViewLorvevel.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                            // Waits 100 ms before painting the buttons from the cache.
                            delay(100)
                            // Uses the device passed when the query started, not the current
                            // mDevice. The update is skipped when it is null.
                            setKeyData(device ?: return@launch)
                        }
                    }
                }

                override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                }
            })
    }

    /**
     * Paints from the cached gestureSettings; the device argument does not change the result.
     */
    override fun setKeyData(device: DeviceInfo) {
        setKeyDataUI(gestureSettings)
    }

    /**
     * Works in two passes: every button is first set to function code 0 for its id, with the two
     * trailing flags false. Then the entries that exist overwrite their buttons. A null list
     * leaves all eight at code 0.
     */
    private fun setKeyDataUI(gestureSettings: List<LorvevelGestureSettings>?) {
        // 默认所有按键先设为功能码0
        mapOf(
            1 to binding.tcvTab1Left,
            2 to binding.tcvTab1Right,
            3 to binding.tcvTab2Left,
            4 to binding.tcvTab2Right,
            7 to binding.tcvTab3Left,
            8 to binding.tcvTab3Right,
            5 to binding.tcvTabLongLeft,
            6 to binding.tcvTabLongRight,
        ).forEach { (gestureId, view) ->
            view.updateFunctionKey(
                gestureId,
                GestureFunctions.INSTANCE.findFunction(
                    0x00,
                    gestureId
                ),
                mDevice,
                false,
                false
            )
        }

        // Example: a list holding only gesture 2 with action X shows X on the tab 1 right button,
        // and the other seven keep the code 0 function. Ids outside 1 to 8 are skipped.
        gestureSettings?.forEach { gestureSetting ->
            when (gestureSetting.gestureId) {
                1 -> {
                    binding.tcvTab1Left.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                2 -> {
                    binding.tcvTab1Right.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                3 -> {
                    binding.tcvTab2Left.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                4 -> {
                    binding.tcvTab2Right.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                5 -> {
                    binding.tcvTabLongLeft.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                6 -> {
                    binding.tcvTabLongRight.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                7 -> {
                    binding.tcvTab3Left.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }

                8 -> {
                    binding.tcvTab3Right.updateFunctionKey(
                        gestureSetting.gestureId,
                        GestureFunctions.INSTANCE.findFunction(
                            gestureSetting.actionId,
                            gestureSetting.gestureId
                        ),
                        mDevice
                    )
                }
            }
        }

        // Afterwards the button state is refreshed and the enabled or disabled style reapplied
        // from mFunctionEnable.
        refreshButtonState()
        setButtonStyleByFunctionStatus(mFunctionEnable)
    }

    private fun resetGestureSettings() {
        // The cache is replaced with the unfiltered defaults, while only the filtered list is sent
        // and painted. The mDevice!! reads throw if no device is bound.
        gestureSettings = GestureFunctions.INSTANCE.buildGestureSettings()
        val settings =
            filterGestures(gestureSettings, mDevice!!.leftDeviceQuantity, mDevice!!.rightDeviceQuantity)
        LorvevelSDK.getInst().lorvevelDeviceControl.setGestureStatus(settings, ResetGestureListener())
        setKeyDataUI(settings)
    }

    // Removes the left gestures when left is 0 and the right gestures when right is 0
    fun filterGestures(
        gestures: List<LorvevelGestureSettings>?,
        left: Int,
        right: Int
    ): List<LorvevelGestureSettings>? {
        // Null or empty input returns null, which callers then send or paint as a null list.
        if (gestures.isNullOrEmpty()) {
            return null
        }
        val filter = mutableListOf<LorvevelGestureSettings>()
        // Filtering a new list leaves the caller's list untouched, though the entries themselves
        // are the same objects.
        filter.addAll(gestures)

        // Example: ids 1 to 8 with left 0 and right 1 leave 2, 4, 6 and 8; with both sides 0 the
        // result is an empty list, not null.
        if (left == 0) {
            run processLeft@{
                // Iterates from the end so removeAt does not shift indices that are still to be
                // checked.
                for (i in filter.size - 1 downTo 0) {
                    if (filter[i].gestureId == 1 ||
                        filter[i].gestureId == 3 ||
                        filter[i].gestureId == 7 ||
                        filter[i].gestureId == 5
                    ) {
                        filter.removeAt(i)
                    }
                }
            }
        }

        if (right == 0) {
            run processRight@{
                for (i in filter.size - 1 downTo 0) {
                    if (filter[i].gestureId == 2 ||
                        filter[i].gestureId == 4 ||
                        filter[i].gestureId == 8 ||
                        filter[i].gestureId == 6
                    ) {
                        filter.removeAt(i)
                    }
                }
            }
        }
        return filter
    }

    /**
     * Only logs the outcome; the reset UI has already been painted whatever status arrives.
     */
    class ResetGestureListener : LorvevelDeviceListener {
        override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            LogUtils.v("reset onRead:$status")
        }

        override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            LogUtils.v("reset onChanged:$status")
        }
    }

    // endregion

    // region setFunctionKey

    override fun onFunctionEnableChanged(isChecked: Boolean) {
        super.onFunctionEnableChanged(isChecked)
        // Sends 1 or 0 after the base handling, with no listener, so a failed write is not
        // reported here.
        LorvevelSDK.getInst().lorvevelDeviceControl.setTouchStatus(if (isChecked) 1 else 0, null)
    }

    fun updateIfBothEarbuds(info: DeviceInfo?) {
        LogUtils.v("updateIfBothEarbuds")
        if (info == null) {
            return
        }
        // Replaces the bound device, recomputes both and repaints from the filtered cache without
        // changing the cache itself.
        mDevice = info
        val isBoth = info.leftDeviceQuantity > 0 && info.rightDeviceQuantity > 0
        both = isBoth
        val filtered =
            filterGestures(gestureSettings, info.leftDeviceQuantity, info.rightDeviceQuantity)
        setKeyDataUI(filtered)
        // A cached list of 4 or 5 entries, together with both sides now present, triggers a fresh
        // read so the new side's gestures can be loaded.
        if (gestureSettings?.size == 4 || gestureSettings?.size == 5) {
            if (isBoth) {
                LogUtils.v("当前已经是双耳，重新获取设备数据")
                queryKeyDataCMD(mDevice)
            }
        }
    }

    fun updateKeyCMD(settings: List<LorvevelGestureSettings>?) {
        // The button state is refreshed right after sending, without waiting for the device's
        // reply, which is only logged.
        LorvevelSDK.getInst().lorvevelDeviceControl.setGestureStatus(settings, UpdateGestureListener())
        refreshButtonState()
    }

    class UpdateGestureListener : LorvevelDeviceListener {
        override fun onRead(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            LogUtils.v("updateKeyCMD:onRead:$status,msg:$msg")
        }

        override fun onChanged(status: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
            LogUtils.v("updateKeyCMD:onChanged:$status,msg:$msg")
        }
    }

    // endregion

    companion object {
        fun createForDevice(context: Context, device: DeviceInfo): TouchControlViewLorvevel {
            // Binds before the view is attached, so mDevice and both are already set when
            // onAttachedToWindow starts the reads.
            return TouchControlViewLorvevel(context).apply { bindDevice(device) }
        }
    }

}
