package themeutil

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.jlab.app.R

/** Tints the switch's thumb with the theme's button colour when on and the disabled colour when off. */
fun updateSwitchColorByTheme(switch: SwitchCompat, context: Context) {
    switch.thumbTintList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(ContextCompat.getColor(context, R.color.button_normal_color), ContextCompat.getColor(context, R.color.button_disable_color))
    )
}
