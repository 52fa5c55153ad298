/*
 * Wraps the asynchronous Firebase installation-token lookup in an RxJava Single, which emits the
 * token once or fails with the task's exception.
 */
package com.evberio.android.app.firebase

import android.annotation.SuppressLint
import com.google.firebase.installations.FirebaseInstallations
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import javax.inject.Inject

class FirebaseIdWrapperImpl @Inject constructor() {

    @SuppressLint("CheckResult")
    private fun fetchInstanceId(emitter: SingleEmitter<String>) {
        // Passing false returns the cached token unless it has expired, instead of forcing a
        // refresh.
        FirebaseInstallations.getInstance().getToken(false)
            .addOnSuccessListener { result -> emitter.onSuccess(result.token) }
            .addOnFailureListener { e -> emitter.onError(e) }
    }

    /**
     * Emits the current Firebase installation token.
     */
    fun getInstanceId(): Single<String> = Single.create {
        // Runs for each subscription, so every subscriber starts its own lookup.
        fetchInstanceId(it)
    }
}
