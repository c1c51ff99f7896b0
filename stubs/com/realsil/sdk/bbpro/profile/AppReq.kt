// Stand-in for the Realtek BBPro SDK's application request base and its config-settings query.
package com.realsil.sdk.bbpro.profile

import com.realsil.sdk.bbpro.Opcode
import com.realsil.sdk.bbpro.core.transportlayer.Command

abstract class AppReq {
    abstract fun getCommandId(): Int
    abstract fun getEventId(): Int
    abstract fun encode(): Command

    protected fun command(vararg params: Int): Command = Command.Builder().writeType(2)
        .packet(getCommandId(), ByteArray(params.size) { params[it].toByte() }).eventId(getEventId()).build()
}

/** type 3 asks for the company and model ids. */
class GetCfgSettingsReq private constructor(val type: Byte) : AppReq() {
    override fun getCommandId() = Opcode.GET_CFG_SETTINGS
    override fun getEventId() = Opcode.GET_CFG_SETTINGS
    override fun encode() = command(type.toInt())

    class Builder(private val type: Byte) {
        fun build() = GetCfgSettingsReq(type)
    }
}
