/*
 * Turns each OkHttp call into either a usable response or a thrown exception. intercept hands the
 * request to executeRequest, which runs the rest of the chain and wraps the outcome in an
 * InterceptResult; proceedAndCheck then returns the response or throws. Status codes of 400 and
 * above are mapped to ApiException subtypes, first by content type and then by the JSON error
 * body. Transport failures become either ApiException.SslHandshakeException or ConnectException,
 * depending on a socket probe. Every successful response also publishes an OK network health
 * status.
 */
package com.evberio.android.app.core.network

import config.AppConfig
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.SSLHandshakeException

class ApiErrorInterceptor : Interceptor {
    companion object

    /**
     * Throwing only after executeRequest has returned keeps the created exceptions out of reach of
     * its own catch clauses, since ConnectException is itself an IOException.
     */
    private sealed class InterceptResult {
        class Success(val response: Response) : InterceptResult()
        class Failure(val exception: Throwable) : InterceptResult()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return proceedAndCheck(chain, chain.request())
    }

    private fun proceedAndCheck(chain: Interceptor.Chain, request: Request): Response {
        return when (val result = executeRequest(chain, request)) {
            is InterceptResult.Success -> {
                // Runs for every response below 400, redirects and other 3xx codes included.
                reportHealthOk()
                result.response
            }

            is InterceptResult.Failure -> throw result.exception
        }
    }

    private fun executeRequest(chain: Interceptor.Chain, request: Request): InterceptResult {
        return try {
            val response = chain.proceed(request)
            Logger.tag("OkHttp")
                .debug("Security  tls version: ${response.handshake?.tlsVersion}")
            Logger.tag("OkHttp")
                .debug("Security cipher suite: ${response.handshake?.cipherSuite}")

            // Codes below 400 pass through untouched, so 200 or 304 return normally while 401 or
            // 503 go to toApiException.
            if (response.code < 400) {
                InterceptResult.Success(response)
            } else {
                InterceptResult.Failure(response.toApiException())
            }
        } catch (e: SSLHandshakeException) {
            // SSLHandshakeException is itself an IOException, so this clause must stay before the
            // IOException one, or handshake failures would trigger the reachability probe instead.
            InterceptResult.Failure(ApiException.SslHandshakeException())
        } catch (e: IOException) {
            // With the network reachable, the failure is reported as an SSL handshake problem
            if (isNetworkReachable()) {
                InterceptResult.Failure(ApiException.SslHandshakeException())
            } else {
                // A failed probe means no connectivity; this plain ConnectException is an
                // IOException, which NetworkErrorBroadcaster.handleError maps to a no-connection
                // status.
                InterceptResult.Failure(ConnectException())
            }
        }
    }

    /**
     * Any body whose content type contains text/html is reported as ServiceUnavailableException
     * without reading the body. A null body turns into the string "null", which does not match, so
     * it goes to parseApiError.
     */
    private fun Response.toApiException(): ApiException =
        if (body?.contentType().toString().isHtmlContentType()) {
            ApiException.ServiceUnavailableException()
        } else {
            parseApiError()
        }

    private fun Response.parseApiError(): ApiException =
        try {
            // A missing body becomes an empty string, which JSONObject rejects, and a body without
            // error_code fails in getString; both land in the JSONException branch and yield a
            // bare PrException. Only error_code is required, because the other fields fall back to
            // empty strings through optString.
            val json = JSONObject(body?.string() ?: "")
            val errorCode = json.getString("error_code")
            val panelName = json.optString("context")
            val pictureId = json.optString("picture")
            val reason = json.optString("reason")
            val property = json.optString("property")
            val errorMessage = json.optString("error_message")

            // The checks run in this order and the first match wins, so a response that fits
            // several predicates is reported as the earlier one. An unmatched error keeps all its
            // parsed fields in PrException.
            when {
                ApiException.isInvalidSessionCredentials(code, errorCode, panelName) ->
                    ApiException.InvalidCredentialsException()

                ApiException.isUnconfirmedAccountError(code, errorCode, panelName) ->
                    ApiException.UnconfirmedAccountException()

                ApiException.isServiceOffline(code, errorCode, isSessionPost()) ->
                    ApiException.ServiceUnavailableException()

                ApiException.isPictureUploadDuplicate(code, errorCode, panelName) ->
                    ApiException.DuplicatePictureUploadException(pictureId)

                ApiException.isPictureRatingQueued(
                    code,
                    errorCode,
                    errorMessage,
                    panelName
                ) ->
                    ApiException.PictureUnderReviewException()

                ApiException.isUnverifiedInteractionBlocked(code, errorCode, reason) ->
                    ApiException.RejectedProfileException()

                ApiException.isWrongApiKey(code, errorCode) ->
                    ApiException.WrongApiKeyException()

                ApiException.isProfileBanned(code, errorCode) ->
                    ApiException.ProfileBannedException()

                else -> ApiException.PrException(errorCode, panelName, property, errorMessage)
            }
        } catch (e: JSONException) {
            Logger.error(e, "failed to deserialize json")
            ApiException.PrException()
        }

    private fun String.isHtmlContentType(): Boolean = contains("text/html")

    /**
     * True for POST requests whose full URL contains "session" anywhere, including in the query
     * string.
     */
    private fun Response.isSessionPost(): Boolean =
        request.url.toString().contains("session") && request.method == "POST"

    private fun reportHealthOk() {
        NetworkHealth.publishStatus(NetworkHealth.Status.OK)
    }

    /**
     * Checks connectivity by opening a socket to a public DNS server.
     */
    fun isNetworkReachable(): Boolean {
        return try {
            with(Socket()) {
                // Waits at most 1500 ms; a timeout or a refusal ends in the IOException branch and
                // reports false. The socket only connects and closes, sending no data.
                connect(AppConfig.reachabilityAddress(), 1500)
                close()
                true
            }
        } catch (e: IOException) {
            // Eat exception
            false
        }
    }
}
