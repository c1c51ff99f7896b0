package com.renmeza.qcylibrary.wq.sdk.utils

import java.util.zip.CRC32

object CommonFuns {
    /** CRC32 of [data] as 4 bytes, in the byte order that [isLittleEndian] names. */
    fun ffGetCrc32ByteArray(data: ByteArray, isLittleEndian: Boolean): ByteArray {
        val crc = CRC32()
        crc.update(data)
        return ByteUtil.unLongToByteArray(crc.value, isLittleEndian)
    }
}
