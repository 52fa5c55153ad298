/*
 * Reads typed values from Firebase Remote Config and records when a fetch last succeeded.
 * initializeRemoteConfig must run before any getter or forceRefresh, because it assigns the
 * lateinit instance. It applies the fetch settings, stores the defaults and then starts a
 * fetch-and-activate. Each successful fetch sets the time that refreshIfStale checks.
 */
package com.evberio.android.app.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.evberio.android.app.core.remote_config.RemoteConfigStore
import javax.inject.Inject

class RemoteConfigWrapperImpl @Inject constructor() : RemoteConfigStore {

    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * Stays 0 until the first successful fetch, so refreshIfStale treats the config as stale until
     * then.
     */
    private var lastRefreshTime: Long = 0

    override fun getBoolean(key: String): Boolean {
        return firebaseRemoteConfig.getBoolean(key)
    }

    override fun getLong(key: String): Long {
        return firebaseRemoteConfig.getLong(key)
    }

    override fun forceRefresh() {
        firebaseRemoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                lastRefreshTime = System.currentTimeMillis()
            }
    }

    override fun initializeRemoteConfig(
        fetchTimeoutSeconds: Long,
        minimumFetchIntervalSeconds: Long,
        defaultTimeoutSec: Long,
        firebaseDefaultMap: Map<String, Any>
    ) {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(fetchTimeoutSeconds)
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalSeconds)
                .build()
        )
        // The first fetch starts only after the defaults are stored. If storing them fails, no
        // fetch starts here.
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap)
            .addOnSuccessListener { forceRefresh() }
    }

    // Invokes the listener once the last successful refresh is older than the given interval.
    override fun refreshIfStale(listener: () -> Unit, refreshIntervalMillis: Long, now: Long) {
        // With lastRefreshTime 1000, an interval of 500 and now at 1600, 1500 < 1600, so the
        // listener runs. At now 1500 it does not run.
        if (lastRefreshTime + refreshIntervalMillis < now) {
            listener.invoke()
        }
    }

    override fun getString(key: String): String {
        return firebaseRemoteConfig.getString(key)
    }

    override fun getDouble(key: String): Double {
        return firebaseRemoteConfig.getDouble(key)
    }
}
