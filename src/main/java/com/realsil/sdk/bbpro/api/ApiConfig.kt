package com.realsil.sdk.bbpro.api

/**
 * The JLab API's base URL. The system property "jlab.api.baseUrl" overrides the production
 * address, so that a run can point the app at a server on this machine.
 */
object ApiConfig {
    const val PRODUCTION_URL = "http://app-prod.example:8080"

    @JvmStatic
    fun baseUrl(): String = System.getProperty("jlab.api.baseUrl") ?: PRODUCTION_URL
}
