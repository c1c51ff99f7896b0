// Stand-in for the Realtek BBPro SDK's ambient-pass-through (APT) gain requests and report.
package com.realsil.sdk.bbpro.apt

import com.realsil.sdk.bbpro.Opcode
import com.realsil.sdk.bbpro.profile.AppReq

/**
 * Builds get and set pass-through gain requests, both answered by the GET_APT_VOLUME event.
 */
class AptVolumeInfo(val mainVolumeLevel: Int)

class GetAptVolumeInfoReq private constructor(val version: Int) : AppReq() {
    override fun getCommandId() = Opcode.GET_APT_VOLUME
    override fun getEventId() = Opcode.GET_APT_VOLUME
    override fun encode() = command(version)

    class Builder(private val version: Int) {
        fun build() = GetAptVolumeInfoReq(version)
    }
}

class SetAptVolumeReq private constructor(val version: Int, val type: Byte, val level: Int) : AppReq() {
    override fun getCommandId() = Opcode.SET_APT_VOLUME
    override fun getEventId() = Opcode.GET_APT_VOLUME
    override fun encode() = command(version, type.toInt(), level)

    class Builder(private val version: Int, private val type: Byte) {
        private var level = 0
        fun volumeLevel(level: Int) = apply { this.level = level }
        fun build() = SetAptVolumeReq(version, type, level)
    }
}
