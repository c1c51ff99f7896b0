/*
 * Wraps coroutine network requests for view models. Each launch overload runs the request block on
 * the IO dispatcher inside viewModelScope, then sends the result to a success callback or, through
 * onFailure, to a caller error callback or a toast. Alongside the request, a second coroutine
 * waits the delay carried by the loading state and publishes a loading indicator only if the
 * shared flag has not been cleared by then, so fast requests show no loading. getApiException
 * turns any thrown error into an ApiException, and a 401 code posts a SessionOutEvent on the
 * default EventBus instead.
 */
package cn.zennelia.base.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zennelia.base.BaseApplication
import cn.zennelia.base.event.SessionOutEvent
import cn.zennelia.base.http.ApiException
import cn.zennelia.base.http.ListResponse
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonParseException
import com.jlab.app.R
import com.realsil.sdk.bbpro.helper.ToastHelper
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import retrofit2.HttpException

/**
 * Open so feature view models can subclass it and call launch directly.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Maps any error to an ApiException with a message and code; for example a 404 HttpException
     * becomes message "http code 404" with code 404, while timeouts, connection and parse errors
     * use code -100.
     */
    fun getApiException(e: Throwable): ApiException {
        LogUtils.d("getApiException:" + e.message)
        e.printStackTrace()
        // Cases are tried top to bottom and the first match wins. An ApiException is returned
        // unchanged so its own code survives. Cancellation gets code -10 with an empty message,
        // which showToast later skips.
        return when (e) {
            is UnknownHostException -> ApiException(Utils.getApp().getString(R.string.connect_exception), -100);
            is JSONException, is JsonParseException -> ApiException("JSONException", -100)
            is java.net.SocketTimeoutException -> ApiException(Utils.getApp().getString(R.string.exception_socket_timeout), -100)
            is java.net.ConnectException -> ApiException(Utils.getApp().getString(R.string.connect_exception), -100)
            is HttpException -> ApiException("http code " + e.code(), e.code())
            is ApiException -> e
            is CancellationException -> ApiException("", -10)
            else -> {
                e.printStackTrace()
                ApiException(Utils.getApp().getString(R.string.unknown_exception), -100)
            }
        }
    }

    /**
     * 带着全局loading的网络请求
     * model为null时，表示不需要全局loading
     */
    fun <T> launch(
        model: GlobalLoadingViewModel? = null,
        loadingMessage: String? = null,
        block: suspend () -> T,
        success: (suspend (T) -> Unit)? = null,
        errorBlock: (suspend (ApiException) -> Unit)? = null
    ): Job {
        // Shared by the loading coroutine and the request coroutine; the request sets it to false
        // when it finishes, successfully or not.
        var needShowInlineLoading = true
        if (model != null) {
            // Runs as its own coroutine so the wait before showing loading does not hold up the
            // request. It is not a child of the returned Job, so cancelling that Job does not stop
            // it.
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    val loading = GlobalLoadingViewModel.Companion.loading(loadingMessage)
                    delay(loading.delay)
                    LogUtils.d("NeedShowGlobalLoading:$needShowInlineLoading，delay:${loading.delay}")
                    // If the request finished within loading.delay, the flag is already false here
                    // and nothing is shown.
                    if (needShowInlineLoading) {
                        model.loadingState?.value = loading
                    }
                }
            }
        }
        return viewModelScope.launch {
            // runCatching catches every Throwable from block, cancellation included, and hands it
            // to onFailure.
            runCatching {
                withContext(Dispatchers.IO) {
                    // When isInitialized() returns true, every request waits 3 s before block runs.
                    if (BaseApplication.isInitialized()) {
                        delay(3 * 1000.toLong())
                    }
                    block()
                }
            }.onSuccess {
                // Runs after withContext has returned from IO, before the global loading is
                // hidden.
                success?.invoke(it)
                model?.loadingState?.value = GlobalLoadingViewModel.Companion.hide()
                needShowInlineLoading = false
            }.onFailure {
                onFailure(it, errorBlock, model)
                needShowInlineLoading = false
            }
        }
    }

    /**
     * 带着局部loading的网络请求
     * callbackDelay: 成功回调之前的延迟时间
     * model为null时，表示不需要局部loading
     */
    fun <T> launch(
        model: InLineLoadingViewModel?,
        callbackDelay: Long,
        block: suspend () -> T,
        success: suspend (T) -> Unit,
        errorBlock: (suspend (ApiException) -> Unit)?
    ): Job {
        var needShowInlineLoading = true
        if (model != null) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    val loading = InLineLoadingViewModel.Companion.loading("", model.isLoadingEnabled)
                    delay(loading.delay)
                    LogUtils.d("NeedShowInlineLoading:$needShowInlineLoading，delay:${loading.delay}")
                    if (needShowInlineLoading) {
                        model.loadingLiveData?.value = loading
                    }
                }
            }
        }
        return viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // Set to true again when the IO work starts; it is cleared only after the
                    // request finishes.
                    needShowInlineLoading = true
                    if (BaseApplication.isInitialized()) {
                        delay(1500.toLong())
                    }
                    block()

                }
            }.onSuccess {
                // Postpones success and the hiding of the inline loading; a callbackDelay of 300
                // keeps the indicator up 300 ms longer after the data arrives.
                delay(callbackDelay)
                success(it)
                //验证成功失败的回调
                model?.loadingLiveData?.value = InLineLoadingViewModel.Companion.hide()
                //数据为空的回调
                if (it is ListResponse<*> && (it.list as MutableList<*>?).isNullOrEmpty()) {
                    // Overrides the hide state with a no-data message when a ListResponse has a
                    // null or empty list.
                    if (model != null) {
                        model.loadingLiveData?.value =
                            InLineLoadingViewModel.Companion.message(BaseApplication.Companion.getAppContext().getString(R.string.no_data))
                    }
                }
                // A plain List result with no elements gets the same no-data message.
                if (it is List<*>) {
                    if (it.isEmpty()) {
                        if (model != null) {
                            model.loadingLiveData?.value =
                                InLineLoadingViewModel.Companion.message(BaseApplication.Companion.getAppContext().getString(R.string.no_data))
                        }
                    }
                }

                needShowInlineLoading = false
            }.onFailure {
                needShowInlineLoading = false
                // Passes null as the global model, so onFailure only sets the inline error state.
                onFailure(it, errorBlock, null, model)
            }
        }

    }

    /**
     * Shared failure path for both launch overloads: a 401 code takes priority over the callbacks,
     * otherwise errorBlock runs, or a toast if none is given.
     */
    private suspend fun onFailure(
        it: Throwable,
        errorBlock: (suspend (ApiException) -> Unit)?,
        model: GlobalLoadingViewModel? = null,
        inlineLoadingViewModel: InLineLoadingViewModel? = null
    ) {
        val exception = getApiException(it) //统一处理异常
        if (exception.errorCode == 401 || exception.errorCode == 401) {
            EventBus.getDefault().post(SessionOutEvent())
        } else if (errorBlock == null) {
            LogUtils.e("你没有复写errorBlock代码块，执行默认的处理：显示toast")
            showToast(exception.errorMessage) //弹出一个统一处理error的弹窗
        } else {
            LogUtils.e("你复写了errorBlock代码块，invoke给调用者自己处理错误信息")
            errorBlock(exception)
        }
        // Runs after every branch, including 401, so any loading passed in is hidden or switched
        // to an error message.
        model?.loadingState?.value = GlobalLoadingViewModel.Companion.hide()
        inlineLoadingViewModel?.loadingLiveData?.value =
            InLineLoadingViewModel.Companion.error(exception.errorMessage)
    }

    //弹出一个统一处理error的弹窗
    fun showToast(message: String?) {
        // Null or empty messages are skipped, so a cancelled request, whose message is empty,
        // shows no toast.
        if (!message.isNullOrEmpty()) ToastHelper.INSTANCE.showToast(message, null)
    }
}
