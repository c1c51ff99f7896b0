/*
 * Builds the Retrofit client for HTTP calls. createRetrofit takes an OkHttp client from
 * createHttpClientBuilder, adds a Gson converter from createGson, and sets the base URL from
 * ApiConfig. The OkHttp client gets timeouts, a logging interceptor whose output LogListener sends
 * back into logChunked, and a disk cache. Each createRetrofit call builds a new client, cache
 * object and Gson.
 */
package com.realsil.sdk.bbpro.http;

import android.util.Log;

import cn.zennelia.base.BaseApplication;
import cn.zennelia.base.http.GsonTypeAdapterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.api.ApiConfig;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    @NotNull
    public static final ApiClient instance = new ApiClient();

    /**
     * Static bridge that LogListener uses to send a message through logChunked on the given
     * instance.
     */
    public static final void accessLogChunked(ApiClient client, String tag, String message) {
        client.logChunked(tag, message);
    }

    /**
     * 20000 ms gives 20-second read and connect timeouts.
     */
    public final OkHttpClient.Builder createHttpClientBuilder() {
        return new OkHttpClient.Builder().readTimeout(20000L, TimeUnit.MILLISECONDS).connectTimeout(20000L, TimeUnit.MILLISECONDS).addInterceptor(createLoggingInterceptor()).cache(createCache());
    }

    public final Interceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(new LogListener()).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * 104857600 bytes is 100 × 1024 × 1024, so the limit is 100 MiB under a "cache" subfolder;
     * BaseApplication must already hold its instance.
     */
    public final Cache createCache() {
        return new Cache(new File(BaseApplication.getInstance().getCacheDir(), "cache"), 104857600L);
    }

    public final Gson createGson() {
        // The strategy built with true handles serialization and checks serialize(); the one built
        // with false handles parsing and checks deserialize().
        Gson gson = new GsonBuilder().setExclusionStrategies().registerTypeAdapterFactory(new GsonTypeAdapterFactory()).addSerializationExclusionStrategy(new SerializeExclusion(true)).addDeserializationExclusionStrategy(new SerializeExclusion(false)).create();
        Intrinsics.checkNotNullExpressionValue(gson, "create(...)");
        return gson;
    }

    @NotNull
    public final Retrofit createRetrofit() {
        OkHttpClient client = createHttpClientBuilder().build();
        // ApiConfig.baseUrl() is read once here, so a later change to it only affects Retrofit
        // instances built afterwards.
        Retrofit retrofit = new Retrofit.Builder().client(client).addConverterFactory(GsonConverterFactory.create(createGson())).baseUrl(ApiConfig.baseUrl()).build();
        Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
        return retrofit;
    }

    /** Writes the message to the log in pieces of at most 3072 characters. */
    public final void logChunked(String tag, String message) {
        // A null or empty tag or message logs nothing.
        if (tag == null || tag.length() == 0 || message == null || message.length() == 0) {
            return;
        }
        if (message.length() > 3072) {
            String remaining = message;
            // For a 7000-character message the loop logs 3072 and then 3072, leaving 856
            // characters for the call after the loop; exactly 3072 characters skips the loop and
            // is logged at the end in one call.
            while (true) {
                Intrinsics.checkNotNull(remaining);
                if (remaining.length() <= 3072) {
                    break;
                }
                String chunk = remaining.substring(0, 3072);
                Intrinsics.checkNotNullExpressionValue(chunk, "substring(...)");
                remaining = remaining.substring(3072);
                Log.w(tag, chunk);
            }
            Log.w(tag, remaining);
            return;
        }
        Log.w(tag, message);
    }
}
