package com.realsil.sdk.bbpro.ob

import com.realsil.sdk.bbpro.mode.OtaTestMode

class OtaQuery {
    companion object {
        /** The OTA query's "type": the firmware channel. */
        fun type(): Int = OtaTestMode.getMode()
    }
}
