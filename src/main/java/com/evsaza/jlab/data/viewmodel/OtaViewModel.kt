/*
 * Checks a firmware-version service for OTA updates along two device paths and publishes the
 * results through LiveData. Each request method sets the loading flag, builds a RequestParams
 * body, and posts it through a Retrofit FirmwareVersionApi service inside the base class launch.
 * On success the result goes into that path's own LiveData, or null goes into errorData when the
 * response carries no data; failures from errorBlock also go to errorData. Both paths share
 * errorData and the loading flag, so a failure cannot be traced back to its path, and overlapping
 * calls clear the flag when either one finishes.
 */
package com.evsaza.jlab.data.viewmodel

import cn.zennelia.base.architecture.MyUnPeekLiveData
import cn.zennelia.base.base.BaseViewModel
import cn.zennelia.base.base.InLineLoadingViewModel
import cn.zennelia.base.http.ApiException
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.data.OtaVersion
import com.realsil.sdk.bbpro.http.RetrofitManager
import com.realsil.sdk.bbpro.helper.RequestParams
import com.realsil.sdk.bbpro.rb.FirmwareVersionApi
import com.realsil.sdk.bbpro.rb.FirmwareVersionUrls

/**
 * OTA 版本检测 ViewModel。
 *
 * 共享点:
 *   - LiveData: otaVersionData / errorData / oldOtaVersions
 *   - loading 标志 + loading setter
 */
class OtaViewModel : BaseViewModel() {

    /** 老 OTA 版本集合(Lorvevel / Realtek 路径用). */
    private val oldOtaVersions: MyUnPeekLiveData<List<OldOtaVersionData>> =
        MyUnPeekLiveData()

    /**
     * Returns the same instance each time, so observers registered here receive every
     * Lorvevel/Realtek result set later.
     */
    fun getOldOtaVersions(): MyUnPeekLiveData<List<OldOtaVersionData>> = oldOtaVersions

    /** Jieli 路径拉到的 OTA 信息. */
    private var otaVersionData: MyUnPeekLiveData<OtaVersion> = MyUnPeekLiveData()

    /**
     * Both paths write here, and besides ApiException values it can receive null when the server
     * returned no data, so observers must handle a null value.
     */
    private var errorData: MyUnPeekLiveData<ApiException> = MyUnPeekLiveData()

    /**
     * A plain field rather than LiveData, so callers must poll isLoading(); only the two callbacks
     * in each request method clear it.
     */
    private var loading = false

    fun isLoading(): Boolean = loading
    /**
     * Public so callers can clear the flag themselves, since nothing else resets it if a request's
     * callbacks never run.
     */
    fun setLoading(value: Boolean) {
        loading = value
    }

    fun getError(): MyUnPeekLiveData<ApiException> = errorData

    fun getOtaVersion(): MyUnPeekLiveData<OtaVersion> = otaVersionData

    // =================================================================
    // ---- Realtek / Lorvevel 路径 ---------------------------------------
    // =================================================================

    fun getOTA4LorvevelAndRealtek(
        pid: String,
        translateLan: String?,
        model: InLineLoadingViewModel?,
    ) {
        // Set before launch so isLoading() reports true while the request is still pending.
        loading = true
        // The host is read on the calling thread before launch and passed into getOldVersion as
        // the request target.
        val host = FirmwareVersionUrls.oldVersionUrl()
        launch(
            model,
            callbackDelay = 2000L,
            block = {
                val data = RequestParams()
                    .put("pId", pid)
                    .put("type", com.realsil.sdk.bbpro.ob.OtaQuery.type())
                    .put("translateLge", translateLan)
                    .toRequestBody()
                RetrofitManager.getService(FirmwareVersionApi::class.java)
                    .getOldVersion(host, data!!).data()
            },
            success = {
                // 无数据时向错误通道发送 null
                if (it == null) {
                    errorData.value = it
                } else {
                    // Only the Lorvevel/Realtek result goes here; the Jieli result goes to
                    // otaVersionData, so each screen observes the LiveData for its own path.
                    oldOtaVersions.value = it
                }
                setLoading(false)
            },
            errorBlock = { e ->
                errorData.value = e
                setLoading(false)
            },
        )
    }

    // =================================================================
    // ---- Jieli 路径 --------------------------------------------------
    // =================================================================

    fun getOTA4JIELI(
        vid: String,
        pid: String,
        uid: String,
        language: String?,
        translateLan: String?,
        model: InLineLoadingViewModel?,
    ) {
        // The Jieli path uses a different host getter from the Lorvevel/Realtek path and also sends
        // vId, uId and language.
        val host = FirmwareVersionUrls.versionUrl()
        LogUtils.v("getVersion:$host")
        // Here the flag is set only after the host lookup and the log call, unlike the
        // Lorvevel/Realtek path.
        loading = true
        launch(
            model,
            callbackDelay = 2000L,
            block = {
                val data = RequestParams()
                    .put("vId", vid)
                    .put("pId", pid)
                    .put("uId", uid)
                    .put("language", language ?: "en")
                    .put("translateLge", translateLan)
                    .put("type", com.realsil.sdk.bbpro.ob.OtaQuery.type())
                    .toRequestBody()
                RetrofitManager.getService(FirmwareVersionApi::class.java)
                    .getVersion(host, data!!).data()
            },
            success = {
                // 无数据时向错误通道发送 null
                if (it == null) {
                    errorData.value = it
                } else {
                    // Only non-null Jieli results reach this LiveData, so its observers never
                    // receive null from this path.
                    otaVersionData.value = it
                }
                setLoading(false)
            },
            errorBlock = { e ->
                errorData.value = e
                setLoading(false)
            },
        )
    }
}
