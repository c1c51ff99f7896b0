package widgetext

import android.content.Context
import androidx.appcompat.widget.SwitchCompat

/** The cards' switches share one minimum width, 52dp, whatever their text. */
fun SwitchCompat.setSwitchMinWidth(context: Context) {
    switchMinWidth = (52 * context.resources.displayMetrics.density).toInt()
}
