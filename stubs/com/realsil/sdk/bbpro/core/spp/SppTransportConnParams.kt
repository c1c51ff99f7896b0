// Stand-in for the Realtek BBPro SDK's SPP connection parameters (the remote address).
package com.realsil.sdk.bbpro.core.spp

class SppTransportConnParams(val address: String) {
    class Builder(private val address: String) {
        fun build() = SppTransportConnParams(address)
    }
}
