package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetForceTouchViewBinding
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Force-touch (press) control of the BES true-wireless buds: presses 1-3 and hold of the left
 * (button 3) and right (button 4) stem, kept in the device's touch key table beside the taps that
 * [TouchControlView4Bes] shows.
 */
class ForceTouchView4BesTWS(context: Context, attrs: AttributeSet? = null) : BesKeyTableView(context, attrs) {
    private val binding = WidgetForceTouchViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_force_touch_view, this, true)
    )
    override val keys: Map<TouchControlButton, Pair<Int, Int>> = with(binding) {
        linkedMapOf(
            tcvTab1Left to (3 to 1), tcvTab1Right to (4 to 1), tcvTab2Left to (3 to 2), tcvTab2Right to (4 to 2),
            tcvTab3Left to (3 to 3), tcvTab3Right to (4 to 3), tcvTabLongLeft to (3 to 4), tcvTabLongRight to (4 to 4)
        )
    }
    override val enableSwitch get() = binding.mscEnable
    override val rootLayout get() = binding.rootLayout

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            ForceTouchView4BesTWS(context).apply { this.deviceInfo = deviceInfo }
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): MaterialButton = binding.mbEqExpand

    override fun getResetButton(): MaterialButton = binding.mbUndo
}
