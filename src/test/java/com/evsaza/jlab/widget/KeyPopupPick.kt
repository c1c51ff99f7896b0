/*
 * Finds a KeySwitchPopupBase anywhere under a view, lays out its list and clicks one entry. It
 * returns the FunctionData behind that entry, so tests can wait for the headset and the card to
 * match it.
 */
package com.evsaza.jlab.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evsaza.jlab.widget.control.FunctionData
import com.evsaza.jlab.widget.control.KeySwitchPopupBase
import com.jlab.app.R

/** Picks the function at [position] in the key popup that a touch-control card opened over [root]. */
fun pickInKeyPopup(root: View, position: Int = 1): FunctionData {
    val popup = findIn(root) { it is KeySwitchPopupBase }!!
    val list = popup.findViewById<RecyclerView>(R.id.recyclerView)
    // Measuring and laying out the list makes it create view holders. Without them,
    // findViewHolderForAdapterPosition returns null.
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 600, 4000)
    // The item is read from the adapter before the click, so the return value is what was shown at
    // that position.
    val picked = (list.adapter as BaseQuickAdapter<*, *>).getItem(position) as FunctionData
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return picked
}

/**
 * Searches depth-first, checking a view before its children. It returns null when nothing matches,
 * which the !! in pickInKeyPopup turns into a failure.
 */
private fun findIn(view: View, match: (View) -> Boolean): View? = if (match(view)) view
else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findIn(g.getChildAt(it), match) } }
