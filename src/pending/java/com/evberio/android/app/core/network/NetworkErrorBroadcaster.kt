/*
 * Implements ResponseHandler by turning errors and messages into app-local signals. Screen
 * messages go out as broadcasts with the error_received action and an EXTRA_LEVEL, carrying either
 * text under EXTRA_MESSAGE or a string resource id under EXTRA_MESSAGE_ID. Account-state errors
 * use AccountProvider actions, while connection and availability problems are published through
 * NetworkHealth. handleError is the entry point that chooses among these by exception type.
 */
package com.evberio.android.app.core.network

import app.account.db.AccountProvider
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evberio.android.app.core.utils.UiErrorHandler
import com.evberio.android.app.profile.rejected.ui.AccountRejectionViewModel
import provider.RadarItemFactoryProvider
import response.ResponseHandler
import java.io.IOException
import javax.inject.Inject

/**
 * Sends broadcasts to notify users about errors.
 */
class NetworkErrorBroadcaster @Inject constructor(
    private val localBroadcastManager: LocalBroadcastManager,
    private val errorConverter: ErrorMessageMapper,
    private val accountRejectionViewModel: RadarItemFactoryProvider<AccountRejectionViewModel>
) : ResponseHandler {

    /**
     * Broadcast a callback that the account is unconfirmed.
     */
    private fun broadcastUnconfirmedAccount(): Boolean {
        // Every broadcast helper returns whether LocalBroadcastManager found a receiver;
        // handleError ignores that result.
        return broadcast(Intent(AccountProvider.ACTION_UNCONFIRMED))
    }

    /**
     * Send given intent as a callback.
     *
     * @param intent intent possibly containing additional information.
     */
    private fun broadcast(intent: Intent): Boolean =
        localBroadcastManager.sendBroadcast(intent)

    /**
     * Show a message widget.
     *
     * @param confirmMessage message to show.
     */
    override fun showConfirmMessage(confirmMessage: String) {
        val errorActivatedIntent = Intent("com.evberio.android.app.action.error_received")
        // The CONFIRM level carries raw text under EXTRA_MESSAGE, unlike the error path, which
        // sends a resource id.
        errorActivatedIntent.putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.CONFIRM)
        errorActivatedIntent.putExtra("EXTRA_MESSAGE", confirmMessage)

        broadcast(errorActivatedIntent)
    }

    /**
     * Handle exception and broadcast the matching error.
     *
     * @param throwable error to handle.
     */
    override fun handleError(throwable: Throwable, messageId: Int) {
        // The first matching branch wins, and the specific ApiException cases come before
        // IOException. The unconfirmed, rejected and SSL cases return early and show nothing more.
        // Every other case, unmatched throwables included, falls through to showErrorMessage. For
        // example, a ConnectException from ApiErrorInterceptor both publishes NO_CONNECTION_ERROR
        // and broadcasts a mapped error message.
        when (throwable) {
            is ApiException.ServiceUnavailableException -> reportApiUnavailable()
            is ApiException.InvalidCredentialsException -> broadcastInvalidCredentials()
            is ApiException.WrongApiKeyException -> broadcastWrongApiKey()
            is ApiException.UnconfirmedAccountException -> {
                broadcastUnconfirmedAccount()
                return
            }
            is ApiException.RejectedProfileException -> {
                // Rejected profiles go to the recheck action of the view model obtained from the
                // injected provider, with no broadcast.
                accountRejectionViewModel.get().onRecheckClicked()
                return
            }
            is ApiException.SslHandshakeException -> {
                showSslErrorMessage()
                return
            }
            is ApiException.ProfileBannedException -> broadcastProfileBanned()
            is IOException -> reportNoConnection()
        }
        showErrorMessage(throwable, messageId)
    }

    override fun showRegularMessageId(messageId: Int) {
        val regularMessageIntent = Intent("com.evberio.android.app.action.error_received")
        regularMessageIntent.putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.REGULAR)
        // Receivers must read EXTRA_MESSAGE_ID here but EXTRA_MESSAGE in showRegularMessage,
        // because the two variants put different extras under the same REGULAR level.
        regularMessageIntent.putExtra("EXTRA_MESSAGE_ID", messageId)

        broadcast(regularMessageIntent)
    }

    /**
     * Show a regular message.
     *
     * @param successMessageId message to show.
     */
    override fun showRegularMessage(successMessageId: String) {
        val regularMessageIntent = Intent("com.evberio.android.app.action.error_received")
        regularMessageIntent.putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.REGULAR)
        regularMessageIntent.putExtra("EXTRA_MESSAGE", successMessageId)

        broadcast(regularMessageIntent)
    }

    /**
     * Show a standard error message. Defined by given [throwable] exception.
     *
     * @param throwable error to show.
     */
    fun showErrorMessage(throwable: Throwable, messageId: Int) {
        val errorActivatedIntent = Intent("com.evberio.android.app.action.error_received")
        errorActivatedIntent.putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.ERROR)
        // The caller's messageId goes through the mapper together with the throwable, and only the
        // mapped id is sent.
        val mappedMessageId = errorConverter.mapErrorStringId(throwable, messageId)
        errorActivatedIntent.putExtra("EXTRA_MESSAGE_ID", mappedMessageId)

        broadcast(errorActivatedIntent)
    }

    /**
     * Show a standard SSL error message.
     */
    fun showSslErrorMessage() {
        val errorActivatedIntent = Intent("com.evberio.android.app.action.error_received")
        // The SSL level carries no message extra, so the receiver decides what to show.
        errorActivatedIntent.putExtra("EXTRA_LEVEL", UiErrorHandler.LEVEL.SSL)

        broadcast(errorActivatedIntent)
    }

    /**
     * Broadcast a callback that invalid credentials were used.
     */
    fun broadcastInvalidCredentials(): Boolean {
        return broadcast(Intent(AccountProvider.ACTION_INVALID_CREDENTIALS))
    }

    fun reportNoConnection() {
        // Reports through NetworkHealth rather than a broadcast, the same channel
        // ApiErrorInterceptor uses to publish OK after successful responses.
        NetworkHealth.publishStatus(NetworkHealth.Status.NO_CONNECTION_ERROR)
    }

    fun broadcastProfileBanned(): Boolean {
        return broadcast(Intent(AccountProvider.ACTION_PROFILE_BANNED))
    }

    fun reportApiUnavailable() {
        NetworkHealth.publishStatus(NetworkHealth.Status.API_UNAVAILABLE_ERROR)
    }

    fun broadcastWrongApiKey(): Boolean {
        return broadcast(Intent(AccountProvider.ACTION_WRONG_API_KEY))
    }

}
