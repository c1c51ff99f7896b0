// Stand-in for the Realtek SDK's DataConverter: bytes as upper-case hex.
package com.realsil.sdk.core.utility

object DataConverter {
    @JvmStatic fun bytes2Hex(data: ByteArray?): String = data?.joinToString("") { "%02X".format(it) } ?: ""
}
