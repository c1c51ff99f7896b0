package com.realsil.sdk.bbpro.server

import com.realsil.sdk.bbpro.rb.b

/** The two server addresses the developer popup shows. */
object ServerHosts {
    fun server1Host(): String = b.b()

    fun server2Host(): String = b.c()
}
