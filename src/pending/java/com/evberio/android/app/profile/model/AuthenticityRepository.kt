/*
 * Loads the two authenticity thresholds, either from values stored in preferences or from a fresh
 * config-service fetch. A fetch takes the first two entries of the response's thresholds list,
 * then writes the fetch time and both values back to preferences. getAuthThresholds picks which
 * source starts the chain by checking whether the stored timestamp is less than 24 hours old. It
 * hands the other source to x.
 */
package com.evberio.android.app.profile.model

import androidx.core.util.Pair
import com.evberio.android.app.utils.AppTimeProxy
import config.ConfigService
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import mf.w_2
import preferences.PlanetRomeoPreferences
import sg.a_2

class AuthenticityRepository @Inject constructor(
    private val configService: ConfigService,
    val evbeRioPreferences: PlanetRomeoPreferences,
    private val appTimeProxy: AppTimeProxy
) : AuthenticityThresholdSource {

    companion object {
        const val CACHE_SIZE = 8
    }

    // Cache validity in millis
    private val cacheTtlMillis = TimeUnit.HOURS.toMillis(24)

    private fun fetchAuthThresholds(): w_2<Pair<Int?, Int?>> =
        configService.getAuthenticityConfig()
            .s { authenticityConfigResponse ->
                a_2.a.a(authenticityConfigResponse.toString())
                // The thresholds list needs at least two entries, because indexes 0 and 1 are read
                // directly and a shorter list throws.
                Pair(authenticityConfigResponse.thresholds[0], authenticityConfigResponse.thresholds[1])
            }.m {
                evbeRioPreferences.saveAuthThresholdsTimestamp(appTimeProxy.currentTimeMillis())
                // Null thresholds are stored as -1, so Pair(null, 5) is saved as (-1, 5). The
                // timestamp is written first, so it is updated even when the values hold -1.
                evbeRioPreferences.saveAuthThresholds(it.first ?: -1, it.second ?: -1).z(it)
            }

    override fun getAuthThresholds(): w_2<Pair<Int?, Int?>> =
        if (isCacheValid()) {
            evbeRioPreferences.getAuthThresholds().x { fetchAuthThresholds() }
        } else {
            fetchAuthThresholds().x { evbeRioPreferences.getAuthThresholds() }
        }

    /**
     * A save at time T stays valid until T + 86,400,000 ms, and the check is strict, so at exactly
     * that instant the cache counts as expired.
     */
    private fun isCacheValid() =
        evbeRioPreferences.getAuthThresholdsTimestamp() + cacheTtlMillis > appTimeProxy.currentTimeMillis()
}
