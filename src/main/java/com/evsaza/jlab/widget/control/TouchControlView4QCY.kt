/*
 * Lets the user assign a function to each earbud touch gesture on a headset reached through
 * QcyManager. On attach it tags the eight gesture buttons, registers controlListener and asks the
 * headset for its settings and button functions. The replies arrive through controlListener, which
 * fills keyDataMap and the button labels through setKeyDataUI. Tapping a button opens a popup. The
 * chosen function is written into keyDataMap, the whole map is pushed back to the headset, and the
 * change is logged to analytics. The tag string set by tagButtons is the gesture key shared by the
 * map, the click handlers and the analytics labels.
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
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.control.GestureMapper
import cn.zennelia.base.common.click
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout

class TouchControlView4QCY(context: Context, attrs: AttributeSet? = null) :
    ControlBase(context, attrs) {

    private val binding: WidgetTouchControlViewBinding =
        WidgetTouchControlViewBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view, this, true)
        )

    private var keySwitchPopup: KeySwitchPopup4Qcy? = null
    /**
     * Last known gesture map, from gesture key ("1"–"6", "9", "10") to function code. It stays
     * null until the headset reports or a reset runs. Until then saveButtonFunction only relabels
     * the button, and setKeyData throws.
     */
    private var keyDataMap: HashMap<String, Int>? = null

    private val controlListener = object : HeadsetListenerAdapter() {

        override fun onSleepChange(address: String?, enabled: Boolean) {
            LogUtils.d("onTouchControlsStatus:$address,isEnable:$enabled")
            // Passes the reported flag straight to the switch UI.
            setTouchControlIsEnableUI(enabled)
        }

        override fun onButtonFunctionChange(address: String?, map: HashMap<String, Int>?) {
            LogUtils.e("onTouchControlsUpdate:${Gson().toJson(map)}")
            // Replaces keyDataMap with the headset's map and relabels every button. A null map
            // throws here.
            setKeyDataUI(map!!)
        }

    }


    override fun isExpandable(): Boolean = true

    override fun getResetButton(): MaterialButton = binding.mbUndo

    override fun getSwitch(): SwitchMaterial = binding.mscEnable

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): View = binding.mbEqExpand

    override fun getRootContainer(): LinearLayoutCompat = binding.rootLayout

    override fun getButtonContainer(): ConstraintLayout = binding.clButtonContainer


    override fun setKeyData(device: DeviceInfo) {
        setKeyDataUI(keyDataMap!!)
    }

    override fun onFunctionEnableChanged(enabled: Boolean) {
        // The switch state is inverted before sending: enabling touch controls sends sleep mode
        // false.
        QcyManager.getHeadsetClient().sleepMode(mDevice.bleAddress, !enabled)
    }

    override fun initView() {
        super.initView()

        tagButtons()
        bindButtonClicks()
        bindUndoButton()
    }

    /**
     * Each handler passes the same key that tagButtons gave its button, so the popup result lands
     * on the matching map entry.
     */
    private fun handleTab1LeftClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("1", control, control.currentKeyData)
    }

    private fun handleTab1RightClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("2", control, control.currentKeyData)
    }

    private fun handleTab2LeftClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("3", control, control.currentKeyData)
    }

    private fun handleTab2RightClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("4", control, control.currentKeyData)
    }

    private fun handleTab3LeftClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("5", control, control.currentKeyData)
    }

    private fun handleTab3RightClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("6", control, control.currentKeyData)
    }

    private fun handleLongLeftClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("9", control, control.currentKeyData)
    }

    private fun handleLongRightClick(v: View) {
        val control = v as TouchControlButton
        showKeySwitchPopup("10", control, control.currentKeyData)
    }

    private fun handleUndoClick(v: View) {
        resetKeyData()
        // The reset is logged after the default map has already been sent and shown.
        AnalyticsTracker.INSTANCE.captureResetTouchControls(context, mDevice)
    }


    /**
     * Shows a toast and stops when BLE is not connected. Otherwise it updates the button label
     * first, then stores the code in keyDataMap and pushes the full map. If keyDataMap is null, it
     * returns after the label change without sending or logging. Example: the right button of tab
     * 2 has key "4", so it is logged with the tab_2 title and the right_control label.
     */
    private fun saveButtonFunction(
        atView: TouchControlButton,
        gestureId: String,
        newData: FunctionData
    ) {
        if (!QcyManager.getHeadsetClient().isBleConnected(mDevice.bleAddress)) {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
            return
        }

        atView.updateGestureKey(gestureId, newData, mDevice)

        keyDataMap?.apply {
            set(gestureId, newData.functionCode)
            pushButtonFunctions(this)
        } ?: return

        AnalyticsTracker.INSTANCE.captureTouchControls(
            context,
            getTabTitle(gestureId),
            getControlSideLabel(gestureId),
            newData.nameStringId,
            mDevice
        )
    }


    private fun setKeyDataUI(map: HashMap<String, Int>) {
        keyDataMap = map
        // The lookup uses each button's tag as the key. It throws if a tagged button's key is
        // missing from the map.
        mButtonList.forEach {
            val key = it.tag.toString()
            val value = map[it.tag]!!
            it.updateGestureKey(key, GestureMapper.INSTANCE.findFunction(value), mDevice)
        }

        // Runs once after all buttons are relabelled, not per button.
        refreshButtonState()
    }


    /**
     * Runs on the view tree's lifecycle scope; with no owner found, nothing is requested. Replies
     * come back through controlListener, not as return values.
     */
    private fun queryKeyDataCMD(device: DeviceInfo) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            QcyManager.getHeadsetClient().requestSettingData(
                mDevice.bleAddress,
                16
            )
            // Reads from the passed device, while the settings request above uses mDevice. From
            // onAttachedToWindow both are the same object.
            QcyManager.getHeadsetClient().readButtonFunction(device.bleAddress)
        }
    }

    /**
     * Sends GestureMapper's default map and shows it at once, without waiting for the headset to
     * confirm.
     */
    private fun resetKeyData() {
        val map = GestureMapper.INSTANCE.getGestureMap()
        QcyManager.getHeadsetClient().setButtonFunction(mDevice.bleAddress, map)
        setKeyDataUI(map)
    }

    /**
     * Maps a gesture key pair to its tab title; for example "9" gives tab_long. Unknown keys give
     * an empty string.
     */
    private fun getTabTitle(gestureKey: String): String {
        return when (gestureKey) {
            "1", "2" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_1)
            "3", "4" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_2)
            "5", "6" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_3)
            "9", "10" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.tab_long)
            else -> ""
        }
    }

    /**
     * Odd keys plus "9" are the left earbud; even keys plus "10" are the right.
     */
    private fun getControlSideLabel(gestureKey: String): String {
        return when (gestureKey) {
            "1", "3", "5", "9" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.left_control)
            "2", "4", "6", "10" -> AnalyticsTracker.INSTANCE.getEnglishString(R.string.right_control)
            else -> ""
        }
    }

    /**
     * Matches buttons by view id. Any button in mButtonList that is not one of these eight keeps
     * its existing tag.
     */
    private fun tagButtons() {
        mButtonList.forEach {
            when (it.id) {
                binding.tcvTab1Left.id -> it.tag = "1"
                binding.tcvTab1Right.id -> it.tag = "2"
                binding.tcvTab2Left.id -> it.tag = "3"
                binding.tcvTab2Right.id -> it.tag = "4"
                binding.tcvTab3Left.id -> it.tag = "5"
                binding.tcvTab3Right.id -> it.tag = "6"
                binding.tcvTabLongLeft.id -> it.tag = "9"
                binding.tcvTabLongRight.id -> it.tag = "10"
            }
        }
    }

    /**
     * popupWidth defaults to the tapped button's width. The callback captures gestureId, so the
     * selection is saved under the key of the button that opened it.
     */
    private fun showKeySwitchPopup(
        gestureId: String,
        atView: TouchControlButton,
        data: FunctionData?,
        popupWidth: Int? = atView.width
    ) {
        keySwitchPopup = KeySwitchPopup4Qcy.create(
            context,
            atView,
            popupWidth,
            null,
            data
        ) { newData ->
            saveButtonFunction(atView, gestureId, newData)
        }
    }

    private fun bindButtonClicks() {
        binding.tcvTab1Left.click { handleTab1LeftClick(it) }
        binding.tcvTab1Right.click { handleTab1RightClick(it) }
        binding.tcvTab2Left.click { handleTab2LeftClick(it) }
        binding.tcvTab2Right.click { handleTab2RightClick(it) }
        binding.tcvTab3Left.click { handleTab3LeftClick(it) }
        binding.tcvTab3Right.click { handleTab3RightClick(it) }
        binding.tcvTabLongLeft.click { handleLongLeftClick(it) }
        binding.tcvTabLongRight.click { handleLongRightClick(it) }
    }

    private fun bindUndoButton() {
        binding.mbUndo.click { handleUndoClick(it) }
    }

    private fun updateDeviceInfo(deviceInfo: DeviceInfo?) {
        if (deviceInfo == null) return
        mDevice = deviceInfo
        // Both battery levels must be above zero to count as dual; the result is only logged.
        val isDual = deviceInfo.leftDeviceQuantity > 0 && deviceInfo.rightDeviceQuantity > 0
        LogUtils.d("左耳电量:${deviceInfo.leftDeviceQuantity},右耳电量:${deviceInfo.rightDeviceQuantity}")
        LogUtils.d("是否双耳:$isDual")
    }


    /**
     * Sends the whole map, not just the changed entry, then refreshes button state.
     */
    private fun pushButtonFunctions(map: HashMap<String, Int>) {
        QcyManager.getHeadsetClient().setButtonFunction(mDevice.bleAddress, map)
        refreshButtonState()
    }


    /**
     * Order matters: initView tags the buttons before any data can arrive. The callback is
     * registered before the query so the reply is not missed. mDevice must already be bound, as
     * create does.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
        QcyManager.addCallback(controlListener)
        queryKeyDataCMD(mDevice)
        updateDeviceInfo(mDevice)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters so a detached view receives no more headset updates.
        QcyManager.removeCallback(controlListener)
    }

    companion object {
        /**
         * Binds the device before the view is attached, so onAttachedToWindow has an address to
         * query.
         */
        fun create(context: Context, device: DeviceInfo): TouchControlView4QCY {
            return TouchControlView4QCY(context).apply {
                bindDevice(device)
            }
        }
    }
}
