package com.realsil.sdk.bbpro.rb

import com.realsil.sdk.bbpro.api.ApiConfig

/** Firmware version URLs on the JLab API. */
class FirmwareVersionUrls {
    companion object {
        /** Jieli path. */
        fun versionUrl(): String = ApiConfig.baseUrl() + "/jl/Device/getVersion"

        /** Lorvevel and Realtek path. */
        fun oldVersionUrl(): String = ApiConfig.baseUrl() + "/jl/Device/getOldVersion"
    }
}
