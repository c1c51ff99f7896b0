package com.evsaza.jlab.widget.ota

/** A pid as the OTA server numbers it: the hex pid as a number. */
object OtaIdConverter {
    fun convert(pid: String): Int = pid.trim().toIntOrNull(16) ?: 0
}
