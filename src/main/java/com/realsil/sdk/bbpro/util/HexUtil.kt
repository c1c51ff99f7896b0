package com.realsil.sdk.bbpro.util

object HexUtil {
    /** Upper-case hex digits, two a byte, no separators. */
    fun bytesToHexString(bytes: ByteArray?): String = bytes?.joinToString("") { "%02X".format(it) } ?: ""
}
