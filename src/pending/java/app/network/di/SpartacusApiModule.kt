/*
 * Builds the networking stack for one REST service. The "external" OkHttp builder sets protocols,
 * a network interceptor, a 10 MiB disk cache (10485760 = 10 × 1024 × 1024 bytes), a 60-second
 * connect timeout and connection specs. The named Retrofit builder then mutates that same builder
 * in place and fixes the base URL. The service factory builds Retrofit and creates the service
 * interface.
 */
package app.network.di

import android.net.TrafficStats
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import com.evberio.android.app.travel.travel_overview.data.SpartacusService
import config.AppConfig
import network.AppNetworkInterceptor
import calladapter.RetrofitCallAdapterFactory
import converter.GsonConverterFactoryProvider
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

object SpartacusApiModule {

    /**
     * Returns the empty default when the key was never stored. The result is read on every request
     * to fill X-APP-VERSION.
     */
    private fun loadLastWhatsNewVersion(): String = EvbeRioPreferences.getString(
        "PREF_LAST_WHATS_NEW_VERSION_NAME",
        ""
    )

    /**
     * The client is built here, so builder changes made after this call never reach it. Non-eager
     * validation defers checking service method annotations until each method's first call.
     */
    private fun createRetrofitBuilder(builder: OkHttpClient.Builder): Retrofit.Builder =
        Retrofit.Builder()
            .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactoryProvider.provide())
            .client(builder.build())
            .validateEagerly(false)

    private fun addApiHeaderInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(ApiHeaderInterceptor())
    }

    @Named("external")
    fun createExternalClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .protocols(AppConfig.PROTOCOLS)
        .addNetworkInterceptor(AppNetworkInterceptor())
        .cache(
            Cache(
                File(EvbeRioApplication.getInstance().cacheDir, "http-cache"),
                10485760L
            )
        )
        .connectTimeout(60L, TimeUnit.SECONDS)
        .connectionSpecs(AppConfig.TLS_CIPHERS)

    @Named("spartacus")
    fun createSpartacusRetrofitBuilder(
        @Named("external") okHttpBuilder: OkHttpClient.Builder,
    ): Retrofit.Builder {
        // Both steps must run before createRetrofitBuilder builds the client, or their settings
        // and the header interceptor would be missing.
        NetworkModule.configureOkHttpBuilder(okHttpBuilder)
        addApiHeaderInterceptor(okHttpBuilder)
        return createRetrofitBuilder(okHttpBuilder)
            .baseUrl("https://api.gayguide.travel")
    }

    fun createSpartacusService(@Named("spartacus") retrofit: Retrofit.Builder): SpartacusService =
        retrofit.build().create(SpartacusService::class.java)

    class ApiHeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Tags sockets used on this thread for Android traffic accounting; the tag stays set
            // on the thread after the request.
            TrafficStats.setThreadStatsTag(100)
            val requestBuilder = chain.request().newBuilder()
            // addHeader appends, so any header of the same name already on the request is kept
            // alongside.
            requestBuilder.addHeader(
                "X-APP-AGENT",
                "android"
            )
            requestBuilder.addHeader("X-APP-VERSION", SpartacusApiModule.loadLastWhatsNewVersion())
            requestBuilder.addHeader(
                "X-APP-PARTNER",
                "ROMEO"
            )
            return chain.proceed(requestBuilder.build())
        }
    }
}
