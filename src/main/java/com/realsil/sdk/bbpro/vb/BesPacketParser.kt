package com.realsil.sdk.bbpro.vb

import com.evsaza.jlab.platform.bes.BesPacket

/**
 * The framing of newer BES headsets: one notification may carry several packets of 0xBE, port,
 * command, two length bytes, a sequence byte (new protocol only), the value and a checksum. The
 * value is a command frame in the layout of [BesCommand].
 */
class BesPacketParser {
    @Volatile
    private var newProtocol = false

    fun setNewProtocol(value: Boolean) {
        newProtocol = value
    }

    private fun headSize() = if (newProtocol) 6 else 5

    fun splitPackets(data: ByteArray): List<ByteArray> {
        val packets = mutableListOf<ByteArray>()
        var i = 0
        while (i + headSize() < data.size && data[i] == 0xBE.toByte()) {
            val len = ((data[i + 3].toInt() and 0xFF) shl 8) or (data[i + 4].toInt() and 0xFF)
            val end = i + headSize() + len + 1
            if (end > data.size) break
            packets.add(data.copyOfRange(i, end))
            i = end
        }
        return packets
    }

    fun parsePacket(raw: ByteArray): BesPacket {
        val len = ((raw[3].toInt() and 0xFF) shl 8) or (raw[4].toInt() and 0xFF)
        val value = raw.copyOfRange(headSize(), headSize() + len)
        return BesPacket(
            raw.toList(), raw[1], raw[2], len, value.toList(),
            if (newProtocol) raw[5].toInt() and 0xFF else 0, raw.last()
        )
    }
}
