package app.push

import io.reactivex.rxjava3.core.Single

/**
 * Hands out this device's push token.
 */
interface FcmTokenProvider {
    fun fetchToken(): Single<String>
}
