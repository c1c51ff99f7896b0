/*
 * Shows a slider for a hearing-aid setting and keeps it in sync with the device. It reads the
 * current mode index first, then reads that mode's table, and sets the slider from the top three
 * bits of the table's first byte. When the user lets go of the slider, the level is written back
 * into those bits and the whole table is sent to the device. All device calls run on the IO
 * dispatcher inside the view tree's lifecycle scope. If the view has no lifecycle owner, nothing
 * is sent.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetRemoveBackgroundNoiseViewBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.widget.BaseView
import com.evsaza.jlab.widget.rangeseekbar.RangeSeekBar
import com.realsil.sdk.bbpro.listener.RangeChangeListener
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cachapa.expandablelayout.ExpandableLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import events.DeviceLoudModeEvent
import kotlin.math.roundToInt

class RemoveBackgroundNoiseView : BaseView {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)


    /**
     * Despite its name, this holds the mode index from parseModeIndex or from a mode-change event,
     * and it is sent as the mode byte on writes.
     */
    private var level = 0

    var binding: WidgetRemoveBackgroundNoiseViewBinding
    /**
     * Looks up the device object on first use and then reuses it for every later getDevObj call.
     */
    private val devLazy: Lazy<DevObjHA> = lazy {
        CommonDev.getCommonDev().geDev()
    }
    private var deviceInfo: DeviceInfo? = null


    init {
        // Inflating with attachToRoot true adds the layout under this view, and the binding wraps
        // that added root.
        binding = WidgetRemoveBackgroundNoiseViewBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.widget_remove_background_noise_view, this, true)
        )

    }

    private fun initViews() {
        setupRangeBar()
    }

    private fun getModeCMD() {
        // On success the parsed mode index is stored in level and used straight away to fetch that
        // mode's table, so the slider is only set after both replies arrive.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    CommonDev.getCommonDev().geDev()
                        .send_HA_HA_command("GET_HA_MODE_INDEX", false, 0x05)
                }
            }.onSuccess {
                level = parseModeIndex(it)
                fetchLevel(level)
            }.onFailure {
                LogUtils.e(it.message)
            }
        }
    }

    private fun getDevObj(): DevObjHA {
        return devLazy.value
    }


    private fun setupRangeBar() {
        // 设置刻度范围
        val ticksRange = 0f..120f
        // A 0 to 120 range with 6 steps gives 20 per step, which matches the divide-by-20 mapping
        // to levels 0 through 6.
        binding.rsbValue.setRange(ticksRange.start, ticksRange.endInclusive)
        binding.rsbValue.steps = 6
        // 禁用内置刻度线
        binding.rsbValue.setStepsWidth(10f)
        binding.rsbValue.setStepsHeight(10f)
        binding.rsbValue.setStepsColor(
           ContextCompat.getColor(context, R.color.transparent)
        )
        binding.rsbValue.setOnRangeChangedListener(object : RangeChangeListener {
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Progress is rounded before the integer division, so a release at 79.6 becomes 80
                // and then level 4.
                val seekValue = view!!.leftSeekBar.getProgress().roundToInt()
                val value = ((seekValue / 20))
                LogUtils.d("onStopTrackingTouch,value:" + seekValue + ",level:" + value)
                sendLevelCMD(level, value)
            }
        })

    }

    /**
     * Holds the two table bytes from the last read or write; sendLevelCMD keeps the low 5 bits of
     * the first byte, so a read should come before a write.
     */
    private var modeTable = intArrayOf(0, 0)

    /**
     * Accepts only a 5-byte reply whose command id is 0205 and returns byte 4; any other reply
     * gives mode 0.
     */
    private fun parseModeIndex(bs: ByteArray): Int {
        val m = AwhaManagerV2.getCommandId(bs)
        if (bs.size == 5 && m == "0205") {
            LogUtils.d("parseGetModeIndex:" + bs.get(4))
            return bs.get(4).toInt()
        } else {
            return 0
        }
    }

    private fun parseLevel(bs: ByteArray) {
        if (bs.size == 7 && AwhaManagerV2.getCommandId(bs) == "0209") {
            modeTable = intArrayOf(
                bs[4].toInt(),
                bs[5].toInt(),
            )
            // Example: byte 0x8B becomes -117 after toInt, the 0xE0 mask gives 0x80, shifting
            // right by 5 gives 4, and progress is set to 80.
            val f = (modeTable[0] and 0xE0) shr 5
            binding.rsbValue.setProgress(f * 20)
        }
    }

    /**
     * Example: newValue 4 with a stored first byte of 0x0B gives 0x80 or 0x0B, which is 0x8B; the
     * second byte is left unchanged.
     */
    private fun sendLevelCMD(mode: Int, newValue: Int) {
        LogUtils.d("setLevelCMD:newValue:" + newValue)
        // 高 3 位为等级，保留原有低 5 位
        val finalValue = (newValue shl 5) or (modeTable[0] and 0x1F)
        LogUtils.d("setLevelCMD:finalValue:" + finalValue)
        modeTable = intArrayOf(finalValue, modeTable[1])
        setSpecModeTable(mode, modeTable)
    }

    private fun setSpecModeTable(mode: Int, newTable: IntArray) {
        modeTable = newTable
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // The payload is the mode byte, the two table bytes and a trailing zero;
                    // toByte keeps the low 8 bits, so 0x8B is sent as -117.
                    val bs =
                        byteArrayOf(mode.toByte(), modeTable[0].toByte(), modeTable[1].toByte(), 0x00)
                    getDevObj().send_HA_HA_command(
                        "SET_HA_SPECIFIC_MODE_TABLE", true,
                        0x09, *bs
                    )
                }
            }.onSuccess {
                LogUtils.d("setSpecModeTable:" + it.contentToString())
            }.onFailure {
                LogUtils.e(it.message)
            }
        }

    }

    /**
     * 监听模式变更事件，按新模式重新获取等级数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnHandLoudModeChanged(event: LoudModeChangedEvent) {
        LogUtils.d("重新获取数据")
        // Stores the new mode so the next slider write targets it, then reloads that mode's table.
        level = event.model
        fetchLevel(event.model)
    }

    override fun getExpandButton(): View {
        return binding.mbExpand
    }

    override fun getExpandableLayout(): ExpandableLayout {
        return binding.expandableLayout
    }

    /**
     * Returning null means this widget has no reset button.
     */
    override fun getResetButton(): MaterialButton? {
        return null
    }

    /**
     *  消息回调
     */
    private val callback = object : AwhaCallback {}

    /**
     * The callback is registered and the slider set up before the first read, so the listener is
     * in place when data arrives.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AwhaManagerV2.attachCallbackManager(callback)
        initViews()
        getModeCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the same callback object registered on attach.
        AwhaManagerV2.removeCallback(callback)
    }


    /**
     * Reads the table for the given mode and sets the slider only if the reply passes parseLevel's
     * size and id check.
     */
    private fun fetchLevel(mode: Int) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    getDevObj().send_HA_HA_command(
                        "GET_HA_SPECIFIC_MODE_TABLE", false,
                        0x09, mode.toByte()
                    )
                }
            }.onSuccess {
                parseLevel(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandLoudModeChangeFromDevice(event: DeviceLoudModeEvent) {
    }

    fun setDeviceInfo(deviceInfo: DeviceInfo?) {
        this.deviceInfo = deviceInfo
    }

    companion object {
        /**
         * Builds the view with the default null attributes and stores the device info before it is
         * attached.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): RemoveBackgroundNoiseView {
            val viewGroup = RemoveBackgroundNoiseView(context)
            viewGroup.setDeviceInfo(deviceInfo)
            return viewGroup
        }
    }
}
