// Stands in for the Awha SDK's device model: a name and a Bluetooth address.
package com.evsaza.jlab.platform.awha.sdk.model

data class Device(val name: String?, val address: String?)
