package com.realsil.sdk.bbpro.vb

/**
 * BES command frames: 3 sync bytes, the command, the payload length, a flag byte, the payload,
 * then a sequence byte, a checksum and an end byte. The headset answers in the same layout, with
 * the same command byte for a query (empty payload) or a setting (payload).
 */
class BesCommand {
    companion object {
        private var seq = 0

        @Synchronized
        fun frame(cmd: Byte, payload: ByteArray): ByteArray {
            val head = byteArrayOf(0xFE.toByte(), 0xDC.toByte(), 0xBA.toByte(), cmd, payload.size.toByte(), 0)
            val body = head + payload + byteArrayOf((seq++ and 0xFF).toByte())
            return body + byteArrayOf(body.sum().toByte(), 0xEF.toByte())
        }

        fun frameOfLength(cmd: Byte, len: Int, payload: ByteArray) = frame(cmd, payload.copyOf(len))
        fun frameWithZeros(cmd: Byte, value: Int = 0, payload: ByteArray? = null) = frame(cmd, payload ?: ByteArray(value))
        fun frameOrEmpty(cmd: Byte, payload: ByteArray? = null) = frame(cmd, payload ?: byteArrayOf())
        private fun query(cmd: Int) = frame(cmd.toByte(), byteArrayOf())
        private fun setting(cmd: Int, vararg v: Byte) = frame(cmd.toByte(), v)

        fun queryBatteryAndVersion() = query(0x31)            // battery and firmware version
        fun rename(name: ByteArray) = frame(0x73, name)
        fun queryEq() = query(0x49)            // current EQ
        fun setEq(mode: Byte, gains: ByteArray) = frame(0x49, byteArrayOf(mode) + gains)
        fun queryEqGains() = query(0x65)            // all EQ gains
        fun queryEqGainsWithThirdPreset() = query(0x71)            // all EQ gains, with the third preset
        fun queryButtonKeys() = query(0x51)            // button keys
        fun queryTouchKeys() = query(0x55)            // touch keys
        fun queryTouchControl() = query(0x59)            // touch control on/off
        fun queryWearDetection() = query(0x82)
        fun setTouchControl(v: Byte) = setting(0x59, v)
        fun setWearDetection(v: Byte) = setting(0x82, v)
        fun resetKeys() = query(0x83)            // keys back to defaults
        fun setKey(button: Byte, action: Byte, function: Byte) = setting(0x84, button, action, function)
        fun queryAncMode() = query(0x45)            // ANC mode and its gain
        fun setAncMode(mode: Int, gain: Int) = setting(0x45, mode.toByte(), gain.toByte())
        fun queryAncGains() = query(0x63)            // ANC and transparency gains
        fun queryAncModesEnabled() = query(0x7F)            // which ANC modes are on
        fun setAncModesEnabled(off: Byte, aware: Byte, anc: Byte, adaptive: Byte? = null) =
            if (adaptive == null) setting(0x7F, off, aware, anc) else setting(0x7F, off, aware, anc, adaptive)
        fun setAncModesEnabledWithAdaptive(off: Byte, aware: Byte, anc: Byte, adaptive: Byte) = setAncModesEnabled(off, aware, anc, adaptive)
        fun queryHearYourself() = query(0x41)            // hear yourself on/off and level
        fun setHearYourself(enable: Byte, level: Byte, range: Byte) = setting(0x41, enable, level, range)
        fun setHearYourselfLevel(enable: Int, level: Int) = setting(0x41, enable.toByte(), level.toByte())
        fun queryCallControl() = query(0x4D)            // call control on/off
        fun setCallControl(v: Byte) = setting(0x4D, v)
        fun queryCallAnc() = query(0x5D)            // ANC during calls
        fun setCallAnc(v: Byte) = setting(0x5D, v)
        fun querySpatialAudio() = query(0x76)            // spatial audio
        fun setSpatialAudio(v: Byte) = setting(0x75, v)
        fun queryAutoSensors() = query(0x79)            // auto sensors
        fun setAutoSensors(v: Byte) = setting(0x79, v)
        fun queryFirmwareRegion() = query(0x7A)            // firmware region (language)
        fun querySerialNumber() = query(0x8D)            // serial number
        fun queryVoicePrompts() = query(0x8C)            // voice prompts
        fun setVoicePrompts(v: Byte) = setting(0x8C, v)
        fun querySoundMode() = query(0x91)            // sound mode (movie on/off)
        fun setSoundMode(v: Byte) = setting(0x91, v)
        fun queryWearingState() = query(0x95)            // wearing state
        fun queryWindNoiseLevel() = query(0x67)            // wind noise level
        fun setWindNoiseLevel(mode: Byte, left: Byte, right: Byte) = setting(0x67, mode, left, right)
        fun queryWindNoiseMode() = query(0x6A)            // wind noise mode
        fun setWindNoiseMode(v: Byte) = setting(0x6A, v)
        fun queryVolumeLimit() = query(0x99)            // volume limit
        fun setVolumeLimit(v: Int) = setting(0x99, v.toByte())
        fun queryPairedPhones(range: ByteArray) = frame(0x87.toByte(), range)   // paired phones, from index, count
    }
}
