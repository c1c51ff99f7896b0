package com.evsaza.jlab.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetTouchControlViewBesTwsBinding
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Touch control of the BES true-wireless buds with swipes: taps, hold and swipes of the left
 * (button 1) and right (button 2) bud, read from and set on the device's touch-pad key table like
 * [TouchControlView4BesSwipe] does (action 1-3 taps, 4 hold, 5 swipe down, 6 swipe up). The buds
 * without swipes use [TouchControlView4Bes].
 */
class TouchControlView4BesTWS(context: Context, attrs: AttributeSet? = null) : BesKeyTableView(context, attrs) {
    private val binding = WidgetTouchControlViewBesTwsBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.widget_touch_control_view_bes_tws, this, true)
    )
    override val keys: Map<TouchControlButton, Pair<Int, Int>> = with(binding) {
        linkedMapOf(
            tab1LeftButton to (1 to 1), tab1RightButton to (2 to 1), tab2LeftButton to (1 to 2),
            tab2RightButton to (2 to 2), tab3LeftButton to (1 to 3), tab3RightButton to (2 to 3),
            longPressLeftButton to (1 to 4), longPressRightButton to (2 to 4),
            swipeDownLeftButton to (1 to 5), swipeDownRightButton to (2 to 5),
            swipeUpLeftButton to (1 to 6), swipeUpRightButton to (2 to 6)
        )
    }
    override val enableSwitch get() = binding.enableSwitch
    override val rootLayout get() = binding.rootLayout

    companion object {
        fun create(context: Context, deviceInfo: DeviceInfo) =
            TouchControlView4BesTWS(context).apply { this.deviceInfo = deviceInfo }
    }

    override fun getExpandableLayout(): ExpandableLayout = binding.expandableLayout

    override fun getExpandButton(): MaterialButton = binding.eqExpandButton

    override fun getResetButton(): MaterialButton = binding.undoButton
}
