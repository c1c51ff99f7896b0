package com.realsil.sdk.bbpro.rb

import com.realsil.sdk.bbpro.api.ApiConfig

/** Firmware version URLs on the JLab API. */
class b {
    companion object a {
        /** Jieli path. */
        fun b(): String = ApiConfig.baseUrl() + "/jl/Device/getVersion"

        /** Lorvevel and Realtek path. */
        fun c(): String = ApiConfig.baseUrl() + "/jl/Device/getOldVersion"
    }
}
