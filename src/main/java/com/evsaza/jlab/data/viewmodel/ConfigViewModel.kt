/*
 * Sends two forms, a feedback message and a device registration, to the backend and publishes each
 * outcome through live data fields that observers watch. Each method joins the configured base URL
 * with a fixed path, then hands three blocks to the inherited launch along with the optional
 * loading model. The work block packs the form fields into a request body, posts it through the
 * Retrofit service and unwraps the reply with data(). Launch then passes that value to the success
 * block, or an ApiException to the error block, and each sets the matching field.
 */
package com.evsaza.jlab.data.viewmodel

import cn.zennelia.base.architecture.MyUnPeekLiveData
import cn.zennelia.base.base.BaseViewModel
import cn.zennelia.base.base.GlobalLoadingViewModel
import cn.zennelia.base.http.ApiException
import com.evsaza.jlab.data.ContactConfigData
import com.realsil.sdk.bbpro.helper.RequestParams
import com.realsil.sdk.bbpro.http.RetrofitManager
import com.realsil.sdk.bbpro.api.ApiConfig
import com.realsil.sdk.bbpro.api.JlabApi

class ConfigViewModel : BaseViewModel() {

    val contactConfig = MyUnPeekLiveData<ContactConfigData>()
    val registerResult = MyUnPeekLiveData<Any>()
    val feedbackResult = MyUnPeekLiveData<Any>()
    /**
     * Holds the ApiException from a failed feedback submission, kept apart from feedbackResult so
     * observers can tell a failure from a success.
     */
    val feedbackError = MyUnPeekLiveData<cn.zennelia.base.http.ApiException>()


    /**
     * The body keys match the parameter names, and the values go out as given, with no check for
     * empty text.
     */
    fun sendFeedbackEmail(firstName: String, lastName: String, emailAddress: String, type: String, message: String, loadingModel: GlobalLoadingViewModel?) {
        val url = ApiConfig.baseUrl() + "/jl/Device/feedBackEmail"
        launch(
            loadingModel,
            "",
            block = {
                val requestParams =
                    com.realsil.sdk.bbpro.helper.RequestParams()
                        .put("firstName", firstName)
                        .put("lastName", lastName)
                        .put("emailAddress", emailAddress)
                        .put("type", type)
                        .put("message", message)
                        .toRequestBody()

                RetrofitManager.getService(JlabApi::class.java).postFeedbackEmail(
                    url,
                    requestParams
                ).data()
            },
            success = {
                feedbackResult.value = it
            },
            errorBlock = {
                feedbackError.value = it
            }
        )
    }

    fun sendRegisterDeviceEmail(deviceName: String, firstName: String, lastName: String, emailAddress: String, buyPlace: String, buyTime: String
        , loadingModel: GlobalLoadingViewModel?) {

        val url = ApiConfig.baseUrl() + "/jl/Device/registerEmail"
        // Unlike the feedback call, both the success value and the ApiException are set on
        // registerResult, so its observers receive one or the other.
        launch(
            loadingModel,
            "",
            block = {
                val requestParams =
                    com.realsil.sdk.bbpro.helper.RequestParams()
                        .put("deviceName", deviceName)
                        .put("firstName", firstName)
                        .put("lastName", lastName)
                        .put("emailAddress", emailAddress)
                        .put("buyPlace", buyPlace)
                        .put("buyTime", buyTime)
                        .toRequestBody()

                RetrofitManager.getService(JlabApi::class.java).postRegisterEmail(
                    url,
                    requestParams
                ).data()
            },
            success = {
                registerResult.value = it
            },
            errorBlock = {
                registerResult.value = it
            }
        )
    }
}
