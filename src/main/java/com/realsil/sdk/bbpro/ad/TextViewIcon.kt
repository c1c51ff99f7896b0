/*
 * Adds a tappable compound icon to a TextView: the icon goes on the chosen side, and a touch
 * listener hit-tests each event against that icon's strip of the view.
 */
package com.realsil.sdk.bbpro.ad

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Puts an icon beside a text (0 at the start, otherwise at the end) and runs [onClick] when it is tapped. */
object TextViewIcon {
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setClickableIcon(view: TextView, @DrawableRes drawableRes: Int, position: Int, onClick: () -> Unit) {
        if (position == 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
        } else {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes, 0)
        }
        view.setOnTouchListener { v, event ->
            val icon = view.compoundDrawablesRelative[if (position == 0) 0 else 2] ?: return@setOnTouchListener false
            val rtl = v.layoutDirection == TextView.LAYOUT_DIRECTION_RTL
            // In right-to-left layouts the start drawable sits on the right, so the side to test
            // flips.
            val atStart = (position == 0) != rtl
            val onIcon = if (atStart) event.x <= v.paddingLeft + icon.bounds.width()
            else event.x >= v.width - v.paddingRight - icon.bounds.width()
            if (onIcon && event.action == MotionEvent.ACTION_UP) {
                onClick()
                true
            } else {
                // Touches on the icon are consumed so that its ACTION_UP follows; other touches
                // return false and reach the TextView's own handling.
                onIcon
            }
        }
    }
}
