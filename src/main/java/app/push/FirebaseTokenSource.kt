/*
 * Adapts the Firebase Messaging token Task to an RxJava Single. Each subscription asks Firebase
 * for the token again and then succeeds or errors with that Task's outcome.
 */
package app.push

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import javax.inject.Inject

class FirebaseTokenSource @Inject constructor() : FcmTokenProvider {
    override fun fetchToken(): Single<String> = Single.create { emitter ->
        subscribeToToken(emitter)
    }

    private fun subscribeToToken(emitter: SingleEmitter<String>) {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener {
                emitter.onSuccess(it)
            }
            .addOnFailureListener { exception ->
                emitter.onError(exception)
            }
    }

}
