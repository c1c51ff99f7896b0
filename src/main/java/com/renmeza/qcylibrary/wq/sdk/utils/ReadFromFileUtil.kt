package com.renmeza.qcylibrary.wq.sdk.utils

import java.io.RandomAccessFile

object ReadFromFileUtil {
    /** Up to [length] bytes of the file at [path] from [offset]; fewer at the end of the file. */
    fun readFileByIndexByte(path: String, offset: Long, length: Int): ByteArray =
        RandomAccessFile(path, "r").use { file ->
            val out = ByteArray(maxOf(0, minOf(length.toLong(), file.length() - offset).toInt()))
            file.seek(offset)
            file.readFully(out)
            out
        }
}
