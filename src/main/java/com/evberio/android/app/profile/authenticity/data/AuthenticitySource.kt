package com.evberio.android.app.profile.authenticity.data

import io.reactivex.rxjava3.core.Single

/**
 * The two known-by thresholds (first degree, second degree) that decide a profile's verification
 * state.
 */
interface AuthenticitySource {
    fun fetchThresholds(): Single<Pair<Int, Int>>
}
