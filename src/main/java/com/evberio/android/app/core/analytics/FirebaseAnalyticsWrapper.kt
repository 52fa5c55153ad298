/*
 * Implements AnalyticsBackend directly on the FirebaseAnalytics singleton, which it fetches on
 * every call from the given Context or Activity, so the class keeps no state of its own.
 */
package com.evberio.android.app.core.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

class FirebaseAnalyticsWrapper @Inject constructor() : AnalyticsBackend {

    override fun setUserProperty(context: Context, name: String, value: String) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value)
    }

    override fun logEvent(context: Context, eventName: String, map: Map<String, Any>?) {
        // Every value is turned into a string with toString, so a map entry "count" to 3 reaches
        // Firebase as the string "3". A null map logs the event with a null bundle.
        val bundle = map?.let { parameters ->
            Bundle(parameters.size).apply {
                parameters.forEach {
                    putString(it.key, it.value.toString())
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    override fun setTrackingEnabled(context: Context, enabled: Boolean) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled)
        // Switching collection off also clears stored analytics data. Switching it on resets
        // nothing.
        if (!enabled) {
            FirebaseAnalytics.getInstance(context).resetAnalyticsData()
        }
    }

    override fun setScreenName(activity: Activity, screenName: String) {
        FirebaseAnalytics.getInstance(activity)
            .setCurrentScreen(activity, screenName, null)
    }
}
