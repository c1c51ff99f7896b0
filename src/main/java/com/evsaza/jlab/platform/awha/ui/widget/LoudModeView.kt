/*
 * Displays and controls a device's sound-environment mode with four mode buttons (loud,
 * restaurant, conversation, quiet), each paired with an enable switch, under an expandable header
 * that shows the active mode. When attached, it registers a callback, wires the switches and
 * buttons, and sends two queries through DevObjHA. The byte replies set the highlighted button
 * and, silently, the switch states. User changes go the other way: a switch toggle sends a 4-bit
 * enable mask, and a click on an enabled mode's button sends the new mode index and posts
 * LoudModeChangedEvent. Every send runs on Dispatchers.IO inside the view tree's lifecycleScope,
 * so nothing is sent while no lifecycle owner is found.
 */
package com.evsaza.jlab.platform.awha.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.common.setNoRepeatClick
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetLoudModeViewBinding
import com.evsaza.jlab.platform.awha.sdk.AwhaCallback
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.platform.awha.sdk.bluetooth.EqCommands
import com.evsaza.jlab.widget.BaseView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cachapa.expandablelayout.ExpandableLayout
import org.greenrobot.eventbus.EventBus
import widgetext.setSwitchMinWidth
import java.util.LinkedHashMap
import kotlin.experimental.or

class LoudModeView(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView(context, attrs) {

    companion object {
        /**
         * Builds the view and stores the device before it is attached; wiring and queries wait for
         * onAttachedToWindow.
         */
        fun create(context: Context, deviceInfo: DeviceInfo): LoudModeView {
            val modeView = LoudModeView(context)
            return modeView.apply {
                setDevice(deviceInfo)
            }
        }
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child and bind reads its
     * views from that tree.
     */
    private val binding = WidgetLoudModeViewBinding.bind(
        LayoutInflater.from(context).inflate(
            R.layout.widget_loud_mode_view,
            this,
            true
        )
    )

    private var device: DeviceInfo? = null

    /**
     * The device connection is fetched on the first command, not at construction.
     */
    private val dev: DevObjHA by lazy { CommonDev.getCommonDev().geDev() }

    /**
     * Registered on attach and removed on detach; it overrides nothing, so it relies on
     * AwhaCallback's own members.
     */
    private val callback = object : AwhaCallback {}

    /**
     * Insertion order (loud, restaurant, conversation, quiet) is the order the check listener
     * walks, so it decides which switch gets forced back on.
     */
    private val switchButtons = LinkedHashMap<SwitchMaterial, MaterialButton>()

    /**
     * Keeps at least one mode enabled. With four switches the count only passes 3 when all are
     * off, and then the fourth unchecked one reached, quiet, is turned back on. Because the
     * listener is still attached, that change re-enters this method before the outer call sends
     * the mask.
     */
    private val checkListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            var count = 0
            for ((switch, _) in switchButtons) {
                if (!switch.isChecked) {
                    count++
                    if (count > 3) {
                        LogUtils.v("当前未开启数量:$count")
                        switch.isChecked = true
                        continue
                    }
                }
            }
            // Every toggle, including a forced re-check, sends the mask of all four switches
            // rather than just the changed one.
            sendModeEnable()
        }

    }

    private var modeIndex = 0


    /**
     * Runs on each attach; put with the same switch keys replaces entries, so the map stays at
     * four pairs and listeners are simply reassigned.
     */
    private fun initView() {
        switchButtons.put(binding.scEnableLoud, binding.mbLoud) // 响亮环境
        switchButtons.put(binding.scEnableRestaurant, binding.mbRestaurant) // 餐厅
        switchButtons.put(binding.scEnableConversation, binding.mbConversation) // 对话
        switchButtons.put(binding.scEnableQuiet, binding.mbQuiet) // 安静
        for ((switch, button) in switchButtons) {
            switch.setSwitchMinWidth(context)
            switch.setOnCheckedChangeListener(checkListener)

            button.setNoRepeatClick {
                // A mode whose switch is off can't be selected, and the click does nothing.
                if (switch.isChecked) {
                    resetButtons()
                    setButtonChecked(button)
                    // The UI changes before the device answers; a failed send only logs and leaves
                    // the new highlight in place.
                    updateModeView(modeIndexOf(button.id))
                    switchMode(modeIndexOf(button.id))
                }
            }
        }


    }

    /**
     * Asks for the current mode; only a successful reply is parsed, and failures are dropped
     * without a log.
     */
    private fun getModeCMD() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    dev.send_HA_HA_command(
                        "GET_HA_MODE_INDEX", false,
                        5.toByte()
                    )
                }
            }.onSuccess {
                // Runs back on the lifecycle scope's main dispatcher, so the reply handler can
                // touch views.
                onModeIndexReply(it)
            }
        }
    }

    /**
     * Asks for the four enable states; as with the mode query, a failure is dropped without a log.
     */
    private fun getModeEnableCMD() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    dev.send_HA_HA_command(
                        "GET_MODE_INDEX_SWITCH_STATUS", false,
                        34.toByte(), *EqCommands.modeSwitchStatusQuery
                    )
                }
            }.onSuccess {
                onSwitchStatusReply(it)
            }
        }
    }

    private fun setButtonChecked(button: MaterialButton) {
        // Active style: 1dp stroke, full opacity and the normal tint; setButtonNormal undoes each
        // of these three.
        button.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1)
        button.alpha = 1f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.button_normal_color))
    }

    private fun setButtonNormal(button: MaterialButton) {
        button.strokeWidth = 0
        button.alpha = 0.7f
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.disable_bg_color))
    }

    fun setDevice(deviceInfo: DeviceInfo?) {
        device = deviceInfo
    }

    override fun getExpandButton(): View = binding.mbExpand
    override fun getResetButton(): MaterialButton? = null

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    /**
     * Clears every highlight first, so an index outside 0..3 leaves all buttons normal and the
     * header text and icon unchanged.
     */
    fun updateModeView(index: Int) {
        resetButtons()
        when (index) {
            1 -> {
                setButtonChecked(binding.mbRestaurant)
                binding.mbExpand.setText(context.getString(R.string.restaurant))
                binding.mbExpand.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_loud_mode_restaurant))
            }
            2 -> {
                setButtonChecked(binding.mbConversation)
                binding.mbExpand.setText(context.getString(R.string.conversation))
                binding.mbExpand.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_loud_mode_conversation))
            }
            0 -> {
                setButtonChecked(binding.mbLoud)
                binding.mbExpand.setText(context.getString(R.string.loud_environment))
                binding.mbExpand.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_loud_mode))
            }
            3 -> {
                setButtonChecked(binding.mbQuiet)
                binding.mbExpand.setText(context.getString(R.string.quiet_environment))
                binding.mbExpand.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_loud_mode_quiet))
            }
        }

    }

    /**
     * 静默修改开关状态
     */
    fun setSwitchSilently(switch: SwitchMaterial, isChecked: Boolean) {
        // The listener is removed so that states applied from a device reply don't fire
        // checkListener and echo a SET command back.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = isChecked
        switch.setOnCheckedChangeListener(checkListener)
    }


    fun sendModeEnable() {
        // Packs each switch into one bit. For example, loud and quiet on with the others off gives
        // 0x01 or 0x08 = 9.
        var switchByte: Byte =
            ((if (binding.scEnableLoud.isChecked) 0x01 else 0x00).toByte() or // bit 0
                    ((if (binding.scEnableRestaurant.isChecked) 0x01 else 0x00) shl 1).toByte() or // bit 1
                    ((if (binding.scEnableConversation.isChecked) 0x01 else 0x00) shl 2).toByte() or // bit 2
                    ((if (binding.scEnableQuiet.isChecked) 0x01 else 0x00) shl 3).toByte()) // bit 3
        LogUtils.v("得到最终发送数据：$switchByte")
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    dev.send_HA_HA_command(
                        "SET_HA_MODE_SWITCH", true,
                        34.toByte(), switchByte
                    )
                }
            }.onSuccess {
                LogUtils.v("成功吗:${it.contentToString()}")
            }.onFailure {
                LogUtils.e("失败：${it.message}")
            }
        }
    }

    /**
     * Maps button ids to the same 0..3 indices that updateModeView uses; an unknown id falls back
     * to 0, the same as loud.
     */
    fun modeIndexOf(id: Int): Int {
        return when (id) {
            binding.mbLoud.id -> 0
            binding.mbRestaurant.id -> 1
            binding.mbConversation.id -> 2
            binding.mbQuiet.id -> 3
            else -> 0x00
        }
    }

    fun onModeIndexReply(data: ByteArray) {
        val header = AwhaManagerV2.getCommandId(data)
        // Accepts only a 5-byte reply whose command id is "0205" and ignores anything else without
        // error; the index is byte 4.
        if (data.size == 5 && (header == "0205")) {
            val index = data[4]
            LogUtils.v("parseGetModeIndex:$index")
            // The byte is signed, so a value above 127 becomes negative and updateModeView then
            // matches no case.
            modeIndex = index.toInt()
            EqCommands.updateModeIndex(index)
            updateModeView(index.toInt())
        }
    }

    fun onSwitchStatusReply(data: ByteArray) {
        val header = AwhaManagerV2.getCommandId(data)
        // Uses the same framing check with id "0222"; byte 4 carries the bit mask in the layout
        // sendModeEnable builds.
        if (data.size == 5 && (header == "0222")) {
            val value = data[4].toInt()
            // 每个bit的状态，1表示“开启”，0表示“关闭”
            val loudEnabled = (value and 0x01) == 0x01        // bit0 响亮环境
            val restaurantEnabled = (value shr 1 and 0x01) == 0x01 // bit1 餐厅
            val conversationEnabled = (value shr 2 and 0x01) == 0x01 // bit2 对话
            val quietEnabled = (value shr 3 and 0x01) == 0x01      // bit3 安静

            // Example: a value of 6 (binary 0110) turns restaurant and conversation on and loud
            // and quiet off.
            setSwitchSilently(binding.scEnableLoud, loudEnabled)
            setSwitchSilently(binding.scEnableRestaurant, restaurantEnabled)
            setSwitchSilently(binding.scEnableConversation, conversationEnabled)
            setSwitchSilently(binding.scEnableQuiet, quietEnabled)
        }
    }

    fun resetButtons() {
        for ((_, button) in switchButtons) {
            setButtonNormal(button)
        }
    }

    fun switchMode(index: Int) {
        LogUtils.v("setModeCMD:$index")
        // Set before sending, so the field holds the requested index even if the send fails.
        this.modeIndex = index
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    dev.send_HA_HA_command(
                        "SET_HA_MODE_INDEX", true,
                        5.toByte(), index.toByte()
                    )
                }
            }.onSuccess {
                LogUtils.v("result:${it.contentToString()}")
                // Posts the field's value at completion rather than the index argument, so if
                // another switchMode call updates modeIndex before this send finishes, the event
                // carries the newer value.
                EventBus.getDefault().post(LoudModeChangedEvent(modeIndex))
            }.onFailure {
                LogUtils.e(it.message)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The queries go out only after the callback and listeners are in place.
        AwhaManagerV2.attachCallbackManager(callback)
        initView()
        getModeCMD()
        getModeEnableCMD()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in onAttachedToWindow; coroutines already launched keep
        // running on the owner's lifecycle scope.
        AwhaManagerV2.removeCallback(callback)
    }

}
