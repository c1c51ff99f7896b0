package com.realsil.sdk.bbpro.ob

import com.realsil.sdk.bbpro.mode.OtaTestMode

class a {
    companion object a {
        /** The OTA query's "type": the firmware channel. */
        fun a(): Int = OtaTestMode.getMode()
    }
}
