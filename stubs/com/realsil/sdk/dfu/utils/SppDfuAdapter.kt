// Stand-in for the Realtek DFU SDK's SPP update adapter: connects to a StandInHeadset, reports the
// versions of its images and writes an image file to it. The image file starts with its version as
// text ("1.2.3"), up to the first line break; an unreadable file fails the update (error type 65536).
// States: 258 initialized, 527 prepared, 1026 aborted; process state 258 update done.
package com.realsil.sdk.dfu.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.realsil.sdk.bbpro.StandInHeadset
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.ImageVersionInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.Throughput
import java.io.File

class ConnectParams(val address: String) {
    class Builder {
        private var address = ""
        fun address(address: String) = apply { this.address = address }
        fun build() = ConnectParams(address)
    }
}

open class DfuAdapter {
    open class DfuHelperCallback {
        open fun onStateChanged(state: Int) {}
        open fun onProcessStateChanged(processState: Int, throughput: Throughput?) {}
        open fun onProgressChanged(progressInfo: DfuProgressInfo?) {}
        open fun onError(type: Int, code: Int) {}
    }
}

class SppDfuAdapter private constructor() : DfuAdapter() {
    private val main = Handler(Looper.getMainLooper())
    private var callback: DfuHelperCallback? = null
    private var headset: StandInHeadset? = null
    var otaDeviceInfo: OtaDeviceInfo? = null
        private set

    fun initialize(callback: DfuHelperCallback): Boolean {
        this.callback = callback
        main.post { callback.onStateChanged(258) }
        return true
    }

    fun connectDevice(params: ConnectParams): Boolean {
        val found = StandInHeadset.find(params.address)
        main.post {
            if (found == null) { callback?.onError(1, 1); return@post }
            headset = found
            val version = pack(found.firmwareVersion)
            otaDeviceInfo = OtaDeviceInfo(found.address, listOf(
                ImageVersionInfo(OtaDeviceInfo.IMAGE_OTA_HEADER, version, 0),
                ImageVersionInfo(OtaDeviceInfo.IMAGE_APP_CONFIG, version, 0)
            ))
            callback?.onStateChanged(527)
        }
        return found != null
    }

    fun startOtaProcedure(config: DfuConfig, info: OtaDeviceInfo?, automatic: Boolean): Boolean {
        val target = headset?.takeIf { it.address == config.address }
        val file = File(config.binParameters?.filePath ?: "")
        val version = if (file.isFile) file.readText().lineSequence().first().trim() else ""
        main.post {
            if (target == null || !Regex("\\d+\\.\\d+\\.\\d+").matches(version)) {
                callback?.onError(65536, if (target == null) 1 else 2)
                return@post
            }
            for (step in 0..4) callback?.onProgressChanged(DfuProgressInfo(0, 1, step * 25, step * 25))
            target.firmwareVersion = version
            callback?.onProcessStateChanged(258, Throughput(file.length().toInt()))
        }
        return true
    }

    fun abort() {
        main.removeCallbacksAndMessages(null)
    }

    fun destroy() {
        callback = null
        headset = null
    }

    companion object {
        private val instance = SppDfuAdapter()
        @JvmStatic fun getInstance(context: Context?) = instance

        private fun pack(version: String): Int =
            version.split('.').map { it.toIntOrNull() ?: 0 }.plus(listOf(0, 0, 0)).take(3).let { (a, b, c) -> a shl 16 or (b shl 8) or c }
    }
}
