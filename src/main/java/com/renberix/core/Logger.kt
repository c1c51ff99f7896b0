package com.renberix.core

import com.renberix.core.config.Log

/**
 * No-op implementation of the [Log] interface: every message is discarded.
 */
class Logger : Log {

    /**
     * Every level, wtf included, returns at once; the message and throwable are never stored or
     * rethrown.
     */
    override fun verbose(message: String, throwable: Throwable?) {
    }

    override fun debug(message: String, throwable: Throwable?) {
    }

    override fun info(message: String, throwable: Throwable?) {
    }

    override fun error(message: String, throwable: Throwable?) {
    }

    override fun wtf(message: String, throwable: Throwable?) {
    }
}
