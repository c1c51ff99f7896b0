// Stands in for the Awha SDK's hex formatter for log lines.
package com.evsaza.jlab.platform.awha.sdk.bluetooth

object HexFormatter {
    fun format(data: ByteArray?): String = data?.joinToString(" ") { String.format("%02X", it) } ?: ""
}
