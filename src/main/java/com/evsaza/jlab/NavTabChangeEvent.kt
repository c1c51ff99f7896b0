/*
 * EventBus message telling MainActivity which pager page to show.
 */
package com.evsaza.jlab

import androidx.annotation.Keep

@Keep
data class NavTabChangeEvent(val tab: Int, val smooth: Boolean = false)
