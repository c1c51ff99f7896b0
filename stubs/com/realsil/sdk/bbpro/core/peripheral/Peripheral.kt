// Stand-in for the Realtek BBPro SDK's peripheral (a remote device by address) and its connection parameters.
package com.realsil.sdk.bbpro.core.peripheral

import com.realsil.sdk.bbpro.core.spp.SppTransportConnParams

class Peripheral(val deviceAddress: String)

class ConnectionParameters(val address: String, val channelType: Int, val sppParams: SppTransportConnParams?) {
    class Builder(private val address: String) {
        private var channelType = 1
        private var sppParams: SppTransportConnParams? = null
        fun channelType(type: Int) = apply { channelType = type }
        fun sppTransportConnParams(params: SppTransportConnParams) = apply { sppParams = params }
        fun build() = ConnectionParameters(address, channelType, sppParams)
    }
}
