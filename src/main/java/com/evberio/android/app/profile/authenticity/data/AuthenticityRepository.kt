/*
 * Serves a pair of authenticity thresholds. While the last refresh is under 24 hours old it reads
 * the stored pair from preferences. Otherwise it fetches from the config service, stores the pair
 * and the refresh time, then emits it. If either source fails, the other one is tried instead.
 */
package com.evberio.android.app.profile.authenticity.data

import app.imageformat.Clock
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences
import io.reactivex.rxjava3.core.Single
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

// repository for retrieving thresholds for determining user authenticity. Thresholds are cached for cacheTtlMillis.
class AuthenticityRepository @Inject constructor(
    private val configService: ConfigService,
    val preferences: EvbeRioPreferences,
    private val appTimeProxy: Clock
) : AuthenticitySource {

    /**
     * 24 hours is 86,400,000 ms, so a refresh at time T keeps the cache valid while now is below T
     * + 86,400,000.
     */
    private val cacheTtlMillis = TimeUnit.HOURS.toMillis(24)

    private fun isCacheValid(): Boolean {
        val lastRefresh = preferences.getAuthenticityBoundLastRefresh()
        return (lastRefresh + cacheTtlMillis) > appTimeProxy.now()
    }

    override fun fetchThresholds(): Single<Pair<Int, Int>> {
        return if (isCacheValid()) {
            // use stored thresholds, fetch if they can't be read
            preferences.observeAuthenticityThresholds().onErrorResumeNext {
                // Unreadable stored values trigger a network fetch even though the cache is still
                // fresh.
                fetchAndStoreThresholds()
            }
        } else {
            // wait for fetch completion
            fetchAndStoreThresholds().onErrorResumeNext {
                // If the fetch fails, stale stored values are served rather than an error.
                preferences.observeAuthenticityThresholds()
            }
        }
    }

    private fun fetchAndStoreThresholds(): Single<Pair<Int, Int>> = configService.fetchAuthenticityThresholds()
        .map { auth ->
            Logger.log(auth.toString())

            // Takes the first two entries of levelProbable. A null list or one with fewer than two
            // entries throws here, which sends the caller to the fallback.
            Pair(
                auth.levelProbable!![0],
                auth.levelProbable!![1]
            )
        }
        .flatMap { newPair ->
            // update last refreshed
            preferences.setAuthenticityBoundLastRefresh(appTimeProxy.now())

            // The pair is emitted only after the asynchronous save completes.
            preferences.saveAuthenticityThresholdsAsync(
                newPair.first,
                newPair.second
            ).toSingleDefault(newPair)
        }

}
