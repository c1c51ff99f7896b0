package com.realsil.sdk.bbpro.api

import cn.zennelia.base.http.Response
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The JLab API's email endpoints; ConfigViewModel passes the full URL. */
interface JlabApi {
    @POST
    suspend fun postFeedbackEmail(@Url url: String, @Body body: RequestBody): Response<Any>

    @POST
    suspend fun postRegisterEmail(@Url url: String, @Body body: RequestBody): Response<Any>
}
