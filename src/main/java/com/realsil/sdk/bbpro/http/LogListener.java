/*
 * Takes each line from OkHttp's logging interceptor and, only in debug builds, logs it under the
 * tag "Okhttp" through ApiClient's chunked logger.
 */
package com.realsil.sdk.bbpro.http;

import com.blankj.utilcode.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LogListener implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (AppUtils.isAppDebug()) {
            ApiClient.accessLogChunked(ApiClient.instance, "Okhttp", message);
        }
    }
}
