/*
 * Sets up the app's HTTP stack for Hilt at singleton scope. Each injection gets a fresh OkHttp
 * builder, which is turned into one of three clients: one that adds session headers and a
 * re-authenticator, one that adds only the base headers, and one for image loading that has just
 * the authenticator. The two header-adding clients each back a named Retrofit builder. Every
 * service provider takes one of those builders, calls build and creates its proxy, so the
 * qualifier it picks decides whether calls carry a session id and whether 401 responses reach
 * SessionAuthenticator.
 */
package app.network.di

import android.net.TrafficStats
import com.google.gson.GsonBuilder
import com.evberio.android.app.authentication.account.data.remote.AccountService
import com.evberio.android.app.authentication.account.data.remote.OnlineStatusService
import com.evberio.android.app.authentication.core.data.AuthService
import com.evberio.android.app.authentication.core.data.SessionService
import com.evberio.android.app.billing.data.billing.BillingService
import com.evberio.android.app.billing.data.membership.MembershipService
import com.evberio.android.app.contacts.data.contacts.remote.ContactsService
import com.evberio.android.app.contacts.data.contacts_folder.data.ContactsFolderService
import com.evberio.android.app.cookie_consent.data.remote.AnalyticsConsentService
import com.evberio.android.app.core.data.limits.remote.LimitsService
import com.evberio.android.app.core.data.settings.SettingsService
import com.evberio.android.app.core.network.ApiErrorInterceptor
import com.evberio.android.app.cruise.likes.data.LikesService
import com.evberio.android.app.cruise.visited.data.VisitedService
import com.evberio.android.app.cruise.visitors.data.VisitorsService
import com.evberio.android.app.footprints.data.remote.FootprintsService
import com.evberio.android.app.talvotia.discover.data.DiscoverService
import com.evberio.android.app.location.data.LocationService
import com.evberio.android.app.location.data.RoughIpService
import com.evberio.android.app.location.places.data.GeocoderService
import com.evberio.android.app.media_viewer.picture_likes.data.PictureLikeService
import com.evberio.android.app.media_viewer.picture_management.data.PictureService
import com.evberio.android.app.messages.data.remote.chat.MessageService
import com.evberio.android.app.messages.data.remote.chat.model.MessageAttachmentResponse
import com.evberio.android.app.messages.data.remote.templates.MessageTemplatesService
import com.evberio.android.app.calvoto.data.PicturesILikedService
import com.evberio.android.app.profile.authenticity.data.ConfigService
import com.evberio.android.app.profile.data.ProfileService
import com.evberio.android.app.radar.data.RadarService
import com.evberio.android.app.report_and_block.data.ReportReasonsService
import app.account.db.AccountProvider
import app.auth.repository.AuthRepository
import app.auth.repository.SessionAuthenticator
import config.AppConfig
import app.imageformat.UserAgent
import com.evberio.android.app.dataremote.message.model.MessageAttachmentDeserializer
import app.network.gson.GsonConverterFactoryProvider
import app.network.retrofit.RetrofitCallAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Reauth-qualified services run on the auth client, so their requests carry X-Session-Id when
     * an account has one, and OkHttp passes 401 responses to SessionAuthenticator. Because build()
     * is called in each provider, every service gets its own Retrofit instance over the same
     * shared client.
     */
    @Provides
    @Singleton
    fun provideAccountService(@Named("reauth") retrofit: Retrofit.Builder): AccountService =
        retrofit.build().create(AccountService::class.java)

    @Provides
    @Singleton
    fun provideAnalyticsConsentService(@Named("reauth") retrofit: Retrofit.Builder): AnalyticsConsentService =
        retrofit.build().create(AnalyticsConsentService::class.java)

    /**
     * Auth, geocoder and rough-IP services use the noReauth builder, which has no session header
     * and no authenticator, so a 401 from these endpoints is never handed to SessionAuthenticator.
     */
    @Provides
    @Singleton
    fun provideAuthService(@Named("noReauth") retrofit: Retrofit.Builder): AuthService =
        retrofit.build().create(AuthService::class.java)

    @Provides
    @Singleton
    fun provideBillingService(@Named("reauth") retrofit: Retrofit.Builder): BillingService =
        retrofit.build().create(BillingService::class.java)

    @Provides
    @Singleton
    fun provideConfigService(@Named("reauth") retrofit: Retrofit.Builder): ConfigService =
        retrofit.build().create(ConfigService::class.java)

    @Provides
    @Singleton
    fun provideContactsFolderService(@Named("reauth") retrofit: Retrofit.Builder): ContactsFolderService =
        retrofit.build().create(ContactsFolderService::class.java)

    @Provides
    @Singleton
    fun provideContactsService(@Named("reauth") retrofit: Retrofit.Builder): ContactsService =
        retrofit.build().create(ContactsService::class.java)

    @Provides
    @Singleton
    fun provideDiscoverService(@Named("reauth") retrofit: Retrofit.Builder): DiscoverService =
        retrofit.build().create(DiscoverService::class.java)

    @Provides
    @Singleton
    fun provideFootprintsService(@Named("reauth") retrofit: Retrofit.Builder): FootprintsService =
        retrofit.build().create(FootprintsService::class.java)

    @Provides
    @Singleton
    fun provideGeocoderService(@Named("noReauth") retrofit: Retrofit.Builder): GeocoderService =
        retrofit.build().create(GeocoderService::class.java)

    /**
     * Image-loading client. Unlike the other two it adds neither ApiHeaderInterceptor nor
     * ApiErrorInterceptor, so its requests keep their own host and carry none of the API headers;
     * it only gains the authenticator, which OkHttp calls on a 401.
     */
    @Provides
    @Named("glide")
    @Singleton
    fun provideGlideClient(
        okHttpBuilder: OkHttpClient.Builder,
        reAuthenticator: SessionAuthenticator
    ): OkHttpClient =
        okHttpBuilder
            .authenticator(reAuthenticator)
            .build()

    @Provides
    @Singleton
    fun provideRoughIpService(@Named("noReauth") retrofit: Retrofit.Builder): RoughIpService =
        retrofit.build().create(RoughIpService::class.java)

    @Provides
    @Singleton
    fun provideLikesService(
        @Named("reauth") retrofit: Retrofit.Builder
    ): LikesService =
        retrofit.build().create(LikesService::class.java)

    @Provides
    @Singleton
    fun provideLimitsService(@Named("reauth") retrofit: Retrofit.Builder): LimitsService =
        retrofit.build().create(LimitsService::class.java)

    @Provides
    @Singleton
    fun provideLocationService(@Named("reauth") retrofit: Retrofit.Builder): LocationService =
        retrofit.build().create(LocationService::class.java)

    @Provides
    @Singleton
    fun provideMembershipService(@Named("reauth") retrofit: Retrofit.Builder): MembershipService =
        retrofit.build().create(MembershipService::class.java)

    @Provides
    @Singleton
    fun provideMessageService(@Named("reauth") retrofit: Retrofit.Builder): MessageService =
        retrofit.build().create(MessageService::class.java)

    @Provides
    @Singleton
    fun provideMessageTemplatesService(@Named("reauth") retrofit: Retrofit.Builder): MessageTemplatesService =
        retrofit.build().create(MessageTemplatesService::class.java)

    /**
     * Client behind the noReauth Retrofit builder. The injected builder is unscoped, so the
     * interceptors added here do not spill into the auth or image client.
     */
    @Provides
    @Named("noauth")
    @Singleton
    fun provideNoAuthClient(
        okHttpBuilder: OkHttpClient.Builder,
        retryInterceptor: ApiErrorInterceptor
    ): OkHttpClient {

        addHeaderInterceptor(okHttpBuilder, isAuthClient = false)
        // Added after the header interceptor, so as an application interceptor it runs second and
        // sees the request already moved to the API host with its headers attached.
        okHttpBuilder.addInterceptor(retryInterceptor)
        return okHttpBuilder
            .build()
    }

    /**
     * Same converter, call adapter and base URL as the reauth builder; only the underlying client
     * differs.
     */
    @Provides
    @Named("noReauth")
    @Singleton
    fun provideNoReauthRetrofitBuilder(@Named("noauth") okHttpClient: OkHttpClient): Retrofit.Builder =
        createRetrofitBuilder(okHttpClient)

    @Provides
    @Singleton
    fun provideOnlineStatusService(@Named("reauth") retrofit: Retrofit.Builder): OnlineStatusService =
        retrofit.build().create(OnlineStatusService::class.java)

    @Provides
    @Singleton
    fun providePictureLikeService(@Named("reauth") retrofit: Retrofit.Builder): PictureLikeService =
        retrofit.build().create(PictureLikeService::class.java)

    @Provides
    @Singleton
    fun providePictureService(@Named("reauth") retrofit: Retrofit.Builder): PictureService =
        retrofit.build().create(PictureService::class.java)

    @Provides
    @Singleton
    fun providePicturesILikedService(@Named("reauth") retrofit: Retrofit.Builder): PicturesILikedService =
        retrofit.build().create(PicturesILikedService::class.java)

    @Provides
    @Singleton
    fun provideProfileService(@Named("reauth") retrofit: Retrofit.Builder): ProfileService =
        retrofit.build().create(ProfileService::class.java)

    @Provides
    @Singleton
    fun provideRadarService(@Named("reauth") retrofit: Retrofit.Builder): RadarService =
        retrofit.build().create(RadarService::class.java)

    /**
     * A single SessionAuthenticator is shared by the auth and image clients, so both hand their
     * 401 responses to the same AuthRepository-backed instance.
     */
    @Provides
    @Singleton
    fun provideReAuthenticator(authenticationDataSource: AuthRepository): SessionAuthenticator =
        SessionAuthenticator(authenticationDataSource)

    @Provides
    @Singleton
    fun provideReportReasonsService(@Named("reauth") retrofit: Retrofit.Builder): ReportReasonsService =
        retrofit.build().create(ReportReasonsService::class.java)

    /**
     * Backed by the client qualified auth, not reauth: the qualifier names differ between the
     * OkHttpClient layer and the Retrofit.Builder layer.
     */
    @Provides
    @Named("reauth")
    @Singleton
    fun provideReauthRetrofitBuilder(@Named("auth") okHttpClient: OkHttpClient): Retrofit.Builder =
        createRetrofitBuilder(okHttpClient)

    /**
     * One ApiErrorInterceptor instance is added to both the auth and noauth clients, so any state
     * it keeps is shared between them.
     */
    @Provides
    @Singleton
    fun provideRetryInterceptor(): ApiErrorInterceptor = ApiErrorInterceptor()

    @Provides
    @Singleton
    fun provideSessionService(@Named("reauth") retrofit: Retrofit.Builder): SessionService =
        retrofit.build().create(SessionService::class.java)

    @Provides
    @Singleton
    fun provideSettingsService(@Named("reauth") retrofit: Retrofit.Builder): SettingsService =
        retrofit.build().create(SettingsService::class.java)

    @Provides
    @Singleton
    fun provideVisitorsService(@Named("reauth") retrofit: Retrofit.Builder): VisitorsService =
        retrofit.build().create(VisitorsService::class.java)

    @Provides
    @Singleton
    fun provideVisitedService(@Named("reauth") retrofit: Retrofit.Builder): VisitedService =
        retrofit.build().create(VisitedService::class.java)

    fun configureOkHttpBuilder(okHttpBuilder: OkHttpClient.Builder) {
        // Hook for extra client configuration; nothing to add in this build.
    }

    /**
     * Unscoped, so Dagger calls this for each injection site and every client provider receives
     * its own builder. The providers mutate it with addInterceptor and authenticator, which would
     * otherwise pile up on one shared builder.
     */
    @Provides
    fun createOkHttpClientBuilder(): OkHttpClient.Builder =
        OkHttpClient.Builder()
            .protocols(AppConfig.PROTOCOLS)
            .apply {
                // Logging is wired only when the config flag is set; the helper receives this
                // builder and configures it in place.
                if (AppConfig.ENABLE_LOGGING)
                    AppConfig.enableOkhttpLogging(this)
            }
            .apply {
                // Runs after logging but before connectTimeout and connectionSpecs, so if the hook
                // ever set those same options, the later calls here would overwrite them.
                configureOkHttpBuilder(this)
            }
            .connectTimeout(60, TimeUnit.SECONDS)
            .connectionSpecs(AppConfig.TLS_CIPHERS)

    /**
     * isAuthClient becomes ApiHeaderInterceptor.useSession. It is true only for the auth client,
     * which is therefore the only one whose requests can gain X-Session-Id.
     */
    private fun addHeaderInterceptor(okHttpBuilder: OkHttpClient.Builder, isAuthClient: Boolean) =
        okHttpBuilder
            .addInterceptor(ApiHeaderInterceptor(isAuthClient))

    /**
     * Skips the header for null, empty or whitespace-only values. For example, the root locale
     * yields an empty language code, so no Accept-Language header is sent.
     */
    private fun Request.Builder.addAcceptLanguage(language: String?): Request.Builder =
        if (!language.isNullOrBlank()) addHeader("Accept-Language", language) else this

    /**
     * Only null or empty ids are dropped; unlike addAcceptLanguage, a whitespace-only id would
     * still be sent.
     */
    private fun Request.Builder.addSessionHeader(sessionId: String?): Request.Builder =
        if (!sessionId.isNullOrEmpty()) addHeader("X-Session-Id", sessionId) else this

    @Provides
    @Named("auth")
    @Singleton
    fun provideAuthClient(
        okHttpBuilder: OkHttpClient.Builder,
        retryInterceptor: ApiErrorInterceptor, reAuthenticator: SessionAuthenticator
    ): OkHttpClient {
        // The header interceptor goes first and the error interceptor second, matching the noauth
        // client's order. The authenticator is not an interceptor: OkHttp invokes it only when a
        // response comes back 401.
        addHeaderInterceptor(okHttpBuilder, true)
        okHttpBuilder.addInterceptor(retryInterceptor)
        okHttpBuilder.authenticator(reAuthenticator)
        val client = okHttpBuilder.build()

        return client
    }

    /**
     * Shared Retrofit setup. Gson uses MessageAttachmentDeserializer for
     * MessageAttachmentResponse, and the Z in the date pattern expects offsets such as +0100 with
     * no colon. validateEagerly(false) defers checking each service method until its first call,
     * so a malformed method fails at call time rather than in create().
     */
    private fun createRetrofitBuilder(client: OkHttpClient) =
        Retrofit.Builder()
            .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactoryProvider.create(
                    GsonBuilder()
                        .registerTypeAdapter(MessageAttachmentResponse::class.java, MessageAttachmentDeserializer())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") //ISO8601
                        .create()
                )
            )
            .client(client)
            .baseUrl("https://${AppConfig.apiHost()}")
            .validateEagerly(false)

    /**
     * Application interceptor that forces each request onto the configured API host. It adds the
     * fixed JSON headers, User-Agent and Accept-Language from the device locale, and the current
     * account's session id when useSession is true.
     */
    class ApiHeaderInterceptor(
        private val useSession: Boolean,
    ) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            // Tags socket traffic from this thread for Android's TrafficStats accounting. It is
            // set on every call because OkHttp may run interceptors on different threads.
            TrafficStats.setThreadStatsTag(100)
            val originalHttpUrl = originalRequest.url
            // apiHost() is called for each request, so if it returns a different host the next
            // call follows it. Only scheme, host and port are replaced: a request path such as
            // /v1/me?x=1 keeps its path and query but moves to https on the API host, on port 443
            // when apiHost() gives no explicit port.
            val apiUrl = "https://${AppConfig.apiHost()}".toHttpUrl()
            val url = originalHttpUrl.newBuilder()
                .scheme("https")
                .host(apiUrl.host)
                .port(apiUrl.port)
                .build()

            // Request customization: add request headers
            val requestBuilder = originalRequest.newBuilder()
                .url(url)
                .addHeader("X-API-Key", "YOUR_API_KEY")
                .addHeader("Content-type", "application/json; charset=utf-8")
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Charset", "utf-8")
                .addHeader("User-Agent", UserAgent.USER_AGENT)

            // Locale.getDefault() is read per request, so a locale change made while the app runs
            // shows up in the next call's header.
            val requestBuilderWithLocale = requestBuilder
                .addAcceptLanguage(Locale.getDefault().language)

            val requestBuilderWithSessionIdAdded = if (useSession) {
                // Looked up per request from the AccountProvider singleton, so the header follows
                // whichever account is current when the call is made. A null account or a missing
                // id simply leaves the header off.
                val account = AccountProvider.getInstance().getCurrentAccount()
                requestBuilderWithLocale.addSessionHeader(account?.getSessionId())
            } else {
                requestBuilderWithLocale
            }

            // Proceeds with the rebuilt request; interceptors added later, such as
            // ApiErrorInterceptor, receive this version rather than the original.
            return chain.proceed(requestBuilderWithSessionIdAdded.build())
        }
    }
}
