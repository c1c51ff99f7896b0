/*
 * Hands out Retrofit service implementations for API interfaces, all created from one Retrofit
 * instance built when the companion object is first used. A created service is stored in a map
 * keyed by its interface class, and later calls for that class return the stored one.
 */
package com.realsil.sdk.bbpro.http

import retrofit2.Retrofit

class RetrofitManager {
    companion object {
        // 缓存已创建的接口服务
        private val serviceMap = mutableMapOf<Class<*>, Any>()
        private val retrofit2: Retrofit = ApiClient.instance.createRetrofit()

        fun <T : Any> getService(apiClass: Class<T>): T = createService(apiClass)

        @Suppress("UNCHECKED_CAST")
        private fun <T : Any> createService(apiClass: Class<T>): T {
            return if (serviceMap[apiClass] == null) {
                synchronized(RetrofitManager::class.java) {
                    val create: T = retrofit2.create(apiClass)
                    if (serviceMap[apiClass] == null) {
                        serviceMap[apiClass] = create as Any
                    }
                    create
                }
            } else {
                serviceMap[apiClass] as T
            }
        }
    }
}
