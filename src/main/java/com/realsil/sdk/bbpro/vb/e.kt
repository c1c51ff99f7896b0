package com.realsil.sdk.bbpro.vb

/**
 * BES command frames: 3 sync bytes, the command, the payload length, a flag byte, the payload,
 * then a sequence byte, a checksum and an end byte. The headset answers in the same layout, with
 * the same command byte for a query (empty payload) or a setting (payload).
 */
class e {
    companion object a {
        private var seq = 0

        @Synchronized
        fun c(cmd: Byte, payload: ByteArray): ByteArray {
            val head = byteArrayOf(0xFE.toByte(), 0xDC.toByte(), 0xBA.toByte(), cmd, payload.size.toByte(), 0)
            val body = head + payload + byteArrayOf((seq++ and 0xFF).toByte())
            return body + byteArrayOf(body.sum().toByte(), 0xEF.toByte())
        }

        fun a(cmd: Byte, len: Int, payload: ByteArray) = c(cmd, payload.copyOf(len))
        fun b(cmd: Byte, value: Int = 0, payload: ByteArray? = null) = c(cmd, payload ?: ByteArray(value))
        fun d(cmd: Byte, payload: ByteArray? = null) = c(cmd, payload ?: byteArrayOf())
        private fun q(cmd: Int) = c(cmd.toByte(), byteArrayOf())
        private fun s(cmd: Int, vararg v: Byte) = c(cmd.toByte(), v)

        fun x() = q(0x31)            // battery and firmware version
        fun E(name: ByteArray) = c(0x73, name)
        fun n() = q(0x49)            // current EQ
        fun P(mode: Byte, gains: ByteArray) = c(0x49, byteArrayOf(mode) + gains)
        fun s() = q(0x65)            // all EQ gains
        fun l() = q(0x71)            // all EQ gains, with the third preset
        fun e() = q(0x51)            // button keys
        fun g() = q(0x55)            // touch keys
        fun f() = q(0x59)            // touch control on/off
        fun o() = q(0x82)
        fun B(v: Byte) = s(0x59, v)
        fun U(v: Byte) = s(0x82, v)
        fun F() = q(0x83)            // keys back to defaults
        fun N(button: Byte, action: Byte, function: Byte) = s(0x84, button, action, function)
        fun i() = q(0x45)            // ANC mode and its gain
        fun K(mode: Int, gain: Int) = s(0x45, mode.toByte(), gain.toByte())
        fun k() = q(0x63)            // ANC and transparency gains
        fun j() = q(0x7F)            // which ANC modes are on
        fun M(off: Byte, aware: Byte, anc: Byte, adaptive: Byte? = null) =
            if (adaptive == null) s(0x7F, off, aware, anc) else s(0x7F, off, aware, anc, adaptive)
        fun L(off: Byte, aware: Byte, anc: Byte, adaptive: Byte) = M(off, aware, anc, adaptive)
        fun q() = q(0x41)            // hear yourself on/off and level
        fun R(enable: Byte, level: Byte, range: Byte) = s(0x41, enable, level, range)
        fun T(enable: Int, level: Int) = s(0x41, enable.toByte(), level.toByte())
        fun r() = q(0x4D)            // call control on/off
        fun h(v: Byte) = s(0x4D, v)
        fun G() = q(0x5D)            // ANC during calls
        fun X(v: Byte) = s(0x5D, v)
        fun u() = q(0x76)            // spatial audio
        fun S(v: Byte) = s(0x75, v)
        fun w() = q(0x79)            // auto sensors
        fun V(v: Byte) = s(0x79, v)
        fun v() = q(0x7A)            // firmware region (language)
        fun y() = q(0x8D)            // serial number
        fun H() = q(0x8C)            // voice prompts
        fun W(v: Byte) = s(0x8C, v)
        fun C() = q(0x91)            // sound mode (movie on/off)
        fun J(v: Byte) = s(0x91, v)
        fun I() = q(0x95)            // wearing state
        fun z() = q(0x67)            // wind noise level
        fun O(mode: Byte, left: Byte, right: Byte) = s(0x67, mode, left, right)
        fun A() = q(0x6A)            // wind noise mode
        fun D(v: Byte) = s(0x6A, v)
        fun t() = q(0x99)            // volume limit
        fun Q(v: Int) = s(0x99, v.toByte())
        fun m(range: ByteArray) = c(0x87.toByte(), range)   // paired phones, from index, count
    }
}
