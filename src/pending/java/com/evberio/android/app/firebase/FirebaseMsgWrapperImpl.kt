/*
 * Provides the Firebase Cloud Messaging token as a y_2 built with y_2.e. emitMessagingToken
 * requests the token from FirebaseMessaging and passes it to the emitter's onSuccess, or passes a
 * failure to onError.
 */
package com.evberio.android.app.firebase

import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import l4.y_2
import l4.z_2

class FirebaseMsgWrapperImpl @Inject constructor() : FirebaseMsgWrapper {

    override fun getMessagingToken(): y_2<String> {
        return y_2.e { emitter -> emitMessagingToken(emitter) }
    }

    private fun emitMessagingToken(emitter: z_2<String>) {
        FirebaseMessaging.getInstance()
            .token
            .addOnSuccessListener { token ->  emitter.onSuccess(token) }
            .addOnFailureListener { exception -> emitter.onError(exception) }
    }
}
