// Stand-in for the Realtek DFU SDK's image wrapper: names an image's flash layout and formats its version.
package com.realsil.sdk.dfu.image.wrapper

import com.realsil.sdk.dfu.model.OtaDeviceInfo

class SocImageWrapper(val flashLayoutName: String, val formattedVersion: String) {
    class Builder {
        private var imageId = 0
        private var version = 0
        fun setDeviceInfo(info: OtaDeviceInfo?) = this
        fun setImageId(id: Int) = apply { imageId = id }
        fun setImageVersion(version: Int) = apply { this.version = version }
        fun setBitNumber(bitNumber: Int) = this
        fun build() = SocImageWrapper(
            when (imageId) {
                OtaDeviceInfo.IMAGE_OTA_HEADER -> "OTA Header"
                OtaDeviceInfo.IMAGE_APP_CONFIG -> "App Config"
                else -> "Unknown"
            },
            "${version shr 16 and 0xFF}.${version shr 8 and 0xFF}.${version and 0xFF}"
        )
    }
}
