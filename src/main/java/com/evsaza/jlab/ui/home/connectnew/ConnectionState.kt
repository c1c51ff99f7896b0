package com.evsaza.jlab.ui.home.connectnew

/** The platform type of the device being added (0 before any choice). */
object ConnectionState {
    var currentMode = 0
        private set

    fun setState(mode: Int) {
        currentMode = mode
    }
}
