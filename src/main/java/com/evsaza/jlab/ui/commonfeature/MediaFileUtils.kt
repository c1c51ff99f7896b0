/*
 * Keeps a copy of an asset file in internal app storage and replaces it when it is missing or its
 * contents differ. getFile hashes the asset by copying it to a temporary cache file, hashing that
 * file and deleting it. It then passes the hash to ensureAssetFile, which recopies the asset only
 * when the stored file is absent or its SHA-256 does not match. computeSha256 reads a file in 1 KB
 * chunks and returns the digest as lowercase hex.
 */
package com.evsaza.jlab.ui.commonfeature

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest

object MediaFileUtils {
    /**
     * Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned, so byte
     * -1 gives "ff" and a 32-byte digest gives 64 characters.
     */
    private fun toHexString(b: Byte) = "%02x".format(b)

    fun computeSha256(file: File): String {
        val buffer = ByteArray(1024)
        val digest = MessageDigest.getInstance("SHA-256")
        var bytesRead: Int
        file.inputStream().use { input ->
            while (input.read(buffer).also { bytesRead = it } > 0) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        return digest.digest().joinToString("") {
            toHexString(it)
        }
    }

    /**
     * 确保本地文件与assets中的文件一致
     */
    suspend fun ensureAssetFile(context: Context, fileName: String, hash: String): File {
        val file = File(PathUtils.getInternalAppFilesPath(), fileName)
        // Because of short-circuit evaluation, the existing file is hashed only if it exists.
        if (!file.exists() || computeSha256(file) != hash) {
            // outputStream truncates any stale copy before the asset is written over it.
            context.assets.open(fileName).use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead)
                    }
                }
            }
        }
        return file
    }

    /**
     * 计算assets文件hash
     */
    suspend fun hashAsset(context: Context, fileName: String): String {
        // The temporary copy uses the asset's name under cacheDir and is deleted once hashed.
        val tempFile = File(context.cacheDir, fileName)
        context.assets.open(fileName).use { input ->
            tempFile.outputStream().use { output ->
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while (input.read(buffer).also { bytesRead = it } > 0) {
                    output.write(buffer, 0, bytesRead)
                }
            }
        }
        val hash = computeSha256(tempFile)
        tempFile.delete()
        return hash
    }

    suspend fun getFile(context: Context, fileName: String): File {
        // The expected hash is computed on every call, so the asset is always read and copied once
        // before the stored file is even checked.
        val expectedHash = hashAsset(context, fileName)
        LogUtils.v("expectedHash:$expectedHash")
        val file = ensureAssetFile(context, fileName, expectedHash)
        LogUtils.v("file:${file.length()}")
        return file
    }
}
