/*
 * File size in bytes; File.length() returns 0 for a missing file.
 */
package com.renmeza.qcylibrary.wq.sdk.utils

import java.io.File

object FileUtils {
    fun getFileLength(path: String): Long = File(path).length()
}
