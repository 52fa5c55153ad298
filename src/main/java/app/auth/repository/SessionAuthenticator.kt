package app.auth.repository

import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import java.net.HttpURLConnection
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * An Authenticator is invoked when an HTTP 401 response is received.
 */
class SessionAuthenticator @Inject constructor(
    authenticationDataSource: AuthRepository,
) : Authenticator {

    private val authDataSource: AuthRepository = authenticationDataSource

    /**
     * Returns null when there is no account or it has no session id, so OkHttp stops retrying and
     * hands back the 401. Removing first keeps a single X-Session-Id header.
     */
    private fun withSessionHeader(account: PRAccount?, request: Request): Request? = account?.sessionId?.let {
        request.newBuilder()
            .removeHeader("X-Session-Id")
            .addHeader("X-Session-Id", it)
            .build()
    }

    // Looks up the account for the failed request's session and retries with its session id
    private fun retryWithSession(response: Response): Request? = withSessionHeader(
        authDataSource.findAccount(response.request.header("X-Session-Id")),
        response.request
    )

    override fun authenticate(route: Route?, response: Response): Request? =
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            retryWithSession(response)
        } else {
            // Null tells OkHttp not to retry, so only 401 responses get a retry.
            null
        }

    companion object
}
