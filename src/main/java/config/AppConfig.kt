package config

import java.net.InetSocketAddress
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import timber.log.Timber

/**
 * Where the API lives and how the HTTP clients talk to it.
 */
object AppConfig {

    /**
     * The system property "evberio.api.host" (host or host:port) points the API at another
     * server; without it a testbed host, if one is set, is used, else the default host.
     */
    const val API_HOST_PROPERTY = "evberio.api.host"

    private const val DEFAULT_API_HOST = "api.evberio.example"

    @JvmField
    val PROTOCOLS: List<Protocol> = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)

    @JvmField
    val TLS_CIPHERS: List<ConnectionSpec> = listOf(ConnectionSpec.MODERN_TLS)

    const val ENABLE_LOGGING = false

    private var testbedText: String? = null

    @JvmStatic
    fun initialize(testBed: String?) {
        testbedText = testBed
    }

    @JvmStatic
    fun getTestbedText(): String? = testbedText

    @JvmStatic
    fun setTestbedText(text: String?) {
        testbedText = text
    }

    /** The hosts the testbed screen offers to pick: the one set now (if any) and the default. */
    @JvmStatic
    fun getTestbedItems(): List<String> = listOfNotNull(testbedText?.takeIf { it.isNotBlank() }, DEFAULT_API_HOST).distinct()

    val acceptsSslErrors: Boolean
        get() = !testbedText.isNullOrBlank()

    /**
     * The system property "evberio.reachability.host" (host:port) names the address that the
     * network reachability probe connects to; without it the public DNS address is used.
     */
    const val REACHABILITY_PROPERTY = "evberio.reachability.host"

    @JvmStatic
    fun reachabilityAddress(): InetSocketAddress {
        val override = System.getProperty(REACHABILITY_PROPERTY)?.trim()
        if (override.isNullOrEmpty()) return InetSocketAddress("8.8.8.8", 53)
        return InetSocketAddress(override.substringBeforeLast(':'), override.substringAfterLast(':').toInt())
    }

    @JvmStatic
    fun apiHost(): String {
        val override = System.getProperty(API_HOST_PROPERTY)
        if (!override.isNullOrBlank()) return override.trim()
        val testbed = testbedText
        return if (!testbed.isNullOrBlank()) testbed.trim() else DEFAULT_API_HOST
    }

    @JvmStatic
    fun enableOkhttpLogging(builder: OkHttpClient.Builder) {
        builder.addInterceptor { chain ->
            val request = chain.request()
            Timber.tag("OkHttp").d("--> %s %s", request.method, request.url)
            val response = chain.proceed(request)
            Timber.tag("OkHttp").d("<-- %d %s", response.code, response.request.url)
            response
        }
    }
}
