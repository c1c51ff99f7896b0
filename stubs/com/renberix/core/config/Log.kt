// Stand-in for the Renberix marketing SDK's log interface, which com.renberix.core.Logger implements.
package com.renberix.core.config

interface Log {
    fun verbose(message: String, throwable: Throwable?)
    fun debug(message: String, throwable: Throwable?)
    fun info(message: String, throwable: Throwable?)
    fun error(message: String, throwable: Throwable?)
    fun wtf(message: String, throwable: Throwable?)
}
