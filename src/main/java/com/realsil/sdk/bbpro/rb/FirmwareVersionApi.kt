package com.realsil.sdk.bbpro.rb

import cn.zennelia.base.http.Response
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.data.OtaVersion
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The JLab API's firmware version endpoints, as OtaViewModel calls them. */
interface FirmwareVersionApi {
    /** Jieli path: the newest firmware for vId/pId/uId. */
    @POST
    suspend fun getVersion(@Url url: String, @Body body: RequestBody): Response<OtaVersion>

    /** Lorvevel and Realtek path: the firmware files for pId. */
    @POST
    suspend fun getOldVersion(@Url url: String, @Body body: RequestBody): Response<List<OldOtaVersionData>>
}
