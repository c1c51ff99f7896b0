package com.realsil.sdk.bbpro.server

import com.realsil.sdk.bbpro.rb.FirmwareVersionUrls

/** The two server addresses the developer popup shows. */
object ServerHosts {
    fun server1Host(): String = FirmwareVersionUrls.versionUrl()

    fun server2Host(): String = FirmwareVersionUrls.oldVersionUrl()
}
