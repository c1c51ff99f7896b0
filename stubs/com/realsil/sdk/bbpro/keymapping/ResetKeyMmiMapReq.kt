// Stand-in for the Realtek BBPro SDK's request that puts the key map back to the device's defaults.
package com.realsil.sdk.bbpro.keymapping

import com.realsil.sdk.bbpro.Opcode
import com.realsil.sdk.bbpro.profile.AppReq

class ResetKeyMmiMapReq private constructor() : AppReq() {
    override fun getCommandId() = Opcode.RESET_KEY_MAP
    override fun getEventId() = Opcode.RESET_KEY_MAP
    override fun encode() = command()

    class Builder {
        fun build() = ResetKeyMmiMapReq()
    }
}
