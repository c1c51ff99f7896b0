/*
 * Data class holding one packet's raw bytes, header fields, payload and crc.
 */
package com.evsaza.jlab.platform.bes

import androidx.annotation.Keep

@Keep
data class BesPacket(
    val raw: List<Byte>,
    val port: Byte,
    val cmdType: Byte,
    val length: Int,
    val value: List<Byte>,
    val sequence: Int,
    val crc: Byte
)
