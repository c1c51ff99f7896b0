// Stand-in for the Realtek DFU SDK's models: the image file, progress, throughput and the versions of the
// images a device holds (version packed as major << 16 | minor << 8 | patch).
package com.realsil.sdk.dfu.model

class BinParameters(val filePath: String) {
    class Builder {
        private var path = ""
        fun filePath(path: String) = apply { this.path = path }
        fun build() = BinParameters(path)
    }
}

class DfuProgressInfo(val currentFileIndex: Int, val maxFileCount: Int, val progress: Int, val totalProgress: Int)

class Throughput(val bytesPerSecond: Int)

class ImageVersionInfo(val imageId: Int, val version: Int, val bitNumber: Int)

class OtaDeviceInfo(val address: String, val existImageVersionInfos: List<ImageVersionInfo>?) {
    companion object {
        const val IMAGE_OTA_HEADER = 1
        const val IMAGE_APP_CONFIG = 2
    }
}
