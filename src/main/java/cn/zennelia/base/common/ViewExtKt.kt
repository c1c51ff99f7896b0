/*
 * Adds click throttling and speed-controlled scrolling to views. Every throttled listener reads
 * and writes the one top-level timestamp, so a click on any view blocks clicks on all the others
 * until the delay has passed.
 */
package cn.zennelia.base.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zennelia.base.utils.CustomSmoothScroller

var lastClickTime: Long = 0

/**
 * 重复点击
 * @param delay 时间
 */
fun View.setNoRepeatClick(delay: Long = 200, onClick: (View) -> Unit) {
    setOnClickListener {
        val curTimeMillis = System.currentTimeMillis()
        // Zero means no click has been seen yet. With delay 200, a click at 1000 ms passes, one at
        // 1150 is dropped, and one at 1200 passes.
        if (lastClickTime == 0L || curTimeMillis - lastClickTime >= delay) {
            lastClickTime = curTimeMillis
            onClick.invoke(it)
        }
    }
}

// Callers also set the same no-repeat click under these names.
fun View.singleClick(onClick: (View) -> Unit) = setNoRepeatClick(onClick = onClick)
fun View.clickWithTrigger(onClick: (View) -> Unit) = setNoRepeatClick(onClick = onClick)
fun View.click(onClick: (View) -> Unit) = setNoRepeatClick(onClick = onClick)
fun View.clickWithDebounce(onClick: (View) -> Unit) = setNoRepeatClick(onClick = onClick)

/**
 * Gives several views the same handler, with a 400 ms default rather than the 200 used above.
 */
inline fun setNoRepeatClick(vararg views: View, delay: Long = 400, crossinline onClick: (View) -> Unit) {
    for (view in views){
        view.setNoRepeatClick(delay){
            onClick.invoke(it)
        }
    }
}

/**
 * 滑动到指定ITEM
 * @param position item位置
 * @param speed 滑动速度
 */
fun RecyclerView.smoothScrollToPositionBySpeed(position: Int, speed: Int) {
    // Fails at once unless the layout manager is linear, since the scroll is started through it.
    val linearLayoutManager = layoutManager as? LinearLayoutManager ?:
    throw IllegalStateException("RecyclerView needs a LinearLayoutManager")
    val smoothScroller = CustomSmoothScroller(context, speed)
    smoothScroller.targetPosition = position
    linearLayoutManager.startSmoothScroll(smoothScroller)
}
