/*
 * Backs RemoteConfigStore with the Firebase Remote Config singleton. recordEvent must run first:
 * it fills the lateinit instance, applies the fetch timeout and minimum interval, sets the
 * defaults and, once they are set, starts a fetch. fetchRemoteConfig runs its listener only when
 * the last successful fetch is older than the expiry. The getters read the activated values
 * straight from Firebase.
 */
package com.evberio.android.app.core.remote_config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import javax.inject.Inject

class RemoteConfigWrapperImpl @Inject constructor() : RemoteConfigStore {
    /**
     * Epoch millis of the last successful fetch; starting at 0 makes the first staleness check
     * pass for any current time.
     */
    private var lastFetchTimeMillis: Long = 0

    /**
     * Any member that uses this before recordEvent has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * The fetch is asynchronous, and lastFetchTimeMillis moves only on success, so after a failed
     * fetch the next check runs the listener again.
     */
    override fun forceRefresh() {
        firebaseRemoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                lastFetchTimeMillis = System.currentTimeMillis()
            }
    }

    override fun recordEvent(
        fetchTimeoutSeconds: Long,
        minimumFetchIntervalSeconds: Long,
        extraSeconds: Long,
        firebaseDefaultMap: Map<String, Any>
    ) {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .apply {
                setFetchTimeoutInSeconds(fetchTimeoutSeconds)
                setMinimumFetchIntervalInSeconds(minimumFetchIntervalSeconds)
            }
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap)
            .addOnSuccessListener {
                forceRefresh()
            }
    }

    override fun getString(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    override fun fetchRemoteConfig(
        listener: () -> Unit,
        expiryMillis: Long,
        nowMillis: Long
    ) {
        // Example: with an expiry of 43,200,000 and a last fetch at T, the listener runs only once
        // nowMillis exceeds T + 43,200,000. It can run again while an earlier fetch is still in
        // flight.
        if (lastFetchTimeMillis + expiryMillis < nowMillis) {
            listener()
        }
    }

    override fun getDouble(key: String): Double {
        return firebaseRemoteConfig.getDouble(key)
    }

    override fun getBoolean(key: String): Boolean {
        return firebaseRemoteConfig.getBoolean(key)
    }

    override fun getLong(key: String): Long {
        return firebaseRemoteConfig.getLong(key)
    }
}
