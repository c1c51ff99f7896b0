/*
 * Lighting control panel for one Bluetooth device, driven by RCSP custom commands. On attach it
 * registers rcspEventCallback, wires up the widgets in initView and asks the device for the enable
 * flag and battery threshold. It then fetches every mode's data in parallel and, once modeDataList
 * is filled, asks for the current mode so setModeUI can draw it. User edits change modeDataList or
 * brightnessByMode for currentMode and push that whole mode back through setRGBDataCMD.
 * updateLightingState then picks the reset button's look. Device-pushed mode changes take the same
 * UI path.
 */
package com.evsaza.jlab.widget.lighting

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSpeakerLightingViewBinding
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.BatterySaverView
import com.evsaza.jlab.widget.ColorBarView
import com.evsaza.jlab.widget.DotColorView
import com.evsaza.jlab.widget.GradientCircleView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.fc.JieliHelper
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cachapa.expandablelayout.ExpandableLayout
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.blankj.utilcode.util.LogUtils

class LightingView(context: Context, attrs: AttributeSet? = null) : BaseView(context, attrs) {

    /**
     * Inflates the layout with attachToRoot true, so this view is the parent of the bound
     * hierarchy.
     */
    private val binding =
        WidgetSpeakerLightingViewBinding.bind(LayoutInflater.from(context).inflate(R.layout.widget_speaker_lighting_view, this, true))
    /**
     * Set from the device's enable reply, from the switch and from pushed events. Circle taps are
     * ignored while it is false.
     */
    private var functionEnabled = false
    /**
     * Guards the code swap in applyModeLayout. initView runs on every attach, and a second swap
     * would scramble the codes again.
     */
    private var modeCodesRotated = false
    /**
     * Code of the selected circle. getCurrentModeCMD clamps it to 1..6, while a pushed mode of 0
     * turns lighting off and is never stored here.
     */
    private var currentMode: Int = 1
    /**
     * Filled only by getAllLightModeData, resetMode and applyAllModeData. Until then getModeData
     * returns null and most handlers do nothing.
     */
    private var modeDataList: MutableList<RGBModeData> = mutableListOf()
    private var deviceInfo: DeviceInfo? = null
    /**
     * Raw 0..255 brightness per mode code. getBrightnessForMode reads a missing key as 0.
     */
    private var brightnessByMode: LinkedHashMap<Int, Int> = linkedMapOf()
    /**
     * The listeners are kept as fields so the same instance can be detached and reattached around
     * programmatic isChecked changes.
     */
    private val functionSwitchListener =
        CompoundButton.OnCheckedChangeListener { _, isCheck -> onFunctionSwitchChanged(isCheck) }
    private val dotColorListener =
        CompoundButton.OnCheckedChangeListener { _, isCheck -> onDotSwitchChanged(isCheck) }
    private val fullColorListener =
        CompoundButton.OnCheckedChangeListener { _, isCheck -> onFullColorSwitchChanged(isCheck) }
    private val maxValue = 255
    /**
     * Compared against raw values in isDefaultValue. On the brightness bar it appears as 74, since
     * 190*100/255.0 = 74.5 and the result is truncated.
     */
    private val defaultValue = 190 // 默认亮度
    /**
     * Overwritten by byte 3 of the enable reply and sent back with every enable change.
     */
    private var batteryThreshold = 25
    /**
     * isDefaultColors looks only at the hues of these seven entries, in this order. Saturation and
     * value play no part there.
     */
    private val defaultColors = mutableListOf(
        ColorData(0, 255, defaultValue),
        ColorData(30, 255, defaultValue),
        ColorData(60, 255, defaultValue),
        ColorData(120, 255, defaultValue),
        ColorData(180, 255, defaultValue),
        ColorData(240, 255, defaultValue),
        ColorData(300, 255, defaultValue)
    )

    private val rootContainer: LinearLayoutCompat
        get() = binding.llContainer

    private val switch: SwitchMaterial
        get() = binding.scFunctionEnable

    companion object {
        /**
         * The device must be set before the view is attached. Every command helper returns early
         * when BluetoothUtil yields no device for deviceInfo's address.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): LightingView {
            val lightingView = LightingView(context)
            lightingView.setDeviceInfo(deviceInfo)
            return lightingView
        }
    }

    /**
     * Runs on each attach. It disables the sub-switches and bars until the device reports state,
     * and lays out and renumbers the circles. It then installs the handlers for circles, color
     * dots, the color bar and reset.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
        binding.scDotColorEnable.isEnabled = false
        binding.scFullcolor.isEnabled = false

        // With no device the pid is empty, which takes the default order 1..6 without swapping
        // codes.
        applyModeLayout(deviceInfo?.pid ?: "")

        setSpeedCanTouch(false)
        setBrightnessCanTouch(false)
        switch.setOnCheckedChangeListener(functionSwitchListener)

        // 展开进度同步开关的透明度与可见性
        getExpandableLayout().setOnExpansionUpdateListener { expansionFraction, _ ->
            switch.alpha = expansionFraction
            // Once the section is fully collapsed the switch is removed from layout rather than
            // left at alpha 0.
            if (expansionFraction > 0f) {
                switch.visibility = VISIBLE
            } else {
                switch.visibility = GONE
            }
        }
        //选择模式
        val gradientCircleViewList = binding.flexLighting.children
            .filterIsInstance<GradientCircleView>()
            .toList()
        // A tap is ignored when lighting is off or the mode is already current. Otherwise the UI
        // is drawn first, then the stored mode data is sent. If the list is not loaded,
        // getModeData is null and setRGBDataCMD sends nothing.
        gradientCircleViewList.forEach { gv ->
            gv.setOnClickListener {
                if (!functionEnabled) {
                    return@setOnClickListener
                }
                val selectCode = gv.code
                if (currentMode == selectCode) {
                    LogUtils.d("模式没有切换")
                    return@setOnClickListener
                }
                currentMode = selectCode
                //更新UI
                setModeUI(selectCode)
                val modeData = getModeData(currentMode)
                LogUtils.d("切换灯效指令:$currentMode")
                setRGBDataCMD(modeData)
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
            }
        }

        // 实现拾取颜色的事件
        binding.dotColorView.setOnColorDotSelectedListener(object : DotColorView.OnColorDotSelectedListener {
            // The 0-based index is shown 1-based, so index 0 is labelled "Color 1". The dot switch
            // is then re-derived from how many colors the mode holds.
            override fun onColorListSet(index: Int, colorData: ColorData?) {
                LogUtils.e("===================onDotColorInited=================")
                binding.clContainerColorbar.visibility = VISIBLE
                binding.colorBar.setThumbPosition(colorData!!.hue.toFloat())
                binding.dotColorView.updateSelectedPointColor(colorData)
                setDotColorIsCheck(true)
                binding.tvColorIndex.text = "${context.getString(R.string.color)} ${index + 1}"
                checkDotColorCanDisable(getModeData(currentMode)?.colors)
            }

            // The model is changed first, so the circle, the switches and the outgoing command all
            // see the shortened list.
            override fun onDotRemoved(index: Int) {
                LogUtils.e("===================onDotColorDelete=================")
                deleteColor(currentMode, index)
                checkDotColorCanDisable(getModeData(currentMode)?.colors)
                setCircleColors(currentMode, getModeData(currentMode)?.colors)

                setFullColorUI(isDefaultColors(getModeData(currentMode)?.colors))
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
                setRGBDataCMD(getModeData(currentMode))
            }

            // Changes only the model and the circle, and sends no command. updateColorInMode
            // leaves an untouched default list unchanged.
            override fun onDotColorUpdated(dotIndex: Int, colorData: ColorData) {
                LogUtils.e("===================onUpdateDotColor=================")
                LogUtils.d("此处更新圆环的颜色:dotIndex:${dotIndex},colorData:${colorData}")
                updateColorInMode(currentMode, dotIndex, colorData)
                setCircleColors(currentMode, getModeData(currentMode)?.colors)
            }


            override fun onDotSelected(index: Int, colorData: ColorData?, isFound: Boolean) {
                LogUtils.e("===================onDotColorSelected=================")
                binding.clContainerColorbar.visibility = VISIBLE
                LogUtils.d("第${index}个颜色，设置hue:${colorData},haveSetColor:$isFound")
                // When the dot has no stored color, the bar thumb goes to hue 0 and the dot takes
                // whatever color the bar now reports.
                if (isFound) {
                    //已经找到了颜色，更新UI
                    binding.colorBar.setThumbPosition(colorData!!.hue.toFloat())
                    binding.dotColorView.updateSelectedPointColor(colorData)
                } else {
                    //没有找到颜色,设置为0
                    binding.colorBar.setThumbPosition(0f)
                    binding.dotColorView.updateSelectedPointColor(binding.colorBar.getCurrentColorData())
                }
                setDotColorIsCheck(true)
                binding.tvColorIndex.text = "${context.getString(R.string.color)} ${index + 1}"

                checkDotColorCanDisable(getModeData(currentMode)?.colors)

                // 按当前亮度进度更新颜色亮度
                val leftSeekBarProgress = binding.rsbBrightness.leftSeekBar?.getProgress() ?: 0
                LogUtils.d("当前灯光进度是:${leftSeekBarProgress.toInt()}，转换0-255数据:${percentToRaw(leftSeekBarProgress.toInt())}")


                // setRGBDataCMD below rewrites every value again with
                // getBrightnessForMode(currentMode). What is actually sent therefore comes from
                // brightnessByMode.
                getModeData(currentMode)?.colors?.onEach {
                    it.value = percentToRaw(leftSeekBarProgress.toInt())
                }



                setRGBDataCMD(getModeData(currentMode))
            }
        })

        binding.colorBar.setOnColorChangedListener(object : ColorBarView.OnColorChangedListener {
            // Replaces the color at the dot view's selected index, sends the whole mode, then
            // repaints that dot. Nothing happens when the mode has no colors.
            override fun onColorSelected(colorData: ColorData) {
                // 检测当前颜色是否跟之前的颜色一致
                val modelData = getModeData(currentMode)
                if (modelData?.colors.isNullOrEmpty()) {
                    return
                }
                // 1.当前颜色跟之前的颜色一致，不处理
                if (getModeData(currentMode)!!.colors[binding.dotColorView.getSelectedIndex()].hue == colorData.hue) {
                    LogUtils.w("rinimab颜色没有变化，return")
                    return
                }
                LogUtils.e("rinimab有变化修改颜色")
                //2. 颜色有变化，修改颜色
                getModeData(currentMode)!!.colors[binding.dotColorView.getSelectedIndex()] = colorData
                //同时发送指令
                setRGBDataCMD(getModeData(currentMode))
                //更新底部小圆点
                binding.dotColorView.updateSelectedPointColor(colorData)
            }

            // Reads the stored colors, which this callback does not change. Only the full-color
            // switch and the reset button state follow the drag; nothing is sent.
            override fun onColorChanging(colorData: ColorData) {
                //颜色移动的时候，检测是否为默认全彩模式，如果是，则切换为普通模式
                val modeData = getModeData(currentMode)
                if (isDefaultColors(modeData?.colors)) {
                    setFullColorUI(true)
                } else {
                    // 切换全彩按钮状态
                    setFullColorUI(false)
                }
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
            }
        })

        // 重置模式
        ClickUtils.setDebouncedClickListener(getResetButton(), 200L) { resetMode(currentMode) }

    }

    /**
     * Handles commands the device pushes on its own. Only custom commands that JieliHelper matches
     * with 6, and that come from this view's device address, are acted on.
     */
    private val rcspEventCallback = object : BTRcspEventCallback() {
        override fun onDeviceCommand(device: BluetoothDevice?, commandBase: CommandBase<*, *>?) {
            super.onDeviceCommand(device, commandBase)
            commandBase?.let { cmd ->
                if (JieliHelper.isDeviceCustomCommand(cmd, 6)) {
                    if (com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher.isSameAddress(deviceInfo?.edrAddress, device?.address)) {
                        // Byte 2 of the pushed payload is the mode. A value of 0 turns lighting
                        // off, and any other value becomes currentMode without clamping.
                        val lightMode = (cmd as CustomCmd).param.data[2]
                        LogUtils.d("切换到灯效:${lightMode.toInt()}")

                        if (lightMode.toInt() == 0) {
                            //关闭灯光效果
                            setFunctionEnable(false)
                            initResetButton()
                        } else {
                            setFunctionEnable(true)
                            currentMode = lightMode.toInt()
                            setModeUI((currentMode))
                            updateLightingState(
                                isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                                isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                                isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing until modeDataList is loaded or when the mode has no entry. Otherwise it
     * highlights the circle and sets speed. Only when the mode has colors does it also set
     * brightness, circle colors, the dot list and the switches; an empty list leaves those showing
     * the previous mode.
     */
    private fun setModeUI(mode: Int) {

        // 获取圆环View
        val circleViews = binding.flexLighting.children
            .filterIsInstance<GradientCircleView>()
            .toList()
        if (modeDataList.isEmpty()) {
            //模式数据尚未加载时不更新
            return
        }

        selectModeView(mode)
        val modeData = modeDataList.find { it.mode == mode } ?: return
        LogUtils.d("getLightDataCMD解析数据后:${Gson().toJson(modeData)}")
        setSpeed(modeData.speed)
        if (modeData.colors.size == 0) return
        //设置饱和度
        val brightness = getBrightnessForMode(mode)
        // The raw value is converted to the bar's percent. For example, 255 becomes 100 and 128
        // becomes 50, since 12800/255.0 = 50.2 and the result is truncated.
        setBrightness(rawToPercent(brightness))
        setCircleColors(mode, modeData.colors)
        val colorList = modeData.colors
        //更新全彩模式下，底部颜色,全彩模式颜色
        applyColorList(mode, colorList)


    }

    private fun setExpandButtonColor(enable: Boolean) {
        if (enable) {
            getExpandButton().setBackgroundColor(ContextCompat.getColor(context, R.color.lighting_root_bg_enable_color))
            getExpandButton().alpha = 1f
        } else {
            getExpandButton().setBackgroundColor(ContextCompat.getColor(context, R.color.lighting_root_bg_disable_color))
            getExpandButton().alpha = 0.7f
        }
    }

    private fun setContainerBackground(enable: Boolean) {
        if (enable) {
            rootContainer.setBackgroundResource(R.drawable.control_button_bg_allr8_normal)
            getExpandableLayout().alpha = 1f
        } else {
            rootContainer.setBackgroundResource(R.drawable.lighting_bg_allr8_disable)
            getExpandableLayout().alpha = 0.7f
        }
    }

    /**
     * Detaching first keeps the programmatic change from reaching onDotSwitchChanged. Unchecking
     * would otherwise collapse the dots to one color.
     */
    private fun setDotColorIsCheck(isCheck: Boolean) {
        binding.scDotColorEnable.setOnCheckedChangeListener(null)
        binding.scDotColorEnable.isChecked = isCheck
        binding.scDotColorEnable.setOnCheckedChangeListener(dotColorListener)
    }

    /**
     * Detaching first keeps the programmatic change from reaching onFullColorSwitchChanged.
     * Otherwise false would overwrite colors with the circle defaults and true would send a reset.
     */
    private fun setFullColorUI(isCheck: Boolean) {
        binding.scFullcolor.setOnCheckedChangeListener(null)
        binding.scFullcolor.isChecked = isCheck
        binding.scFullcolor.setOnCheckedChangeListener(fullColorListener)
    }

    /**
     * Besides styling, this installs a fresh range listener on every call. The listener is active
     * whenever the bar is enabled.
     */
    private fun setSpeedCanTouch(isCheck: Boolean) {
        binding.rsbSpeed.isEnabled = isCheck
        if (isCheck) {
            binding.rsbSpeed.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.rsbSpeed.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
        } else {
            binding.rsbSpeed.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.rsbSpeed.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
        }
        binding.rsbSpeed.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {
                // The progress is 0-based and the device speed is 1-based. Progress 2 becomes
                // speed 3, which isDefaultSpeed counts as default.
                val leftSeekBarProgress = view?.leftSeekBar?.getProgress()?.toInt() ?: 0
                val speedProgress = leftSeekBarProgress
                LogUtils.d("new Speed:${speedProgress + 1}")
                getModeData(currentMode)?.speed = speedProgress + 1
                setRGBDataCMD(getModeData(currentMode))
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
            }
        })
    }

    /**
     * This is the inverse of the mapping in the speed listener: speed 3 shows as progress 2.
     */
    private fun setSpeed(speed: Int) {
        LogUtils.d("setSpeedUI:$speed,map progress:${speed - 1}")
        binding.rsbSpeed.setProgress((speed - 1).toFloat())
    }

    private fun setBrightness(brightness: Int) {
        LogUtils.d("setBrightness:$brightness")
        binding.rsbBrightness.setProgress(brightness.toFloat())
    }

    private fun setBrightnessCanTouch(isCheck: Boolean) {
        binding.rsbBrightness.isEnabled = isCheck
        if (isCheck) {
            binding.rsbBrightness.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main)
            binding.rsbBrightness.setProgressColor(ContextCompat.getColor(context, R.color.jlab_color_primary))
        } else {
            binding.rsbBrightness.leftSeekBar.setThumbDrawableId(R.drawable.seek_thumb_main_disable)
            binding.rsbBrightness.setProgressColor(context.getColor(R.color.seekbar_progress_color_disable))
        }
        binding.rsbBrightness.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {
                // The percent is stored as raw per-mode brightness. For example, 100 becomes 255
                // and 74 becomes 188.
                val leftSeekBarProgress = view?.leftSeekBar?.getProgress()?.toInt() ?: 0
                val brightness = leftSeekBarProgress
                LogUtils.d("new brightness:$brightness")
                updateBrightValue(currentMode, percentToRaw(brightness))
                getModeData(currentMode)?.colors?.onEach {
                    it.value = percentToRaw(brightness)
                }
                setRGBDataCMD(getModeData(currentMode))
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
            }

        })
    }

    /**
     * Sends the complete mode, not just the changed field. A null argument or a missing device
     * returns before anything is rewritten. Every caller in this class passes currentMode's data,
     * and each color's value is replaced with currentMode's brightness before encoding. The reply
     * callbacks are empty, so send failures leave the UI as it is.
     */
    private fun setRGBDataCMD(data: RGBModeData?) {
        data ?: return
        LogUtils.d("setRGBDataCMD:${Gson().toJson(data)}")
        val targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
            ?: return
        data.colors.onEach {
            it.value = getBrightnessForMode(currentMode)
        }
        // The mode is encoded by LightingModeCommand.build and then wrapped as an RCSP custom
        // command.
        val rgbBytes = com.realsil.sdk.bbpro.ld.LightingModeCommand.build(data)
        LogUtils.e("setRGBDataCMD:${ConvertUtils.bytes2HexString(rgbBytes)}")
        val cmd = CommandBuilder.buildCustomCmd(rgbBytes)
        RCSPController.getInstance().sendRcspCommand(targetDevice, cmd, object : RcspCommandCallback {
            override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>) {
            }

            override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            }
        })
    }

    /**
     * Updates the UI only and never sends anything. The main switch is set with its listener
     * detached, so onFunctionSwitchChanged does not echo the state back to the device.
     */
    private fun setFunctionEnable(enable: Boolean) {
        functionEnabled = enable
        setExpandButtonColor(functionEnabled)
        setContainerBackground(functionEnabled)
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = enable
        switch.setOnCheckedChangeListener(functionSwitchListener)

        val gradientCircleViewList = binding.flexLighting.children
            .filterIsInstance<GradientCircleView>()
            .toList()
        gradientCircleViewList.forEach { gv ->
            gv.setEnable(enable)
        }
        //速度
        setSpeedCanTouch(enable)
        //亮度
        setBrightnessCanTouch(enable)
        //全彩
        binding.dotColorView.setEnable(enable)
        binding.scFullcolor.isEnabled = enable
        //多点
        binding.scDotColorEnable.isEnabled = enable
        //拾取
        binding.colorBar.setEnable(enable)

        getResetButton().isEnabled = enable
    }

    /**
     * Every circle is unchecked first, then each circle whose code matches is checked, so exactly
     * one stays selected when the codes are unique.
     */
    private fun selectModeView(mode: Int) {
        LogUtils.d("checkLight:$mode")
        val gradientCircleViewList = binding.flexLighting.children
            .filterIsInstance<GradientCircleView>()
            .toList()
        gradientCircleViewList.forEach { gv ->
            gv.setChecked(false)
            if (gv.code == mode) {
                gv.setChecked(true)
            }
        }
    }


    override fun getExpandButton(): View {
        return binding.mbExpand
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    override fun getResetButton(): MaterialButton {
        return binding.mbUndo
    }

    /**
     * The callback is registered before the queries so pushed mode changes during loading are not
     * missed. The enable query and the mode-data load run independently, and their replies may
     * arrive in either order.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback)
        initView()
        getLightingEnableCMD()
        getAllLightModeData()


    }

    /**
     * Only the event callback is removed. Replies to commands already sent can still arrive
     * afterwards.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback)

    }

    /**
     * Launches one async load per circle and waits for all of them. Results come back in circle
     * order, so index still matches circleViews even when null entries are skipped. The list is
     * swapped and painted on the main thread, and only after that is the current mode requested,
     * which lets setModeUI find data.
     */
    private fun getAllLightModeData() {
        CoroutineScope(Dispatchers.IO).launch {

            // 获取圆环View
            val circleViews = binding.flexLighting.children
                .filterIsInstance<GradientCircleView>()
                .toList()
            // 并发发送所有命令并等待响应
            val results = circleViews.map { view ->
                async { loadLightDataForMode(view.code) }
            }.awaitAll()
            withContext(Dispatchers.Main) {
                modeDataList.clear()
                results.forEachIndexed { index, rgbModeData ->
                    rgbModeData ?: return@forEachIndexed
                    modeDataList.add(rgbModeData)
                    // A mode's brightness is taken from its first color's value, or 0 when it has
                    // no colors.
                    updateBrightValue(rgbModeData.mode, rgbModeData.colors.firstOrNull()?.value ?: 0)
                    setCircleColors(circleViews[index].code, rgbModeData.colors)
                }
                getCurrentModeCMD()
            }
        }
    }

    // 查询当前模式
    private fun getCurrentModeCMD() {
        val targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
            ?: return
        RCSPController.getInstance().sendRcspCommand(
            targetDevice,
            CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x26)),
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>) {
                    // The reply must pass isCustomReply with 38, which is the same value as the
                    // 0x26 sent.
                    if (JieliHelper.isCustomReply(command, 38, 2)) {
                        val responseByteList = (command as CustomCmd).response.data.toList()
                        LogUtils.d("getCurrentModeCMD success:responseByteList:$responseByteList,${ConvertUtils.bytes2HexString(command.response.data)}")
                        //得到当前所处模式
                        currentMode = responseByteList[2].toInt().coerceIn(1, 6)
                        LogUtils.d("得到当前模式为:$currentMode")
                        //解析数据并更新UI
                        setModeUI(currentMode)

                        updateLightingState(
                            isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                            isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                            isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                        )
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("getLightingModeCMD error:${error.message}")
                }
            })
    }

    private fun getLightingEnableCMD() {
        val targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
            ?: return
        RCSPController.getInstance().sendRcspCommand(
            targetDevice,
            CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x22)),
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>) {
                    // The reply must pass isCustomReply with 34, which equals the 0x22 sent. Byte
                    // 2 equal to 1 means enabled, and byte 3 is the battery threshold.
                    if (JieliHelper.isCustomReply(command, 34, 4)) {
                        val responseByteList = (command as CustomCmd).response.data.toList()
                        functionEnabled = responseByteList[2] == 0x01.toByte()
                        batteryThreshold = responseByteList[3].toInt()
                        LogUtils.d("当前灯光控制使能:$functionEnabled")
                        // Only the UI is synced here, because setFunctionEnable sends nothing
                        // back.
                        setFunctionEnable(functionEnabled)
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("getLedOffParamsCMD error:${error.message}")
                }
            })
    }

    /**
     * Wraps the callback API in suspendCoroutine. It resumes with the parsed mode when the reply
     * matches 26 (0x1A), and with null on any other reply or on an error. It returns null at once
     * without a device.
     */
    private suspend fun loadLightDataForMode(mode: Int): RGBModeData? {
        //加载每一个模式
        LogUtils.d("getLightDataForMode:$mode")
        val targetDevice =
            BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
                ?: return null
        return suspendCoroutine { continuation ->
            RCSPController.getInstance().sendRcspCommand(
                targetDevice,
                CommandBuilder.buildCustomCmd(byteArrayOf(0x02, 0x1A, mode.toByte())),
                object : RcspCommandCallback {
                    override fun onCommandResponse(
                        device: BluetoothDevice,
                        command: CommandBase<*, *>
                    ) {
                        if (JieliHelper.isCustomReply(command, 26, 10)) {
                            val rgbModeData = parseRgbModeData((command as CustomCmd).response.data, 0x1A)
                            continuation.resume(rgbModeData)
                        } else {
                            continuation.resume(null)
                        }
                    }

                    override fun onErrCode(
                        device: BluetoothDevice,
                        error: BaseError
                    ) {
                        LogUtils.d("getLightDataCMD error: ${error.message}")
                        continuation.resume(null)
                    }
                }
            )
        }

    }

    /**
     * Does nothing for a null or empty list. Otherwise the colors go to the first circle whose
     * code equals mode; if no circle has that code, nothing is drawn.
     */
    private fun setCircleColors(mode: Int, colors: List<ColorData>?) {
        if (colors.isNullOrEmpty()) {
            return
        }
        LogUtils.e("======================setCircleColors:数量:${colors.size}==========================$colors")

        // 获取圆环View
        val circleViews = binding.flexLighting.children
            .filterIsInstance<GradientCircleView>()
            .toList()
        // 设置全彩模式颜色
        if (isDefaultColors(colors)) {
            LogUtils.d("全彩:这是设备默认全彩颜色，说明颜色没有被APP修改过,所以圆环不需要设置这些颜色")
            circleViews.find { it.code == mode }?.setColorList(colors)
        } else {
            //没有使用全彩
            LogUtils.d("默认:colors：$colors")
            circleViews.find { it.code == mode }?.setColorList(colors)
        }

    }


    /**
     * Zero or one color disables and unchecks the dot switch. Two or more enable and check it. The
     * change goes through setDotColorIsCheck, so no listener fires.
     */
    private fun checkDotColorCanDisable(colorList: List<ColorData>?) {
        LogUtils.d("checkDotColorCanDisable，list.size:${colorList?.size}")
        if (colorList.isNullOrEmpty() || colorList.size <= 1) {
            binding.scDotColorEnable.isEnabled = false
            setDotColorIsCheck(false)
        } else {
            binding.scDotColorEnable.isEnabled = true
            setDotColorIsCheck(true)
        }
    }

    /**
     * The local UI changes first, then the new state is sent together with the stored battery
     * threshold.
     */
    private fun onFunctionSwitchChanged(isCheck: Boolean) {
        setFunctionEnable(isCheck)
        sendLightingEnable(isCheck, batteryThreshold)
    }

    /**
     * Only turning the switch off acts: the dots collapse to the selected index's color. Turning
     * it on does nothing here.
     */
    private fun onDotSwitchChanged(isCheck: Boolean) {
        if (!isCheck) {
            binding.dotColorView.applySingleColor(binding.dotColorView.getSelectedIndex())
        }
    }

    /**
     * Turning the switch off replaces the mode's colors with the current circle's own defaults,
     * redraws and sends them. Turning it on asks the device to reset the mode. If the circle is
     * missing or has no defaults, nothing changes.
     */
    private fun onFullColorSwitchChanged(isCheck: Boolean) {
        if (!isCheck) {
            LogUtils.e("========================关闭全彩，设为UI设计的默认颜色=================")
            val circleView = binding.flexLighting.children
                .filterIsInstance<GradientCircleView>()
                .toList()
                .find { it.code == currentMode }
            if (circleView != null) {
                val circleDefaultColors = circleView.getDefaultColors() ?: return
                getModeData(currentMode)?.colors = circleDefaultColors
                LogUtils.e("rinima:$circleDefaultColors")
                setCircleColors(currentMode, circleDefaultColors)
                applyColorList(currentMode, circleDefaultColors)
                setRGBDataCMD(getModeData(currentMode))
                updateLightingState(
                    isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                    isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                    isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                )
            }
            return
        }
        LogUtils.e("========================打开全彩，即重置=================")
        resetMode(currentMode)
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo) {
        this.deviceInfo = deviceInfo
    }


    /**
     * Sends the reset with the mode byte and expects a reply matching 39 (0x27), parsed with the
     * same id. The parsed data replaces the entry with that mode in place, and its brightness is
     * reseeded from the first color. The screen is then redrawn for currentMode, which may by now
     * differ from mode.
     */
    private fun resetMode(mode: Int) {
        val targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
            ?: return
        RCSPController.getInstance().sendRcspCommand(
            targetDevice,
            CommandBuilder.buildCustomCmd(byteArrayOf(0x01, 0x27, mode.toByte())),
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>) {
                    if (JieliHelper.isCustomReply(command, 39)) {
                        //发送reset成功
                        val rgbModeData = parseRgbModeData((command as CustomCmd).response.data, 0x27) ?: return
                        LogUtils.d("模式:$mode,重置后的数据:${Gson().toJson(rgbModeData)}")
                        if (modeDataList.isEmpty()) {
                            return
                        }
                        val find = modeDataList.find { it.mode == mode } ?: return

                        modeDataList[modeDataList.indexOf(find)] = rgbModeData
                        //重置当前模式
                        updateBrightValue(mode, rgbModeData.colors[0].value)
                        setModeUI(currentMode)
                        // 重置全彩
                        setFullColorUI(isDefaultColors(getModeData(currentMode)?.colors))
                        updateLightingState(
                            isDefaultColor = isDefaultColors(getModeData(currentMode)?.colors),
                            isDefaultSpeed = isDefaultSpeed(getModeData(currentMode)?.speed),
                            isDefaultBrightness = isDefaultValue(brightnessByMode[currentMode])
                        )
                    }
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("reset2Default error:${error.message}")
                }
            })
    }

    /**
     * A threshold of 100 is sent as 0, and any other value is sent unchanged. For example, 25
     * stays 25. The stored batteryThreshold takes the mapped value.
     */
    private fun sendLightingEnable(isEnable: Boolean, battery: Int) {

        LogUtils.d("设置灯光关闭 使能:$isEnable,batteryBelow: $battery")

        val targetDevice = BluetoothUtil.getRemoteDevice(deviceInfo?.edrAddress)
            ?: return
        val px = if (battery == 100) 0 else battery
        batteryThreshold = px
        RCSPController.getInstance().sendRcspCommand(
            targetDevice,
            CommandBuilder.buildCustomCmd(
                byteArrayOf(
                    0x04,
                    0x21,
                    if (isEnable) 0x01 else 0x00,
                    batteryThreshold.toByte()
                )
            ),
            object : RcspCommandCallback {
                override fun onCommandResponse(device: BluetoothDevice, command: CommandBase<*, *>) {
                    LogUtils.d("设置灯光关闭 onCommandResponse:${command.status}")
                    // A non-zero status is turned into a BaseError and passed to onErrCode, which
                    // only logs it.
                    if (command.status != 0x00) {
                        val error = BaseError(0x3008, "Device response an bad status : ${command.status}")
                        error.setOpCode(0xff)
                        onErrCode(device, error)
                        return
                    }
                    val responseByteList = (command as CustomCmd).response.data.toList()
                    LogUtils.d("设置灯光关闭 success:responseByteList:$responseByteList,${ConvertUtils.bytes2HexString(command.response.data)}")
                    // On success the flag follows reply byte 2 and is broadcast as
                    // LightingStatusEvent. The switch and widgets are not re-synced here.
                    functionEnabled = responseByteList[2] == 0x01.toByte()
                    EventBus.getDefault().post(BatterySaverView.LightingStatusEvent(functionEnabled))
                }

                override fun onErrCode(device: BluetoothDevice, error: BaseError) {
                    LogUtils.d("设置灯光关闭 error:${error.message}")
                }
            })
    }

    /**
     * Compares raw brightness with 190. null, meaning no brightness recorded for the mode, is
     * never default.
     */
    private fun isDefaultValue(value: Int?) = value == defaultValue
    /**
     * Only speed 3 counts as default, and null never does.
     */
    fun isDefaultSpeed(
        speed: Int?,
    ) = speed == 3


    /**
     * True only when there are exactly seven colors whose hues are 0, 30, 60, 120, 180, 240 and
     * 300 in that order. Saturation and value are ignored, and null or empty gives false.
     */
    fun isDefaultColors(
        colors: List<ColorData>?
    ): Boolean {
        if (colors.isNullOrEmpty()) {
            return false
        }

        val defaultHues = defaultColors.map { it.hue }           // 设备默认渐变的 7 个色相
        val colorHues = colors.map { it.hue }                 // 当前数据的色相

        // 如果长度都不匹配，直接不是“设备默认”
        if (colors.size != defaultColors.size) {
            return false
        }
        return colorHues == defaultHues
    }

    /**
     * Returns the live list entry, so writes through it, such as speed or colors, change
     * modeDataList directly.
     */
    private fun getModeData(mode: Int): RGBModeData? {
        if (modeDataList.isEmpty()) {
            return null
        }
        return modeDataList.find { it.mode == mode } ?: return null
    }

    private fun getBrightnessForMode(mode: Int): Int {
        return brightnessByMode[mode] ?: 0
    }


    /**
     * Maps raw 0..255 to 0..100 with truncation. For example, 255 becomes 100 and 190 becomes 74.
     */
    private fun rawToPercent(value: Int): Int {
        return (value * 100 / 255.0).toInt()
    }

    private fun updateBrightValue(mode: Int, value: Int) {
        LogUtils.e("updateBrightValue,mode:$mode,brightness:$value")
        brightnessByMode[mode] = value
    }

    /**
     * Only when color, speed and brightness are all default does the reset button take its initial
     * state. Any single difference selects adjustResetButtonHeight instead.
     */
    fun updateLightingState(isDefaultColor: Boolean, isDefaultSpeed: Boolean, isDefaultBrightness: Boolean) {
        //三个都为默认
        if (isDefaultColor && isDefaultSpeed && isDefaultBrightness) {
            initResetButton()
        } else {
            adjustResetButtonHeight()
        }
    }

    /**
     * Maps 0..100 to raw 0..255 with truncation. For example, 50 becomes 127, since 12750/100.0 =
     * 127.5.
     */
    private fun percentToRaw(value: Int): Int {
        return (value * 255 / 100.0).toInt()
    }

    /**
     * An index past the end appends. For example, with 3 colors, index 5 adds a fourth. A negative
     * index or an empty list inserts at the front, and an in-range index replaces that color.
     */
    private fun updateColorInMode(mode: Int, index: Int, colorData: ColorData) {
        modeDataList.find { it.mode == mode }?.colors?.let { colors ->
            if (isDefaultColors(colors)) {
                LogUtils.d("如果当前这个模式的7个颜色是设备返回的7个默认渐变颜色，就return，不处理任何它的数据化")
                return
            }
            if (index >= 0 && colors.isNotEmpty()) {
                if (index >= colors.size) {
                    colors.add(colorData)
                } else {
                    colors[index] = colorData
                }
            } else {
                colors.add(0, colorData)
            }
        }
    }

    /**
     * Only an index inside the list removes a color. Any other index is printed and ignored.
     */
    private fun deleteColor(mode: Int, index: Int) {
        modeDataList.find { it.mode == mode }?.colors?.let { colors ->
            if (index >= 0 && index < colors.size) {
                colors.removeAt(index)
            } else {
                println("deleteIndex out of bounds: $index")
            }
        }
    }

    // 解析设备返回的灯效数据：长度、命令号、模式、速度、亮度、颜色数量及每个颜色4字节
    private fun parseRgbModeData(data: ByteArray, commandId: Byte): RGBModeData? {
        // Empty data, or data whose byte 1 is not the expected command id, gives null.
        if (data.isEmpty() || data[1] != commandId) {
            return null
        }
        return try {
            val length = data[0].toInt() and 0xFF
            // The declared length in byte 0 may be smaller than the buffer but not larger. Any
            // exception inside the try turns into null.
            if (data.size < length) {
                throw IllegalArgumentException("数据长度与指定长度不匹配")
            }
            val mode = data[2].toInt() and 0xFF
            val speed = data[3].toInt() and 0xFF
            val brightness = data[4].toInt() and 0xFF
            val colorCount = data[5].toInt() and 0xFF
            val colors = mutableListOf<ColorData>()
            var offset = 6
            repeat(colorCount) {
                val next = offset + 4
                // Each color needs 4 bytes after the 6-byte header. For example, a count of 2
                // needs at least 14 bytes.
                if (next > data.size) {
                    throw IllegalArgumentException("数据不足以解析所有颜色信息")
                }
                // Hue is a big-endian 16-bit value. For example, bytes 0x01 0x2C give 300.
                val hue = ((data[offset].toInt() and 0xFF) shl 8) or (data[offset + 1].toInt() and 0xFF)
                val saturation = data[offset + 2].toInt() and 0xFF
                val value = data[offset + 3].toInt() and 0xFF
                // Values are clamped rather than rejected, so a hue of 360 is stored as 300.
                colors.add(ColorData(hue.coerceIn(0, 300), saturation.coerceIn(0, 255), value.coerceIn(0, 255)))
                offset = next
            }
            // Byte 4 is passed as the third constructor argument, which RGBModeData names rhythm.
            RGBModeData(mode, speed, brightness, colors)
        } catch (e: Exception) {
            println("解析数据时出错: ${e.message}")
            null
        }
    }

    /**
     * The full-color switch is checked exactly when the list has the default hues. The dot view
     * gets the list, and the dot switch is re-derived from its size.
     */
    private fun applyColorList(mode: Int, colorList: List<ColorData>?) {
        setFullColorUI(isDefaultColors(colorList))
        colorList?.let { binding.dotColorView.setColorList(it) }
        checkDotColorCanDisable(colorList)

    }

    /**
     * For pid "37", the codes 2, 3 and 5 are rotated once per view. The six circles are then
     * reordered, and the three children with the highest order values get a 20dp top margin. For
     * pid "37", children 0..5 receive orders 1, 3, 5, 4, 2, 6, so children 5, 2 and 3 get the
     * margin.
     */
    private fun applyModeLayout(
        pid: String
    ) {
        if (pid == "37" && !modeCodesRotated) {
            modeCodesRotated = true
            binding.flexLighting.children.toList().forEach {
                if (it is GradientCircleView) {
                    it.code = when (it.code) {
                        2 -> 3
                        3 -> 5
                        5 -> 2
                        else -> it.code
                    }
                }
            }

        }
        val flex = binding.flexLighting                               // FlexboxLayout

        // 1. 保护：FlexboxLayout 必须已经 inflate 完且有 6 个子 View
        if (flex.childCount != 6) {return}

        // 2. 关键字段顺序（Flex 按 order 从小到大排）
        val keyOrder = if (pid == "37") listOf(1, 3, 5, 4, 2, 6) else listOf(1, 2, 3, 4, 5, 6)

        // 3. 批量设置
        keyOrder.forEachIndexed { idx, order ->
            val child = flex.getChildAt(idx)
            val lp = child.layoutParams as FlexboxLayout.LayoutParams
            lp.order = order
        }
        val px20 = flex.resources.getDimensionPixelSize(R.dimen.dp_20)          // 20dp → px
        (0 until 6)
            .map { idx -> flex.getChildAt(idx) to keyOrder[idx] }
            .sortedByDescending { it.second }
            .take(3)
            .forEach { (child, _) ->
                (child.layoutParams as FlexboxLayout.LayoutParams).topMargin = px20
        }
        flex.requestLayout()
        for (i in 0 until flex.childCount) {
            // The cast requires every child of the flex layout to be a GradientCircleView.
            val child = flex.getChildAt(i) as GradientCircleView
            LogUtils.d("更新Code后:${child.code}")
        }
    }


    suspend fun loadRgbModeData(circleView: GradientCircleView): RGBModeData? = loadLightDataForMode(circleView.code)

    /**
     * Lets a caller that already holds loaded data install it instead of running
     * getAllLightModeData. It swaps the list, paints matching circles, seeds brightness from each
     * mode's first color and then asks for the current mode. Because it updates views, it has to
     * run on the main thread.
     */
    suspend fun applyAllModeData(tempDataList: MutableList<RGBModeData>, gradientCircleViews: List<GradientCircleView>) {
        modeDataList.clear()
        modeDataList.addAll(tempDataList.toList())
        modeDataList.forEach {
            gradientCircleViews.firstOrNull { v -> v.code == it.mode }?.setColorList(it.colors)
            updateBrightValue(it.mode, it.colors[0].value)
        }
        getCurrentModeCMD()
    }

    private class SetRgbDataCallback : RcspCommandCallback {
        override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
            if (JieliHelper.isCustomReply(cmd, 0x19)) {
                val responseByteList = (cmd as CustomCmd).response.data.toList()
                val responsePlainString = ConvertUtils.bytes2HexString(cmd.response.data)
                LogUtils.v("setRGBDataCMD success:responseByteList:$responseByteList,$responsePlainString")
            }
        }

        override fun onErrCode(device: BluetoothDevice, error: BaseError) {
            LogUtils.v("setRGBDataCMD error:${error.message}")
        }
    }
}
